package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.BlankRenderer;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.project.tdzombie.ui.widget.MessageBox;

/**
 * Base for stage pages. Subclasses supply three image names through getTowerImages and may move
 * the tower panel in onLayout.
 */
public abstract class StagePage extends PageBase {
    int level;
    Command mainButton;
    Command backButton;
    Command nextButton;
    Command settingButton;
    BasePanel towerPanel;
    Panel buttonGroup;
    Button timer;
    BasePanel bottomPanel;

    public StagePage(final int level) {
        this.level = 0;
        this.mainButton = null;
        this.backButton = null;
        this.nextButton = null;
        this.settingButton = null;
        this.towerPanel = null;
        this.buttonGroup = null;
        this.timer = null;
        this.bottomPanel = null;
        this.level = level;
    }

    @Override
    public void handleMessage(final int n, final Object[] array) {
        super.handleMessage(n, array);
        switch (n) {
            // Command 10011 is bottomBar's start callback. When the exit animation begins, a
            // still-running entry animation is reset so the two do not drive the same panels at
            // once.
            case 10011: {
                if (this.entryAnimation.isRunning()) {
                    this.entryAnimation.reset();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void createCommands() {
        // Command 10005 is handled by PageBase: it closes this page and opens the page whose id is
        // at index 0.
        this.mainButton = Command.create(this, 10005, new Object[]{PageId.PAGE_MAIN});
        this.backButton = Command.create(this, 10002, null);
        this.nextButton = Command.create(this, 10010, null);
        this.settingButton = Command.create(this, 10011, null);
    }

    @Override
    public void createViews() {
        this.timer = new Button();
        this.timer.setFlags(10);
        this.towerPanel = new BasePanel();
        this.towerPanel.renderer = new SpriteFrameRenderer(this.towerPanel, DESC_KEY, 410, 410, 205, 210, 1);
        (this.buttonGroup = new Panel()).renderer = new BlankRenderer(this.buttonGroup);
        // The returned array needs at least three entries. A shorter one throws
        // ArrayIndexOutOfBoundsException here.
        final String[] towerImages = this.getTowerImages(this.level);
        this.bottomPanel = new BasePanel();
        this.bottomPanel.renderer = new MessageBox(this.bottomPanel, towerImages[0], towerImages[1], towerImages[2], 210, 0);
    }

    @Override
    public void layoutViews() {
        this.placeAt(this.timer, 0, 0);
        this.entryAnimation.clearTargets();
        this.entryAnimation.addTargets(this.towerPanel, this.buttonGroup, this.bottomPanel);
        // Entry animation: when it stops, it posts nextButton (10010). Exit animation: it posts
        // settingButton (10011) on start and backButton (10002) on stop.
        this.entryAnimation.setStopCallback(this.nextButton);
        this.entryAnimation.start();
        this.exitAnimation.setStartCallback(this.settingButton);
        this.exitAnimation.setStopCallback(this.backButton);
        this.exitAnimation.addTargets(this.towerPanel, this.buttonGroup, this.bottomPanel);
        // The array holds only the animation, so PageBase starts bottomBar with the targets it
        // already has.
        final Command create = Command.create(this, 10008, new Object[]{this.exitAnimation});
        this.buttonGroup.setClickListener(create);
        // Centred first, so that onLayout can override the placement. For example, screen width
        // 800 and panel width 410 give x = 195.
        this.placeAt(this.towerPanel, (GameThread.getInstance().screenSize.width - this.towerPanel.bounds.size.width) / 2, 0);
        this.onLayout();
        this.placeAt(this.bottomPanel, (GameThread.getInstance().screenSize.width - this.bottomPanel.bounds.size.width) / 2, 0);
        // This must run after onLayout. The group's bottom edge lines up with the tower panel's
        // final bottom edge: y = towerY + towerHeight - groupHeight.
        this.placeAt(this.buttonGroup, (GameThread.getInstance().screenSize.width - this.buttonGroup.bounds.size.width) / 2, this.towerPanel.bounds.origin.y + this.towerPanel.bounds.size.height - this.buttonGroup.bounds.size.height);
    }

    // Hook for subclasses, called after the tower panel has been placed
    protected void onLayout() {
    }

    @Override
    public final void releaseViews() {
        this.mainButton = null;
        this.backButton = null;
        this.nextButton = null;
        this.settingButton = null;
        this.towerPanel = null;
        this.buttonGroup = null;
        this.timer = null;
        this.bottomPanel = null;
    }

    protected abstract String[] getTowerImages(final int level);
}
