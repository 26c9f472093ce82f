/*
 * Shows a modal dialog for one ShopBase slot: a frame sprite, the slot's description text and two
 * buttons. upgradeButton sends toggleTask (code 10011) back to this page. handleMessage then calls
 * tower.purchase with the slot, stores the outcome in tower.result and starts exitAnimation.
 * sellButton posts 10008 with exitAnimation as its argument. createAnimations makes refreshTask
 * (code 10010) the stop callback of exitAnimation, so when that animation finishes, handleMessage
 * clears running. refreshTask must exist by then, so createCommands has to run before
 * createAnimations.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.BlankRenderer;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.TextLabel;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.save.ShopBase;

/**
 * Detail dialog for one ShopBase slot. One button posts 10011 to purchase, and the other posts
 * 10008 with the exit animation.
 */
public final class TowerDetailPage extends PageBase {
    Command refreshTask = null;
    Command toggleTask = null;
    BasePanel towerFrame = null;
    Panel upgradeButton = null;
    Panel sellButton = null;
    BasePanel infoPanel = null;
    Button backdrop = null;
    /**
     * Shared with the caller: this page writes the purchase outcome into tower.result.
     */
    protected ShopBase tower;
    /**
     * The slot is passed both to purchase and to describe, and slot 10 also picks a different
     * frame.
     */
    protected int towerSlot;

    public TowerDetailPage(ShopBase tower, int slot) {
        this.tower = tower;
        this.towerSlot = slot;
    }

    @Override
    public final void handleMessage(int code, Object[] args) {
        // Code 10008, which sellButton posts, hits the default branch here, so only
        // super.handleMessage acts on it.
        super.handleMessage(code, args);
        int i;
        switch (code) {
            case 10010:
                // 10010 is bound to the exit animation in createAnimations. It ends this page by clearing
                // running.
                this.running = false;
                return;
            case 10011:
                i = this.towerSlot;
                // The exit animation is started on both outcomes. Only tower.result differs, so it is
                // the one place the outcome is kept.
                if (this.tower.purchase(this.towerSlot)) {
                    this.exitAnimation.start();
                    this.tower.result = true;
                    return;
                }
                this.exitAnimation.start();
                this.tower.result = false;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDraw(GraphicsCanvas canvas) {
        // Draws the game's own view as this dialog's background.
        ZombieGame.getInstance().draw(canvas);
    }

    @Override
    public final void createCommands() {
        this.refreshTask = Command.create(this, 10010, null);
        this.toggleTask = Command.create(this, 10011, null);
    }

    @Override
    public final void createViews() {
        boolean isSmallFrame;

        this.backdrop = new Button();
        this.backdrop.setFlags(9);
        this.towerFrame = new BasePanel();
        // Slot 10 selects sprite frame 9. Any other slot, for example 3, selects frame 8.
        if (this.towerSlot == 10) {
            isSmallFrame = true;
        } else {
            isSmallFrame = false;
        }
        this.towerFrame.renderer = new SpriteFrameRenderer(this.towerFrame, DIALOG_KEY, 410, 410, 205, 210, isSmallFrame ? 9 : 8);
        this.infoPanel = new BasePanel();
        // The text is read from the tower once, when the views are built. It is not refreshed
        // later.
        this.infoPanel.renderer = new TextLabel(this.infoPanel, this.tower.describe(this.towerSlot), 3, 2, new Object[]{413801});
        this.upgradeButton = new Panel();
        this.upgradeButton.renderer = new BlankRenderer(this.upgradeButton);
        // A click posts toggleTask, code 10011, which runs the purchase branch in handleMessage.
        this.upgradeButton.setClickListener(this.toggleTask);
        this.sellButton = new Panel();
        this.sellButton.renderer = new BlankRenderer(this.sellButton);
        // The command stores the exitAnimation reference it finds when createViews runs.
        this.sellButton.setClickListener(Command.create(this, 10008, new Object[]{this.exitAnimation}));
    }

    @Override
    public final void layoutViews() {
        // Both animations are cleared before the panels are added, so repeated layout calls do not add
        // the same panels twice.
        this.entryAnimation.clearTargets();
        this.entryAnimation.addTargets(this.towerFrame, this.upgradeButton, this.sellButton, this.infoPanel);
        this.exitAnimation.clearTargets();
        this.exitAnimation.addTargets(this.towerFrame, this.upgradeButton, this.sellButton, this.infoPanel);
        // The entry animation is restarted every time layoutViews runs.
        this.entryAnimation.start();
        placeAt(this.backdrop, 0, 0);
        // The frame is centred horizontally at the top edge. An 800-wide screen and a 410-wide
        // frame give x = 195.
        placeAt(this.towerFrame, (GameThread.getInstance().screenSize.width - this.towerFrame.bounds.size.width) / 2, 0);
        // The text area is inset 20 pixels on each side and starts 180 pixels below the frame's
        // top. It uses the frame's full height.
        placeWithSize(this.infoPanel, this.towerFrame.bounds.origin.x + 20, this.towerFrame.bounds.origin.y + 180, this.towerFrame.bounds.size.width - 40, this.towerFrame.bounds.size.height);
        // The two buttons sit 95 pixels to either side of the centre, with their bottoms on the
        // frame's bottom edge. An 800-wide screen and 100-wide buttons give x = 205 and x = 395.
        placeAt(this.upgradeButton, ((GameThread.getInstance().screenSize.width - this.upgradeButton.bounds.size.width) / 2) - 95, (this.towerFrame.bounds.origin.y + this.towerFrame.bounds.size.height) - this.upgradeButton.bounds.size.height);
        placeAt(this.sellButton, ((GameThread.getInstance().screenSize.width - this.sellButton.bounds.size.width) / 2) + 95, (this.towerFrame.bounds.origin.y + this.towerFrame.bounds.size.height) - this.sellButton.bounds.size.height);
    }

    @Override
    public final void releaseViews() {
        this.towerFrame = null;
        this.upgradeButton = null;
        this.sellButton = null;
        this.infoPanel = null;
    }

    @Override
    protected final void createAnimations() {
        super.createAnimations();
        // Bound after super.createAnimations, which provides exitAnimation. refreshTask must already be
        // built by createCommands.
        this.exitAnimation.setStopCallback(this.refreshTask);
    }
}
