/*
 * Card page for one item slot. Its four texts come from ItemTable lookups for that slot. Entering
 * it can show tutorial guide step 2. Two accessors expose the inherited button and frame panel to
 * other code.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.ItemTable;

public final class MonsterCardPage extends CardPage {

    /**
     * slot goes straight to CardPage. getCardTexts later receives a slot and uses it as the
     * ItemTable index.
     */
    public MonsterCardPage(int slot) {
        super(slot);
    }

    @Override
    public final void activate() {
        super.activate();
        // Opens this page only when no guide is showing yet, the tutorial is active and guide step 2 is
        // current.
        if (!ZombieGame.guideShowing && ZombieGame.tutorialActive && ZombieGame.guideIndex == 2) {
            // The instance returned here is not used, and showGuide is called statically with this
            // page.
            ZombieGame.getInstance();
            ZombieGame.showGuide(this);
        }
    }

    @Override
    protected final String[] getCardTexts(int slot) {
        // The order is fixed: sprite file, name, description, portrait file. Callers read the result by position.
        String[] resources = new String[4];
        resources[0] = ItemTable.getSpriteFile(slot);
        resources[1] = ItemTable.getName(slot);
        resources[2] = ItemTable.getDescription(slot);
        resources[3] = ItemTable.getPortraitFile(slot);
        return resources;
    }

    /**
     * Exposes the inherited okButton and framePanel under these accessor names.
     */
    public final Panel getCloseButton() {
        return this.okButton;
    }

    public final BasePanel getCardPanel() {
        return this.framePanel;
    }
}
