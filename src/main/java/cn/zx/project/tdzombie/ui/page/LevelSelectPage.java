/*
 * Shows the level-select screen: a horizontally sliding pager of four scene images, a shop button
 * in the bottom-left corner and, on first visits, a tip sprite next to it. createCommands must run
 * before createViews, because the pager and the shop button take the commands it builds.
 * layoutViews then places these views and hands mainTask and a help-page command to the base
 * class. A tap on the pager reaches onPageTap, which compares the current page with ZombieGame's
 * lastOpenWorld. An unlocked page stores its index in selectedWorld and sends that page's command
 * straight to its target.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Orientation;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.SlidePager;
import cn.zx.android.client.engine.ui2.SpriteAnimationRenderer;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;

public final class LevelSelectPage extends ScrollablePage {
    Command levelTask = null;
    Command mainTask = null;
    Command shopTask = null;
    SlidePager scenePager = null;
    /**
     * The array length sets the pager's page count in createViews. The command array passed there
     * has one entry per image, so the two must stay the same length.
     */
    String[] sceneImageKeys = new String[]{GameConstants.pngFiles[254], GameConstants.pngFiles[255], GameConstants.pngFiles[256], GameConstants.pngFiles[257]};
    Panel shopButton = null;
    BasePanel tipPanel = null;

    @Override
    public final void createCommands() {
        this.levelTask = Command.create(this, 10005, new Object[]{PageId.PAGE_LEVEL});
        this.mainTask = Command.create(this, 10005, new Object[]{PageId.PAGE_MAIN});
        this.shopTask = Command.create(this, 10005, new Object[]{PageId.PAGE_SHOP, getPageId()});
    }

    @Override
    public final void createViews() {
        // The arguments come from the screen size. On an 800x480 screen they are 400, 800, 480,
        // 400 and 192, since 480 * 2 / 5 = 192. Every page gets the same levelTask.
        this.scenePager = new SlidePager(this.sceneImageKeys.length, GameThread.getInstance().screenSize.width / 2, GameThread.getInstance().screenSize.width, GameThread.getInstance().screenSize.height, GameThread.getInstance().screenSize.width / 2, (GameThread.getInstance().screenSize.height * 2) / 5, Orientation.SLIP_H, new Command[]{this.levelTask, this.levelTask, this.levelTask, this.levelTask}, Rect2.of(0, 0, 100, 100));
        // The renderer is set only after the pager is built, because it takes the finished pager.
        this.scenePager.renderer = new ScenePagerRenderer(this, this.scenePager, this.sceneImageKeys);
        this.shopButton = new Panel();
        this.shopButton.renderer = new SpriteAnimationRenderer(this.shopButton, GameConstants.abinFiles[32], 90, 90, 45, 45, 0);
        this.shopButton.setClickListener(this.shopTask);
        // The tip panel exists only with no shop visit and no tutorial. layoutViews tests the same
        // condition, and the two tests must match or placeAt gets a null panel.
        if (!ZombieGame.shopVisited && !ZombieGame.tutorialActive) {
            this.tipPanel = new BasePanel();
            this.tipPanel.renderer = new SpriteAnimationRenderer(this.tipPanel, GameConstants.abinFiles[22], 0, 0, 0, 0, 0);
        }
    }

    @Override
    public final void layoutViews() {
        placeWithSize(this.scenePager, 0, 0, this.scenePager.viewWidth, this.scenePager.viewHeight);
        // Centres pageBounds inside bounds. Bounds 800 wide and pageBounds 100 wide give an origin x of
        // 350.
        this.scenePager.pageBounds.origin.x = (this.scenePager.bounds.size.width - this.scenePager.pageBounds.size.width) / 2;
        this.scenePager.pageBounds.origin.y = (this.scenePager.bounds.size.height - this.scenePager.pageBounds.size.height) / 2;
        // The shop button sits 10 pixels from the left and bottom edges. A 480-high screen and a
        // 90-high button give y = 480 - 90 - 10 = 380.
        placeAt(this.shopButton, 10, (ZombieGame.getInstance().screenSize.height - this.shopButton.bounds.size.height) - 10);
        if (!ZombieGame.shopVisited && !ZombieGame.tutorialActive) {
            // The tip is anchored at the shop button's centre, offset by 10. A 90x90 button on a
            // 480-high screen gives (55, 425).
            placeAt(this.tipPanel, (this.shopButton.bounds.size.width / 2) + 10, (ZombieGame.getInstance().screenSize.height - (this.shopButton.bounds.size.height / 2)) - 10);
        }
        layoutButtons(true, true);
        // Like shopTask, the help command carries this page's id as a second argument, after the
        // target page.
        setClickHandlers(this.mainTask, Command.create(this, 10005, new Object[]{PageId.PAGE_HELP, getPageId()}));
    }

    @Override
    public final void releaseViews() {
        this.scenePager = null;
        this.levelTask = null;
        this.mainTask = null;
        this.sceneImageKeys = null;
        this.shopTask = null;
        this.shopButton = null;
    }

    @Override
    protected final void onPageTap() {
        // Only unlocked pages can be entered; others play the denied sound.
        if (this.activeList.page <= ZombieGame.getInstance().lastOpenWorld) {
            AudioManager.getInstance().playSound(45);
            // The entered page is recorded in selectedWorld before its task is dispatched.
            ZombieGame.getInstance().selectedWorld = this.activeList.page;
            // All four entries are the same levelTask, so every unlocked page sends the same
            // PAGE_LEVEL request. Only selectedWorld tells them apart.
            Command task = this.activeList.pages[this.activeList.page];
            // The task is delivered straight to its target, with getMessageId as the message code.
            task.getTarget().handleMessage(task.getMessageId(), task.getArgs());
            return;
        }
        AudioManager.getInstance().playSound(7);
    }
}
