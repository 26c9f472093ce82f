/*
 * Builds the tower side of the handbook from four pieces: an 18-entry grid drawn by
 * TowerHandbookGrid, a header sprite frame, and two tab panels. Tapping a grid entry fires
 * openEntryCommand, the current right tab fires noopCommand, and the left tab fires
 * slideOutCommand. The commands made here carry the target page ids: PAGE_TOWER_PICTURE_SHOW with
 * slot 0 for an entry, and PAGE_MONSTER_PICTURE_LIST for the tab switch. isUnlocked reads the
 * game's shared unlockedFlags array, so the base page can tell locked ids from open ones.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.widget.TowerHandbookGrid;

/**
 * Tower handbook: the twin of MonsterHandbookPage over the towers' unlockedFlags.
 */
public final class TowerHandbookPage extends HandbookPage {
    @Override
    protected final boolean isUnlocked(int slot) {
        // The grid rounds its 18 items up to 24 cells, so ids past unlockedFlags count as locked,
        // as in TowerHandbookGrid.
        return slot >= ZombieGame.getInstance().unlockedFlags.length ? false : ZombieGame.getInstance().unlockedFlags[slot];
    }

    @Override
    protected final Command createEntryCommand() {
        return Command.create(this, 10010, new Object[]{PageId.PAGE_TOWER_PICTURE_SHOW, Integer.valueOf(0)});
    }

    @Override
    protected final Command createSwitchTabCommand() {
        return Command.create(this, 10005, new Object[]{PageId.PAGE_MONSTER_PICTURE_LIST});
    }

    @Override
    protected final void initList() {
        this.listPanel = new MatrixPanel();
        // A 3-by-4 grid holds 12 cells a page, so 18 items fill one page and half of the next.
        this.listPanel.setGrid(3, 4);
        this.listPanel.setLayout(20, 98, 112, 112);
        this.listPanel.setItemCount(18);
        this.listPanel.renderer = new TowerHandbookGrid(this.listPanel);
        // The grid sends openEntryCommand on a tap; createEntryCommand builds it with a fixed slot
        // of 0.
        this.listPanel.getProperties().put("CLICK", this.openEntryCommand);
    }

    @Override
    protected final void initTabs() {
        // The tower tab (right) is the current one here; the monster tab (left) leads to the
        // monster list.
        this.rightPanel = new Panel();
        // Both tabs read the same HANDBOOK_KEY sprite with the same first two numbers. They differ
        // only in the third number (82 here, 0 on the left) and in the frame index (3 here, 4 on
        // the left).
        this.rightPanel.renderer = new SpriteFrameRenderer(this.rightPanel, (Sprite) ZombieGame.getInstance().spriteFactory.getResource(HANDBOOK_KEY), 75, 372, 82, 176, 3);
        this.rightPanel.getProperties().put("CLICK", this.noopCommand);
        this.leftPanel = new Panel();
        this.leftPanel.renderer = new SpriteFrameRenderer(this.leftPanel, (Sprite) ZombieGame.getInstance().spriteFactory.getResource(HANDBOOK_KEY), 75, 372, 0, 176, 4);
        this.leftPanel.getProperties().put("CLICK", this.slideOutCommand);
    }

    @Override
    protected final void initHeader() {
        this.headerPanel = new BasePanel();
        this.headerPanel.renderer = new SpriteFrameRenderer(this.headerPanel, HANDBOOK_KEY, 220, 30, 110, 15, 0);
    }
}
