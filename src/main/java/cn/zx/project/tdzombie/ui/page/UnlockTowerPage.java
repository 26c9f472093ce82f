/*
 * Shows the card of a newly unlocked tower. The card texts come from TextTable for towerId, and a
 * SpinnerSprite in its own panel enters and leaves together with the card's animations. When the
 * exit animation ends it sends the page switch to PAGE_WIN_GAME, in place of the base page's exit
 * command.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.project.tdzombie.data.TextTable;

/**
 * Tower unlocked after a level: the tower's card with a spinning glow, like WinPage without
 * the purchase. Its button leads on to the win page.
 */
public final class UnlockTowerPage extends CardPage {
    BasePanel spinnerPanel = null;

    public UnlockTowerPage(int towerId) {
        super(towerId);
    }

    @Override
    protected final String[] getCardTexts(int towerId) {
        String[] resources = new String[4];
        resources[0] = TextTable.getSpriteFile(towerId);
        resources[1] = TextTable.getTitle(towerId);
        resources[2] = TextTable.getDescription(towerId);
        resources[3] = TextTable.getPortraitFile(towerId);
        return resources;
    }

    @Override
    public final void createCommands() {
        // Runs first, so the assignment below overwrites the base's exitDoneCommand rather than
        // being overwritten by it.
        super.createCommands();
        // Replaces the plain close, so the exit animation ends on the win page.
        this.exitDoneCommand = Command.create(this, 10005, new Object[]{PageId.PAGE_WIN_GAME});
    }

    @Override
    public final void createViews() {
        super.createViews();
        this.spinnerPanel = new BasePanel();
        this.spinnerPanel.renderer = new SpinnerSprite(this, this.spinnerPanel);
    }

    @Override
    public final void layoutViews() {
        // Runs after the base layout, so the card's animations exist before the spinner is added
        // to them. The spinner sits 100 pixels right of and 200 pixels above the screen centre,
        // the same spot WelcomePage uses.
        super.layoutViews();
        placeAt(this.spinnerPanel, (GameThread.getInstance().screenSize.width / 2) + 100, (GameThread.getInstance().screenSize.height / 2) - 200);
        this.entryAnimation.addTargets(this.spinnerPanel);
        this.exitAnimation.addTargets(this.spinnerPanel);
    }
}
