package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.SpriteAnimationRenderer;
import cn.zx.project.tdzombie.ZombieGame;

public final class ClickGirlRushPage extends PageBase {
    BasePanel spritePanel;
    Command startRushEvent;
    Button button;
    BasePanel rushPanel;
    Panel tapArea;
    GameHudPage hudPage;

    /**
     * hud must be a GameHudPage, or the cast throws ClassCastException. rushCards goes up each
     * time this page is constructed, even if it is never opened.
     */
    public ClickGirlRushPage(final PageBase hud) {
        this.startRushEvent = null;
        this.button = null;
        this.rushPanel = null;
        this.tapArea = null;
        this.hudPage = (GameHudPage) hud;
        ++ZombieGame.rushCards;
    }

    @Override
    public final void handleMessage(final int n, final Object[] array) {
        super.handleMessage(n, array);
        switch (n) {
            // Closes first, then replays the HUD's stored rushEvent on its target. getMessageId()
            // is passed as the message number and getArgs() as the arguments.
            case 10010: {
                this.close();
                this.hudPage.rushEvent.getTarget().handleMessage(this.hudPage.rushEvent.getMessageId(), this.hudPage.rushEvent.getArgs());
                break;
            }
        }
    }

    @Override
    public final void createCommands() {
        this.startRushEvent = Command.create(this, 10010, null);
    }

    @Override
    public final void createViews() {
        (this.button = new Button()).setFlags(9);
        (this.rushPanel = new BasePanel()).renderer = new SpriteFrameRenderer(this.rushPanel, ZombieGame.getSpriteAt(0), 400, 200, 200, 100, 14);
        // entryAnimation runs as soon as the views are built. exitAnimation runs only when the
        // invisible tap area is tapped, and its stop posts startRushEvent (10010).
        this.entryAnimation.addTargets(this.rushPanel);
        this.entryAnimation.start();
        this.exitAnimation.addTargets(this.rushPanel);
        this.exitAnimation.setStopCallback(this.startRushEvent);
        (this.spritePanel = new BasePanel()).renderer = new SpriteAnimationRenderer(this.spritePanel, ZombieGame.getSpriteAt(24), 120, 120, 60, 60, 0);
        (this.tapArea = new Panel()).renderer = null;
        this.tapArea.setClickListener(Command.create(this, 10008, new Object[]{this.exitAnimation}));
    }

    @Override
    public final void layoutViews() {
        this.placeAt(this.button, 0, 0);
        // Offset from the screen centre. For example, 800x480 gives (320, 90).
        this.placeAt(this.rushPanel, ZombieGame.getInstance().screenSize.width / 2 - 80, ZombieGame.getInstance().screenSize.height / 2 - 150);
        this.placeAt(this.spritePanel, ZombieGame.getInstance().screenSize.width - 200, ZombieGame.getInstance().screenSize.height - 200);
        // Covers the same 200x200 bottom-right square as spritePanel, so a tap on the sprite
        // reaches the click listener.
        this.placeWithSize(this.tapArea, ZombieGame.getInstance().screenSize.width - 200, ZombieGame.getInstance().screenSize.height - 200, 200, 200);
    }

    @Override
    public final void releaseViews() {
        this.button = null;
        this.spritePanel = null;
        this.rushPanel = null;
        this.tapArea = null;
    }
}
