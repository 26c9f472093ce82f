/*
 * A banner page. createAnimations replaces the page's timers with a single BounceAnimation.
 * layoutViews places the banner at the bottom, bounces it by its own height and posts closeEvent
 * when the bounce stops. A lost game also closes the page.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.android.client.engine.widget.animation.BounceAnimation;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.play.SceneState;

/**
 * Bounces a panel up from the bottom edge. closeEvent is posted when the bounce stops, and the
 * page also closes itself once the scene reports SS_LOSEGAME.
 */
public final class BlockClearPage extends PageBase {
    /**
     * Message 10002, posted when the bounce stops.
     */
    Command closeEvent;
    BasePanel panel;
    BounceAnimation bounce;

    public BlockClearPage() {
        this.closeEvent = null;
        this.panel = null;
        this.bounce = null;
    }

    @Override
    public final void activate() {
        // The sound starts before the views are built.
        AudioManager.getInstance().playSound(37);
        super.activate();
    }

    @Override
    public final void createCommands() {
        this.closeEvent = Command.create(this, 10002, null);
    }

    @Override
    public final void createViews() {
        (this.panel = new BasePanel()).renderer = new SpriteFrameRenderer(this.panel, (Sprite) ZombieGame.getInstance().spriteFactory.getResource(BANNER_KEY), 372, 75, 176, 82, 1);
    }

    @Override
    public final void layoutViews() {
        final int x = ZombieGame.getInstance().screenSize.width;
        final int y = ZombieGame.getInstance().screenSize.height;
        // Centred horizontally and bottom-aligned. For example, an 800x480 screen with a 176x82
        // panel gives (312, 398).
        this.placeAt(this.panel, (x - this.panel.bounds.size.width) / 2, y - this.panel.bounds.size.height);
        this.bounce.addTargets(new UiComponent[]{this.panel});
        // With the 372x75 bounds set in createViews, the peak is 75.
        this.bounce.setPeak(this.panel.bounds.size.height);
        this.bounce.start();
        this.bounce.setStopCallback(this.closeEvent);
    }

    @Override
    public final void onUpdate() {
        super.onUpdate();
        // Checked every frame, independent of the bounce finishing.
        if (this.playScene.getState() == SceneState.SS_LOSEGAME) {
            // Closes even if the bounce is still running.
            this.close();
        }
    }

    @Override
    public final void releaseViews() {
        this.bounce = null;
        this.panel = null;
    }

    /**
     * Replaces the base animations, so entryAnimation and exitAnimation stay null on this page. bounce must exist
     * before layoutViews runs.
     */
    @Override
    protected final void createAnimations() {
        // Clears the timers the base page added, so the bounce is the only timer left.
        this.timers.clear();
        this.bounce = new BounceAnimation(2, 50);
        this.timers.add(this.bounce);
    }
}
