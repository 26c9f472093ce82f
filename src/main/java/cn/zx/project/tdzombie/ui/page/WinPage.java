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
 * Pay-tower page for a card. The left button leads to the card's cannon page, and purchasing
 * unlocks the card with a rush card reward.
 */
public final class WinPage extends CardPage implements ShopCallback {
    Command buyCommand = null;
    Panel continueButton = null;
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
                // toCannonSlot gives -1 when the card has no cannon, and then nothing is pushed.
                // Otherwise slot 2 pushes page 13.
                int cannonSlot = ZombieGame.toCannonSlot(this.cardId);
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
    protected final String[] getCardTexts(int level) {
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
        // Overwrites the exitDoneCommand set by super.createCommands, so this must come after the
        // super call.
        this.exitDoneCommand = Command.create(this, 10005, new Object[]{PageId.PAGE_WIN_GAME});
        this.buyCommand = Command.create(this, 10013, null);
    }

    @Override
    public final void createViews() {
        this.backdrop = new Button();
        this.backdrop.setFlags(10);
        this.framePanel = new BasePanel();
        this.framePanel.renderer = new SpriteFrameRenderer(this.framePanel, DIALOG_KEY, 410, 410, 205, 210, 8);
        this.okButton = new Panel();
        this.okButton.renderer = new BlankRenderer(this.okButton);
        // message[0] to message[2] become the MessageBox text, and message[3] is not used here.
        String[] message = getCardTexts(this.cardId);
        this.messagePanel = new BasePanel();
        this.messagePanel.renderer = new MessageBox(this.messagePanel, message[0], message[1], message[2], 170, 4);
        this.continueButton = new Panel();
        this.continueButton.renderer = new BlankRenderer(this.continueButton);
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
        // The buttons below are positioned against framePanel's bounds, which must already be set
        // at this point.
        super.layoutViews();
        // Placed 100 px right of and 200 px above the canvas centre. On an 800 by 480 canvas that
        // is (500, 40).
        placeAt(this.spinnerPanel, (GameThread.getInstance().screenSize.width / 2) + 100, (GameThread.getInstance().screenSize.height / 2) - 200);
        placeWithSize(this.titleLabel, 185, 300, 410, 20);
        placeAt(this.okButton, ((GameThread.getInstance().screenSize.width - this.okButton.bounds.size.width) / 2) - 95, (this.framePanel.bounds.origin.y + this.framePanel.bounds.size.height) - this.okButton.bounds.size.height);
        placeAt(this.continueButton, ((GameThread.getInstance().screenSize.width - this.continueButton.bounds.size.width) / 2) + 95, (this.framePanel.bounds.origin.y + this.framePanel.bounds.size.height) - this.continueButton.bounds.size.height);
        this.okButton.setClickListener(this.buyCommand);
        this.continueButton.setClickListener(Command.create(this, 10008, new Object[]{this.exitAnimation}));
        // Like the stars in onLayout, these panels are added to both the entry animation and the
        // exit animation.
        this.entryAnimation.addTargets(this.continueButton, this.spinnerPanel, this.titleLabel);
        this.exitAnimation.addTargets(this.continueButton, this.spinnerPanel, this.titleLabel);
    }

    @Override
    public final void onPurchaseResult(int result) {
        // The result value is not read here. Any call unlocks the card, adds 5 rush cards and saves
        // before the dialog is reset.
        ZombieGame.getInstance().unlockedFlags[this.cardId] = true;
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
