/*
 * Shows a card dialog made of a frame sprite, a message box filled from getCardTexts and an
 * invisible OK button. The entry animation starts on layout. Tapping OK asks the base page to
 * start the exit animation; its start resets a still-running entry animation, and its stop posts
 * 10002. Subclasses supply the texts and may move the frame in onLayout, before the message box
 * and button are placed around it.
 */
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
 * Base for card pages. Subclasses supply three card texts through getCardTexts and may move
 * the frame panel in onLayout.
 */
public abstract class CardPage extends PageBase {
    /**
     * Passed to getCardTexts to choose this card's texts. releaseViews keeps it.
     */
    int cardId;
    Command mainCommand;
    Command exitDoneCommand;
    Command entryDoneCommand;
    Command exitStartCommand;
    BasePanel framePanel;
    Panel okButton;
    Button backdrop;
    BasePanel messagePanel;

    public CardPage(final int cardId) {
        this.cardId = 0;
        this.mainCommand = null;
        this.exitDoneCommand = null;
        this.entryDoneCommand = null;
        this.exitStartCommand = null;
        this.framePanel = null;
        this.okButton = null;
        this.backdrop = null;
        this.messagePanel = null;
        this.cardId = cardId;
    }

    @Override
    public void handleMessage(final int n, final Object[] array) {
        super.handleMessage(n, array);
        switch (n) {
            // Command 10011 is exitAnimation's start callback. When the exit animation begins, a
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
        this.mainCommand = Command.create(this, 10005, new Object[]{PageId.PAGE_MAIN});
        this.exitDoneCommand = Command.create(this, 10002, null);
        // There is no case for 10010 in this class; a subclass that overrides handleMessage can
        // react to the end of the entry animation.
        this.entryDoneCommand = Command.create(this, 10010, null);
        this.exitStartCommand = Command.create(this, 10011, null);
    }

    @Override
    public void createViews() {
        this.backdrop = new Button();
        this.backdrop.setFlags(10);
        this.framePanel = new BasePanel();
        // The bounds become 410x410, and frame 1 of the dialog sprite is drawn 205 pixels right
        // and 210 pixels down from the panel's origin.
        this.framePanel.renderer = new SpriteFrameRenderer(this.framePanel, DIALOG_KEY, 410, 410, 205, 210, 1);
        (this.okButton = new Panel()).renderer = new BlankRenderer(this.okButton);
        // The returned array needs at least three entries. A shorter one throws
        // ArrayIndexOutOfBoundsException here.
        final String[] cardTexts = this.getCardTexts(this.cardId);
        this.messagePanel = new BasePanel();
        // The first three texts go to MessageBox in array order.
        this.messagePanel.renderer = new MessageBox(this.messagePanel, cardTexts[0], cardTexts[1], cardTexts[2], 210, 0);
    }

    @Override
    public void layoutViews() {
        this.placeAt(this.backdrop, 0, 0);
        // Targets are cleared before adding, so repeated layouts do not stack duplicates.
        this.entryAnimation.clearTargets();
        this.entryAnimation.addTargets(this.framePanel, this.okButton, this.messagePanel);
        // Entry animation: when it stops, it posts entryDoneCommand (10010). Exit animation: it
        // posts exitStartCommand (10011) on start and exitDoneCommand (10002) on stop.
        this.entryAnimation.setStopCallback(this.entryDoneCommand);
        this.entryAnimation.start();
        this.exitAnimation.setStartCallback(this.exitStartCommand);
        this.exitAnimation.setStopCallback(this.exitDoneCommand);
        this.exitAnimation.addTargets(this.framePanel, this.okButton, this.messagePanel);
        // The array holds only the animation, so PageBase starts exitAnimation with the targets it
        // already has.
        this.okButton.setClickListener(Command.create(this, 10008, new Object[]{this.exitAnimation}));
        // Centred first, so that onLayout can override the placement. For example, screen width
        // 800 and panel width 410 give x = 195.
        this.placeAt(this.framePanel, (GameThread.getInstance().screenSize.width - this.framePanel.bounds.size.width) / 2, 0);
        this.onLayout();
        // Placed at y 0 after onLayout, so a subclass cannot move the message panel from that
        // hook. With the frame left at y 0, the 70-high OK button from BlankRenderer lands at y
        // 340, and at x 350 on an 800-wide screen.
        this.placeAt(this.messagePanel, (GameThread.getInstance().screenSize.width - this.messagePanel.bounds.size.width) / 2, 0);
        // This must run after onLayout. The button's bottom edge lines up with the frame panel's
        // final bottom edge: y = frameY + frameHeight - okButtonHeight.
        this.placeAt(this.okButton, (GameThread.getInstance().screenSize.width - this.okButton.bounds.size.width) / 2, this.framePanel.bounds.origin.y + this.framePanel.bounds.size.height - this.okButton.bounds.size.height);
    }

    // Hook for subclasses, called after the frame panel has been placed
    protected void onLayout() {
    }

    @Override
    public final void releaseViews() {
        // This method is final, so subclasses cannot add their own cleanup here; cardId is kept.
        this.mainCommand = null;
        this.exitDoneCommand = null;
        this.entryDoneCommand = null;
        this.exitStartCommand = null;
        this.framePanel = null;
        this.okButton = null;
        this.backdrop = null;
        this.messagePanel = null;
    }

    /**
     * Called once in each createViews run, with cardId.
     */
    protected abstract String[] getCardTexts(final int id);
}
