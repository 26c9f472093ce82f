/*
 * Supplies HandbookGrid with its per-cell rules for monsters. A cell is active only when the
 * shared game's seenMonsters flag for its id is set, and ItemTable.getPortraitFile gives the
 * cell's image name.
 */
package cn.zx.project.tdzombie.ui.widget;

import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.ItemTable;

/**
 * 按 seenMonsters 标记决定各格图像的网格.
 */
public final class MonsterHandbookGrid extends HandbookGrid {

    /**
     * Keeps no state of its own: every call reads the game singleton afresh.
     */
    public MonsterHandbookGrid(UiComponent c) {
        super(c);
    }

    @Override
    protected final boolean isActive(int id) {
        // Ids at or past the end of seenMonsters count as inactive instead of indexing out of
        // range. Active cells are named by ItemTable.getPortraitFile.
        return id >= ZombieGame.getInstance().seenMonsters.length ? false : ZombieGame.getInstance().seenMonsters[id];
    }

    @Override
    protected final String cellName(int id) {
        return ItemTable.getPortraitFile(id);
    }

}
