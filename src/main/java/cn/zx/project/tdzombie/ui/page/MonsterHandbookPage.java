/*
 * Monster handbook screen built on HandbookPage. It is a 3 by 4 grid of 18 monster entries, drawn
 * by MonsterHandbookGrid, plus two edge panels cut from the tower image and a header. An entry
 * counts as unlocked when the game's seenMonsters flag for its slot is set. A grid click sends
 * 10010 to open the monster picture page at index 0, and the tab event posts 10005 to switch to
 * the tower picture list.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.widget.MonsterHandbookGrid;

public final class MonsterHandbookPage extends HandbookPage {
    @Override
    protected final boolean isUnlocked(int slot) {
        // A slot is unlocked only when its seenMonsters flag is set. slot must be a valid index
        // into seenMonsters.
        return ZombieGame.getInstance().seenMonsters[slot];
    }

    @Override
    protected final Command createEntryCommand() {
        // The message carries the target page and a start index of 0.
        return Command.create(this, 10010, new Object[]{PageId.PAGE_MONSTER_PICTURE_SHOW, Integer.valueOf(0)});
    }

    @Override
    protected final Command createSwitchTabCommand() {
        // Switching tabs moves to the tower picture list rather than opening a page over this one.
        return Command.create(this, 10005, new Object[]{PageId.PAGE_TOWER_PICTURE_LIST});
    }

    @Override
    protected final void initList() {
        this.listPanel = new MatrixPanel();
        // 3 by 4 gives 12 cells while 18 items are set, so the list holds more items than one
        // screen of cells shows.
        this.listPanel.setGrid(3, 4);
        this.listPanel.setLayout(20, 98, 112, 112);
        this.listPanel.setItemCount(18);
        this.listPanel.renderer = new MonsterHandbookGrid(this.listPanel);
        // A grid click runs openEntryCommand, so that event must exist before initList is called.
        this.listPanel.getProperties().put("CLICK", this.openEntryCommand);
    }

    @Override
    protected final void initTabs() {
        this.rightPanel = new Panel();
        // Both edge panels use the same tower image at 75 by 372. They differ only in anchor x (82
        // or 0), the last argument and their click event.
        this.rightPanel.renderer = new SpriteFrameRenderer(this.rightPanel, (Sprite) ZombieGame.getInstance().spriteFactory.getResource(HANDBOOK_KEY), 75, 372, 82, 176, 2);
        this.rightPanel.getProperties().put("CLICK", this.slideOutCommand);
        this.leftPanel = new Panel();
        // The left panel passes 5 as its last argument, against 2 for the right panel.
        this.leftPanel.renderer = new SpriteFrameRenderer(this.leftPanel, (Sprite) ZombieGame.getInstance().spriteFactory.getResource(HANDBOOK_KEY), 75, 372, 0, 176, 5);
        // The left edge panel gets noopCommand, while the right one gets slideOutCommand.
        this.leftPanel.getProperties().put("CLICK", this.noopCommand);
    }

    @Override
    protected final void initHeader() {
        // Header image of 220 by 30, anchored at (110, 15), which is half its width and height.
        this.headerPanel = new BasePanel();
        this.headerPanel.renderer = new SpriteFrameRenderer(this.headerPanel, HANDBOOK_KEY, 220, 30, 110, 15, 1);
    }
}
