/*
 * Menu backdrop page that starts music track 0 each time it is entered. It builds one panel whose
 * sprite renderer is sized to the whole screen, then places that panel at the origin. It defines
 * no commands of its own.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.project.tdzombie.ZombieGame;

public final class MenuBackgroundPage extends PageBase {
    /**
     * Null until createViews runs and again after releaseViews, so layoutViews must come after
     * createViews.
     */
    BasePanel backgroundPanel = null;

    @Override
    public final void activate() {
        super.activate();
        // Music track 0 starts on every entry, after the base class's own entry work.
        AudioManager.instance.playMusic(0, true);
    }

    @Override
    public final void createCommands() {
    }

    @Override
    public final void createViews() {
        int canvasWidth = ZombieGame.getInstance().screenSize.width;
        int canvasHeight = ZombieGame.getInstance().screenSize.height;
        this.backgroundPanel = new BasePanel();
        // The menu background image fills the canvas and is anchored at its centre. A canvas of 800 by 480
        // gives an anchor at (400, 240).
        this.backgroundPanel.renderer = new SpriteFrameRenderer(this.backgroundPanel, MENU_KEY, canvasWidth, canvasHeight, canvasWidth >> 1, canvasHeight >> 1, 0);
    }

    @Override
    public final void layoutViews() {
        // The panel goes at the origin. The renderer, sized to the screen, handles centring
        // through its anchor.
        placeAt(this.backgroundPanel, 0, 0);
    }

    @Override
    public final void releaseViews() {
        // Dropping the panel means the next createViews builds a fresh one sized to the screen as
        // it is at that time.
        this.backgroundPanel = null;
    }
}
