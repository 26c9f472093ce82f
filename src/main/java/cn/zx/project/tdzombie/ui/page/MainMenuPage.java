/*
 * Draws the main-menu background and builds a set of commands, each bound to one button. onDraw
 * scales one bitmap to the full screen and then draws a second bitmap at a fixed point.
 * createCommands must run before createViews, because each button's click listener is a command
 * from that step. layoutViews reads each button's bounds, which the button renderer is expected to
 * have set, and places the about and settings buttons down the left edge, help at bottom-left,
 * start at bottom centre, the tower list at bottom-right and exit at top-right.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ui2.ButtonRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * Main menu. Each button posts message 10005 with a target page id, and the exit button posts
 * message 8 with no arguments.
 */
public final class MainMenuPage extends PageBase {
    Command settingsTask = null;
    Command towerListTask = null;
    Command aboutTask = null;
    Command sceneTask = null;
    Command helpTask = null;
    Command exitTask = null;
    Panel aboutButton = null;
    Panel settingsButton = null;
    Panel towerListButton = null;
    Panel sceneButton = null;
    Panel spareButton = null;
    Panel helpButton = null;
    Panel exitButton = null;

    @Override
    public final void onDraw(GraphicsCanvas canvas) {
        // The background is stretched to the full screen size, so it fills the screen at any
        // resolution.
        canvas.drawImageScaled(ZombieGame.getBitmapAt(225), ZombieGame.getInstance().screenSize.width, ZombieGame.getInstance().screenSize.height);
        canvas.drawImage(ZombieGame.getBitmapAt(221), 95, 58, 20);
    }

    @Override
    public final void createCommands() {
        this.settingsTask = Command.create(this, 10005, new Object[]{PageId.PAGE_SETTING});
        this.towerListTask = Command.create(this, 10005, new Object[]{PageId.PAGE_TOWER_PICTURE_LIST});
        this.aboutTask = Command.create(this, 10005, new Object[]{PageId.PAGE_ABOUT});
        this.sceneTask = Command.create(this, 10005, new Object[]{PageId.PAGE_SCENE});
        // The help command carries PAGE_MAIN as a second argument after PAGE_HELP, as the help
        // command on the level-select page carries that page's id.
        this.helpTask = Command.create(this, 10005, new Object[]{PageId.PAGE_HELP, PageId.PAGE_MAIN});
        // The exit command is the only one with a different message code and no argument array.
        this.exitTask = Command.create(this, 8, null);
    }

    @Override
    public final void createViews() {
        // Listeners take the tasks built in createCommands, so createCommands must run first or every
        // listener is null.
        this.aboutButton = new Panel();
        this.aboutButton.renderer = ButtonRenderer.create(this.aboutButton, ABOUT_BUTTON_KEY);
        this.aboutButton.setClickListener(this.aboutTask);
        this.towerListButton = new Panel();
        this.towerListButton.renderer = ButtonRenderer.create(this.towerListButton, HANDBOOK_BUTTON_KEY);
        this.towerListButton.setClickListener(this.towerListTask);
        this.settingsButton = new Panel();
        this.settingsButton.renderer = ButtonRenderer.create(this.settingsButton, SETTINGS_BUTTON_KEY);
        this.settingsButton.setClickListener(this.settingsTask);
        this.sceneButton = new Panel();
        this.sceneButton.renderer = ButtonRenderer.create(this.sceneButton, START_BUTTON_KEY);
        this.sceneButton.setClickListener(this.sceneTask);
        this.helpButton = new Panel();
        this.helpButton.renderer = ButtonRenderer.create(this.helpButton, HELP_BUTTON_KEY);
        this.helpButton.setClickListener(this.helpTask);
        this.exitButton = new Panel();
        this.exitButton.renderer = ButtonRenderer.create(this.exitButton, EXIT_BUTTON_KEY);
        this.exitButton.setClickListener(this.exitTask);
    }

    @Override
    public final void layoutViews() {
        // The about and settings buttons share x = 5, at y 10 and 75, so they form a column on the
        // left edge.
        placeAt(this.aboutButton, 5, 10);
        // The tower-list button goes to the bottom-right corner with a 5-pixel margin. An 800x480
        // screen and a 100x60 button give (695, 415).
        placeAt(this.towerListButton, GameThread.getInstance().screenSize.width - this.towerListButton.bounds.size.width - 5, GameThread.getInstance().screenSize.height - this.towerListButton.bounds.size.height - 5);
        placeAt(this.settingsButton, 5, 75);
        // In Java, >> binds more loosely than -, so this is (width - buttonWidth) >> 1, the
        // centred x. For example, 800 and 200 give 300.
        placeAt(this.sceneButton, GameThread.getInstance().screenSize.width - this.sceneButton.bounds.size.width >> 1, GameThread.getInstance().screenSize.height - this.sceneButton.bounds.size.height - 5);
        placeAt(this.helpButton, 5, GameThread.getInstance().screenSize.height - this.helpButton.bounds.size.height - 5);
        // The exit button uses a 10-pixel margin from the right edge, unlike the 5-pixel margins
        // used elsewhere.
        placeAt(this.exitButton, (GameThread.getInstance().screenSize.width - this.exitButton.bounds.size.width) - 10, 10);
    }

    @Override
    public final void releaseViews() {
        this.aboutButton = null;
        this.settingsButton = null;
        this.towerListButton = null;
        this.sceneButton = null;
        this.spareButton = null;
        this.settingsTask = null;
        this.towerListTask = null;
        this.aboutTask = null;
        this.sceneTask = null;
    }
}
