package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.ImageView;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.widget.ActiveGrid;

public final class TowerIntroPage extends PanelScreen {
    @Override
    protected final boolean isAllowed(int slot) {
        // A slot is allowed only when its achievements flag is set. slot must be a valid index
        // into achievements.
        return ZombieGame.getInstance().achievements[slot];
    }

    @Override
    protected final Command createTopEvent() {
        return Command.create(this, 10010, new Object[]{PageId.PAGE_MONSTER_PICTURE_SHOW, Integer.valueOf(0)});
    }

    @Override
    protected final Command createBottomEvent() {
        return Command.create(this, 10005, new Object[]{PageId.PAGE_TOWER_PICTURE_LIST});
    }

    @Override
    protected final void initMenuBar() {
        this.menuBar = new MatrixPanel();
        this.menuBar.setGrid(3, 4);
        this.menuBar.setLayout(20, 98, 112, 112);
        this.menuBar.setItemCount(18);
        this.menuBar.renderer = new ActiveGrid(this.menuBar);
        // A grid click runs headerEvent, so that event must exist before initMenuBar is called.
        this.menuBar.getProperties().put("CLICK", this.headerEvent);
    }

    @Override
    protected final void initFinalLayout() {
        this.rightEdgePanel = new Panel();
        // Both edge panels use the same tower image at 75 by 372. They differ only in anchor x (82
        // or 0), the last argument and their click event.
        this.rightEdgePanel.renderer = new ImageView(this.rightEdgePanel, (Sprite) ZombieGame.getInstance().resources.getImage(towerImageId), 75, 372, 82, 176, 2);
        this.rightEdgePanel.getProperties().put("CLICK", this.layoutEvent);
        this.leftEdgePanel = new Panel();
        this.leftEdgePanel.renderer = new ImageView(this.leftEdgePanel, (Sprite) ZombieGame.getInstance().resources.getImage(towerImageId), 75, 372, 0, 176, 5);
        // The left edge panel gets noopEvent, while the right one gets layoutEvent.
        this.leftEdgePanel.getProperties().put("CLICK", this.noopEvent);
    }

    @Override
    protected final void initSideLayout() {
        this.subtitlePanel = new BasePanel();
        this.subtitlePanel.renderer = new ImageView(this.subtitlePanel, hintImage, 220, 30, 110, 15, 1);
    }
}
