/*
 * Supplies the tower handbook card with four texts read from TextTable for the card's slot, then
 * replaces the message panel's renderer with an ImageMessageBox built from them once the base
 * views exist.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.project.tdzombie.data.TextTable;
import cn.zx.project.tdzombie.ui.widget.ImageMessageBox;

/**
 * Tower card of the tower handbook: the sibling of MonsterCardPage over TextTable.
 */
public final class TowerCardPage extends CardPage {

    /**
     * The slot picks the TextTable row that all four getters in getCardTexts read.
     */
    public TowerCardPage(int slot) {
        super(slot);
    }

    @Override
    protected final String[] getCardTexts(int slot) {
        // The order is fixed: sprite file, title, description, portrait file, as in
        // WinPage.
        String[] resources = new String[4];
        resources[0] = TextTable.getSpriteFile(slot);
        resources[1] = TextTable.getTitle(slot);
        resources[2] = TextTable.getDescription(slot);
        resources[3] = TextTable.getPortraitFile(slot);
        return resources;
    }

    @Override
    public final void createViews() {
        // The base views run first so that messagePanel exists before its renderer is swapped. The
        // texts are then read again for cardId instead of being kept from an earlier call.
        super.createViews();
        // The card shows the portrait and the sprite's grades 1-3 (animations 0, 2 and 4).
        final String[] cardTexts = this.getCardTexts(this.cardId);
        this.messagePanel.renderer = new ImageMessageBox(this.messagePanel, cardTexts[0], cardTexts[1], cardTexts[2], cardTexts[3]);
    }
}
