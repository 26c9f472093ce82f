/*
 * Tower build popup opened on a map cell. It shows a backdrop, a range ring and a selection frame
 * on the cell, and one TowerCard slot per offered tower id, placed around the cell by one of nine
 * layouts. Clicking a slot posts 10010 with the tower id and the shared cell Point, and if the
 * level accepts the purchase the page closes and the tower is built there. onUpdate switches each
 * slot's palette by affordability every frame. moveToCell moves an open page to another cell
 * without rebuilding its views.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.SpriteAnimationRenderer;
import cn.zx.android.client.engine.widget.animation.ScaleAnimation;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.LevelTable;
import cn.zx.project.tdzombie.ui.widget.GlowFrame;
import cn.zx.project.tdzombie.ui.widget.TowerCard;

public final class TowerBuildPage extends PageBase {
    // Slot offsets per layout (see chooseLayout), six slots each.
    public static final int[][][] SLOT_OFFSETS = {new int[][]{new int[]{0, 32}, new int[]{64, 32}, new int[]{128, 32}, new int[]{0, 96}, new int[]{64, 96}, new int[]{128, 96}}, new int[][]{new int[]{0, -96}, new int[]{64, -96}, new int[]{128, -96}, new int[]{0, 32}, new int[]{64, 32}, new int[]{128, 32}}, new int[][]{new int[]{0, -160}, new int[]{64, -160}, new int[]{128, -160}, new int[]{0, -96}, new int[]{64, -96}, new int[]{128, -96}}, new int[][]{new int[]{-96, 32}, new int[]{-32, 32}, new int[]{32, 32}, new int[]{-96, 96}, new int[]{-32, 96}, new int[]{32, 96}}, new int[][]{new int[]{-96, -96}, new int[]{-32, -96}, new int[]{32, -96}, new int[]{-96, 32}, new int[]{-32, 32}, new int[]{32, 32}}, new int[][]{new int[]{-96, -160}, new int[]{-32, -160}, new int[]{32, -160}, new int[]{-96, -96}, new int[]{-32, -96}, new int[]{32, -96}}, new int[][]{new int[]{-192, 32}, new int[]{-128, 32}, new int[]{-64, 32}, new int[]{-192, 96}, new int[]{-128, 96}, new int[]{-64, 96}}, new int[][]{new int[]{-192, -96}, new int[]{-128, -96}, new int[]{-64, -96}, new int[]{-192, 32}, new int[]{-128, 32}, new int[]{-64, 32}}, new int[][]{new int[]{-192, -160}, new int[]{-128, -160}, new int[]{-64, -160}, new int[]{-192, -96}, new int[]{-128, -96}, new int[]{-64, -96}}};
    /**
     * The one Point captured by every slot command. moveToCell changes it in place, so the
     * commands follow the new cell.
     */
    Point cell = null;
    /**
     * Index into SLOT_OFFSETS, from 0 to 8. Value 4 is the layout interior cells get.
     */
    int layoutIndex = 4;
    Command closeCommand = null;
    ScaleAnimation slotAnimation = null;
    Button backdrop = null;
    BasePanel rangeRing = null;
    /**
     * Starts empty, so onUpdate and moveToCell loop zero times before createViews runs.
     */
    Panel[] slots = new Panel[0];
    BasePanel selectionFrame = null;
    private int anchorX;
    private int anchorY;
    public int[] towerIds;

    public TowerBuildPage(int anchorX, int anchorY, Point cellPosition, int[] towerIds) {
        // The level in play at construction time. chooseLayout reads the map size from it.
        this.playScene = ZombieGame.getInstance().level;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.towerIds = towerIds;
        // Copied, so later moveToCell edits never change the caller's Point.
        this.cell = Point.of(cellPosition.x, cellPosition.y);
    }

    /**
     * Point x is treated as the map row and y as the column. The top two rows pick a downward
     * layout and the last row an upward one. Column 0 and the last column push slots inward. For
     * example, row 0 in the last column gives 6: slots to the left and below. A single-row map
     * matches the top case first.
     */
    private int chooseLayout(int row, int col) {
        // Interior rows keep 1 for column 0, which puts the slots to the right. The last column
        // gets 7 and all others 4. For example, row 3 of 10 at column 0 gives 1.
        int result = 1;
        int rows = this.playScene.map.rows;
        int cols = this.playScene.map.columns;
        if (row == 0 || row == 1) {
            result = col == 0 ? 0 : col == cols - 1 ? 6 : 3;
        } else if (row == rows - 1) {
            // On the bottom row, column 0 gives 2, the last column 8 and any other column 5. All
            // three put the slots above the cell.
            result = col == 0 ? 2 : col == cols - 1 ? 8 : 5;
        } else if (col != 0) {
            result = col == cols - 1 ? 7 : 4;
        }
        return result;
    }

    @Override
    public final void activate() {
        super.activate();
        if (ZombieGame.tutorialActive && !ZombieGame.guideShowing && ZombieGame.guideIndex == 7) {
            ZombieGame.showGuide(this);
        }
    }

    @Override
    public final void handleMessage(int msg, Object[] args) {
        super.handleMessage(msg, args);
        switch (msg) {
            case 10010:
                // args come from a slot command: the tower id as an Integer and the shared cell
                // Point.
                int towerId = ((Integer) args[0]).intValue();
                Point cellPosition = (Point) args[1];
                // Only closes and builds when tryBuyTower allows it; otherwise the panel stays open.
                if (ZombieGame.getInstance().level.tryBuyTower(towerId)) {
                    close();
                    ZombieGame.getInstance().level.buildTower(towerId, cellPosition.x, cellPosition.y);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void moveToCell(Point cellPosition, int cellWidth, int cellHeight) {
        // Restarts the slots' scale animation for the new cell.
        this.slotAnimation.reset();
        // Moved in place: the slots' commands hold this Point.
        this.cell.x = cellPosition.x;
        this.cell.y = cellPosition.y;
        // Anchor is the pixel centre of the cell. The column (y) drives X and the row (x) drives
        // Y, e.g. cell (2,3) with 64x64 cells gives anchor (224,160).
        this.anchorX = (cellPosition.y * cellWidth) + (cellWidth / 2);
        this.anchorY = (cellPosition.x * cellHeight) + (cellHeight / 2);
        // Layout is recomputed because the new cell may sit on a different edge.
        this.layoutIndex = chooseLayout(cellPosition.x, cellPosition.y);
        // The ring's origin is the anchor itself, while the frame is shifted by half its 64 px
        // size.
        this.rangeRing.bounds.origin.x = this.anchorX;
        this.rangeRing.bounds.origin.y = this.anchorY;
        // selectionFrame is released while the page is closed; layoutViews places a new one.
        if (this.selectionFrame != null) {
            this.selectionFrame.bounds.origin.x = this.anchorX - 32;
            this.selectionFrame.bounds.origin.y = this.anchorY - 32;
        }
        // With layout 4 and anchor (224, 160), slot 0 goes to (128, 64).
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i].bounds.origin.x = this.anchorX + SLOT_OFFSETS[this.layoutIndex][i][0];
            this.slots[i].bounds.origin.y = this.anchorY + SLOT_OFFSETS[this.layoutIndex][i][1];
            // Pivot is the slot's centre (half of 64), so scale animations grow from the middle.
            this.slots[i].setPivot(this.slots[i].bounds.origin.x + this.slots[i].posX + this.slots[i].offsetX + 32, this.slots[i].bounds.origin.y + this.slots[i].posY + this.slots[i].offsetY + 32);
        }
    }

    @Override
    public final void createCommands() {
        this.closeCommand = Command.create(this, 10002, null);
    }

    @Override
    public final void createViews() {
        this.backdrop = new Button();
        this.backdrop.setFlags(9);
        this.backdrop.getProperties().put("CLICK", this.closeCommand);
        this.rangeRing = new BasePanel();
        this.rangeRing.renderer = new GlowFrame(this.rangeRing, GameConstants.pngFiles[261]);
        this.selectionFrame = new BasePanel();
        // A 64 by 64 animation anchored at (32, 32), matching the anchor minus 32 placement.
        this.selectionFrame.renderer = new SpriteAnimationRenderer(this.selectionFrame, GameConstants.abinFiles[69], 64, 64, 32, 32, 0);
        // One slot per tower id. Each slot's command captures the id and the Point held in cell,
        // which moveToCell moves in place.
        this.slots = new Panel[this.towerIds.length];
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = new Panel();
            this.slots[i].renderer = new TowerCard(this.slots[i], this.towerIds[i], (byte) 0);
            this.slots[i].setClickListener(Command.create(this, 10010, new Object[]{Integer.valueOf(this.towerIds[i]), this.cell}));
        }
        // slotAnimation is only created in createAnimations, so that must run before this method.
        this.slotAnimation.clearTargets();
        this.slotAnimation.addTargets(this.slots);
    }

    @Override
    public final void layoutViews() {
        // Clearing children first lets layout run repeatedly without duplicating nodes.
        this.children.clear();
        // Reset before the targets are added again at the end of layout.
        this.slotAnimation.reset();
        placeAt(this.rangeRing, this.anchorX, this.anchorY);
        placeAt(this.selectionFrame, this.anchorX - 32, this.anchorY - 32);
        placeAt(this.backdrop, 0, 0);
        // The layout comes from the stored cell, so slots next to a map edge are pushed inward.
        this.layoutIndex = chooseLayout(this.cell.x, this.cell.y);
        for (int i = 0; i < this.slots.length; i++) {
            placeAt(this.slots[i], this.anchorX + SLOT_OFFSETS[this.layoutIndex][i][0], this.anchorY + SLOT_OFFSETS[this.layoutIndex][i][1]);
            // The pivot is the slot's centre, computed the same way as in moveToCell.
            this.slots[i].setPivot(this.slots[i].bounds.origin.x + this.slots[i].posX + this.slots[i].offsetX + 32, this.slots[i].bounds.origin.y + this.slots[i].posY + this.slots[i].offsetY + 32);
        }
        this.slotAnimation.addTargets(this.slots);
    }

    @Override
    public final void onUpdate() {
        super.onUpdate();
        for (int i = 0; i < this.slots.length; i++) {
            // Tower costs are read with a stride of 3 per tower id.
            int cost = LevelTable.getPrice(this.towerIds[i] * 3);
            // Palette is 0 when current money covers the cost and 1 otherwise.
            this.slots[i].setPalette(ZombieGame.getInstance().level.getMoney() >= cost ? 0 : 1);
        }
    }

    @Override
    public final void releaseViews() {
        // The slots and the range ring are kept. moveToCell skips a null selection frame.
        this.backdrop = null;
        this.selectionFrame = null;
    }

    public final Panel getFirstSlot() {
        // Throws when no tower ids were given, and before createViews, because slots is then
        // empty.
        return this.slots[0];
    }

    @Override
    public final void createAnimations() {
        // Clears earlier timers so repeated calls leave a single slot animation.
        this.timers.clear();
        this.slotAnimation = new ScaleAnimation();
        this.timers.add(this.slotAnimation);
    }
}
