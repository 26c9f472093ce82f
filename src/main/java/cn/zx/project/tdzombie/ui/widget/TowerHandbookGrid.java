/*
 * Supplies HandbookGrid with its per-cell rules for towers. A cell is active only when the shared
 * game's unlockedFlags entry for its id is set, and TextTable.getPortraitFile gives the image
 * name.
 */
package cn.zx.project.tdzombie.ui.widget;

import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.TextTable;

public final class TowerHandbookGrid extends HandbookGrid {

    /**
     * Holds no state: each isActive call reads the game singleton afresh.
     */
    public TowerHandbookGrid(UiComponent c) {
        super(c);
    }

    @Override
    protected final boolean isActive(int id) {
        // Ids at or past the end of unlockedFlags count as inactive instead of indexing out of
        // range. Active cells use TextTable.getPortraitFile names.
        return id >= ZombieGame.getInstance().unlockedFlags.length ? false : ZombieGame.getInstance().unlockedFlags[id];
    }

    @Override
    protected final String cellName(int id) {
        return TextTable.getPortraitFile(id);
    }

}
