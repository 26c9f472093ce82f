package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.BlankRenderer;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.SpriteAnimationRenderer;
import cn.zx.android.client.engine.ui2.TextLabel;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.TextTable;
import cn.zx.project.tdzombie.save.ShopCallback;
import cn.zx.project.tdzombie.ui.widget.MessageBox;

/**
 * Result page for a level. The left button leads to the level's cannon page, and purchasing
 * unlocks the level with a gold reward.
 */
public final class WinPage extends StagePage implements ShopCallback {
    Command tickTask = null;
    Panel rightButton2 = null;
    BasePanel spinnerPanel = null;
    BasePanel[] starPanels = new BasePanel[2];
    BasePanel titleLabel = null;

    public WinPage(int level) {
        super(level);
    }

    @Override
    public final void handleMessage(int msgType, Object[] args) {
        super.handleMessage(msgType, args);
        switch (msgType) {
            case 10013:
                ZombieGame.getInstance();
                // toCannonSlot gives -1 when the level has no cannon, and then nothing is pushed.
                // Otherwise slot 2 pushes page 13.
                int cannonSlot = ZombieGame.toCannonSlot(this.level);
                if (cannonSlot != -1) {
                    ZombieGame.getInstance().openPage(cannonSlot + 11, this);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected final String[] getTowerImages(int level) {
        String[] resources = new String[4];
        resources[0] = TextTable.getSpriteFile(level);
        resources[1] = TextTable.getTitle(level);
        resources[2] = TextTable.getDescription(level);
        resources[3] = TextTable.getPortraitFile(level);
        return resources;
    }

    @Override
    public final void createCommands() {
        super.createCommands();
        // Overwrites the backButton command set by super.initControls, so this must come after the
        // super call.
        this.backButton = Command.create(this, 10005, new Object[]{PageId.PAGE_WIN_GAME});
        this.tickTask = Command.create(this, 10013, null);
    }

    @Override
    public final void createViews() {
        this.timer = new Button();
        this.timer.setFlags(10);
        this.towerPanel = new BasePanel();
        this.towerPanel.renderer = new SpriteFrameRenderer(this.towerPanel, DESC_KEY, 410, 410, 205, 210, 8);
        this.buttonGroup = new Panel();
        this.buttonGroup.renderer = new BlankRenderer(this.buttonGroup);
        // message[0] to message[2] become the MessageBox text, and message[3] is not used here.
        String[] message = getTowerImages(this.level);
        this.bottomPanel = new BasePanel();
        this.bottomPanel.renderer = new MessageBox(this.bottomPanel, message[0], message[1], message[2], 170, 4);
        this.rightButton2 = new Panel();
        this.rightButton2.renderer = new BlankRenderer(this.rightButton2);
        // Each star uses frame i of effect 67, so the two stars differ only in frame.
        for (int i = 0; i < this.starPanels.length; i++) {
            this.starPanels[i] = new BasePanel();
            this.starPanels[i].renderer = new SpriteAnimationRenderer(this.starPanels[i], ZombieGame.getSpriteAt(67), 100, 100, 50, 100, i);
        }
        this.spinnerPanel = new BasePanel();
        this.spinnerPanel.renderer = new SpinningIcon(this, this.spinnerPanel);
        this.titleLabel = new BasePanel();
        this.titleLabel.renderer = new TextLabel(this.titleLabel, ZombieGame.getString(138), 3, 3, new Object[]{413801, 16711680});
    }

    @Override
    public final void layoutViews() {
        // The buttons below are positioned against towerPanel's bounds, which must already be set
        // at this point.
        super.layoutViews();
        // Placed 100 px right of and 200 px above the canvas centre. On an 800 by 480 canvas that
        // is (500, 40).
        placeAt(this.spinnerPanel, (GameThread.getInstance().screenSize.width / 2) + 100, (GameThread.getInstance().screenSize.height / 2) - 200);
        placeWithSize(this.titleLabel, 185, 300, 410, 20);
        placeAt(this.buttonGroup, ((GameThread.getInstance().screenSize.width - this.buttonGroup.bounds.size.width) / 2) - 95, (this.towerPanel.bounds.origin.y + this.towerPanel.bounds.size.height) - this.buttonGroup.bounds.size.height);
        placeAt(this.rightButton2, ((GameThread.getInstance().screenSize.width - this.rightButton2.bounds.size.width) / 2) + 95, (this.towerPanel.bounds.origin.y + this.towerPanel.bounds.size.height) - this.rightButton2.bounds.size.height);
        this.buttonGroup.setClickListener(this.tickTask);
        this.rightButton2.setClickListener(Command.create(this, 10008, new Object[]{this.exitAnimation}));
        // Like the stars in onLayout, these panels are added to both the content layer and the
        // dialog layer.
        this.entryAnimation.addTargets(this.rightButton2, this.spinnerPanel, this.titleLabel);
        this.exitAnimation.addTargets(this.rightButton2, this.spinnerPanel, this.titleLabel);
    }

    @Override
    public final void onPurchaseResult(int result) {
        // The result value is not read here. Any call unlocks the level, adds 5 gold and saves
        // before the dialog is reset.
        ZombieGame.getInstance().unlockedFlags[this.level] = true;
        ZombieGame.getInstance();
        ZombieGame.rushCards += 5;
        ZombieGame.getInstance().saveGame();
        this.exitAnimation.start();
    }

    @Override
    protected final void onLayout() {
        for (int i = 0; i < this.starPanels.length; i++) {
            // All stars share one spot: 50 px left of centre, which matches their 100 px width and
            // anchor x of 50.
            placeAt(this.starPanels[i], (GameThread.getInstance().screenSize.width / 2) - 50, (GameThread.getInstance().screenSize.height / 2) - 200);
            this.entryAnimation.addTargets(this.starPanels[i]);
            this.exitAnimation.addTargets(this.starPanels[i]);
        }
    }

    @Override
    public final void onDismiss() {
    }
}
