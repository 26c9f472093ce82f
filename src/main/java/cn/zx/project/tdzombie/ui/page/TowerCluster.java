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

public final class TowerCluster extends PageBase {
    // Slot offsets per layout (see hitTest), six slots each.
    public static final int[][][] SLOT_OFFSETS = {new int[][]{new int[]{0, 32}, new int[]{64, 32}, new int[]{128, 32}, new int[]{0, 96}, new int[]{64, 96}, new int[]{128, 96}}, new int[][]{new int[]{0, -96}, new int[]{64, -96}, new int[]{128, -96}, new int[]{0, 32}, new int[]{64, 32}, new int[]{128, 32}}, new int[][]{new int[]{0, -160}, new int[]{64, -160}, new int[]{128, -160}, new int[]{0, -96}, new int[]{64, -96}, new int[]{128, -96}}, new int[][]{new int[]{-96, 32}, new int[]{-32, 32}, new int[]{32, 32}, new int[]{-96, 96}, new int[]{-32, 96}, new int[]{32, 96}}, new int[][]{new int[]{-96, -96}, new int[]{-32, -96}, new int[]{32, -96}, new int[]{-96, 32}, new int[]{-32, 32}, new int[]{32, 32}}, new int[][]{new int[]{-96, -160}, new int[]{-32, -160}, new int[]{32, -160}, new int[]{-96, -96}, new int[]{-32, -96}, new int[]{32, -96}}, new int[][]{new int[]{-192, 32}, new int[]{-128, 32}, new int[]{-64, 32}, new int[]{-192, 96}, new int[]{-128, 96}, new int[]{-64, 96}}, new int[][]{new int[]{-192, -96}, new int[]{-128, -96}, new int[]{-64, -96}, new int[]{-192, 32}, new int[]{-128, 32}, new int[]{-64, 32}}, new int[][]{new int[]{-192, -160}, new int[]{-128, -160}, new int[]{-64, -160}, new int[]{-192, -96}, new int[]{-128, -96}, new int[]{-64, -96}}};
    Point cell = null;
    int layoutIndex = 4;
    Command clickAction = null;
    ScaleAnimation spriteGroup = null;
    Button rootNode = null;
    BasePanel towerNode = null;
    Panel[] slots = new Panel[0];
    BasePanel shadowNode = null;
    private int anchorX;
    private int anchorY;
    public int[] slotIds;

    public TowerCluster(int dx, int dy, Point cellPosition, int[] slotIds) {
        this.playScene = ZombieGame.getInstance().level;
        this.anchorX = dx;
        this.anchorY = dy;
        this.slotIds = slotIds;
        this.cell = Point.of(cellPosition.x, cellPosition.y);
    }

    /**
     * Point x is treated as the map row and y as the column. The top two rows pick a downward
     * layout and the last row an upward one. Column 0 and the last column push slots inward. For
     * example, row 0 in the last column gives 6: slots to the left and below. A single-row map
     * matches the top case first.
     */
    private int hitTest(int row, int col) {
        int result = 1;
        int rows = this.playScene.map.rows;
        int cols = this.playScene.map.columns;
        if (row == 0 || row == 1) {
            result = col == 0 ? 0 : col == cols + (-1) ? 6 : 3;
        } else if (row == rows - 1) {
            result = col == 0 ? 2 : col == cols + (-1) ? 8 : 5;
        } else if (col != 0) {
            result = col == cols + (-1) ? 7 : 4;
        }
        return result;
    }

    @Override
    public final void activate() {
        super.activate();
        if (ZombieGame.tutorialActive && !ZombieGame.guideShowing && ZombieGame.guideIndex == 7) {
            ZombieGame.getInstance();
            ZombieGame.showGuide(this);
        }
    }

    @Override
    public final void handleMessage(int msg, Object[] args) {
        super.handleMessage(msg, args);
        switch (msg) {
            case 10010:
                int slotId = ((Integer) args[0]).intValue();
                Point cellPosition = (Point) args[1];
                // Only closes and builds when canBuild allows it; otherwise the panel stays open.
                if (ZombieGame.getInstance().level.tryBuyTower(slotId)) {
                    close();
                    ZombieGame.getInstance().level.buildTower(slotId, cellPosition.x, cellPosition.y);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void placeAt(Point cellPosition, int cellWidth, int cellHeight) {
        this.spriteGroup.reset();
        // Moved in place: the slots' commands hold this Point.
        this.cell.x = cellPosition.x;
        this.cell.y = cellPosition.y;
        // Anchor is the pixel centre of the cell. The column (y) drives X and the row (x) drives
        // Y, e.g. cell (2,3) with 64x64 cells gives anchor (224,160).
        this.anchorX = (cellPosition.y * cellWidth) + (cellWidth / 2);
        this.anchorY = (cellPosition.x * cellHeight) + (cellHeight / 2);
        // Layout is recomputed because the new cell may sit on a different edge.
        this.layoutIndex = hitTest(cellPosition.x, cellPosition.y);
        this.towerNode.bounds.origin.x = this.anchorX;
        this.towerNode.bounds.origin.y = this.anchorY;
        // shadowNode is released while the page is closed; layoutViews places a new one.
        if (this.shadowNode != null) {
            this.shadowNode.bounds.origin.x = this.anchorX - 32;
            this.shadowNode.bounds.origin.y = this.anchorY - 32;
        }
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i].bounds.origin.x = this.anchorX + SLOT_OFFSETS[this.layoutIndex][i][0];
            this.slots[i].bounds.origin.y = this.anchorY + SLOT_OFFSETS[this.layoutIndex][i][1];
            // Pivot is the slot's centre (half of 64), so scale animations grow from the middle.
            this.slots[i].setPivot(this.slots[i].bounds.origin.x + this.slots[i].posX + this.slots[i].offsetX + 32, this.slots[i].bounds.origin.y + this.slots[i].posY + this.slots[i].offsetY + 32);
        }
    }

    @Override
    public final void createCommands() {
        this.clickAction = Command.create(this, 10002, null);
    }

    @Override
    public final void createViews() {
        this.rootNode = new Button();
        this.rootNode.setFlags(9);
        this.rootNode.getProperties().put("CLICK", this.clickAction);
        this.towerNode = new BasePanel();
        this.towerNode.renderer = new GlowFrame(this.towerNode, GameConstants.pngFiles[261]);
        this.shadowNode = new BasePanel();
        this.shadowNode.renderer = new SpriteAnimationRenderer(this.shadowNode, GameConstants.abinFiles[69], 64, 64, 32, 32, 0);
        // One slot per tower id. Each slot's command captures the id and the Point held in cell,
        // which placeAt moves in place.
        this.slots = new Panel[this.slotIds.length];
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = new Panel();
            this.slots[i].renderer = new TowerCard(this.slots[i], this.slotIds[i], (byte) 0);
            Command command = Command.create(this, 10010, new Object[]{Integer.valueOf(this.slotIds[i]), this.cell});
            this.slots[i].setClickListener(command);
        }
        // spriteGroup is only created in createAnimations, so that must run before this method.
        this.spriteGroup.clearTargets();
        this.spriteGroup.addTargets(this.slots);
    }

    @Override
    public final void layoutViews() {
        // Clearing children first lets layout run repeatedly without duplicating nodes.
        this.children.clear();
        this.spriteGroup.reset();
        placeAt(this.towerNode, this.anchorX, this.anchorY);
        placeAt(this.shadowNode, this.anchorX - 32, this.anchorY - 32);
        placeAt(this.rootNode, 0, 0);
        this.layoutIndex = hitTest(this.cell.x, this.cell.y);
        for (int i = 0; i < this.slots.length; i++) {
            placeAt(this.slots[i], this.anchorX + SLOT_OFFSETS[this.layoutIndex][i][0], this.anchorY + SLOT_OFFSETS[this.layoutIndex][i][1]);
            this.slots[i].setPivot(this.slots[i].bounds.origin.x + this.slots[i].posX + this.slots[i].offsetX + 32, this.slots[i].bounds.origin.y + this.slots[i].posY + this.slots[i].offsetY + 32);
        }
        this.spriteGroup.addTargets(this.slots);
    }

    @Override
    public final void onUpdate() {
        super.onUpdate();
        for (int i = 0; i < this.slots.length; i++) {
            // Tower costs are read with a stride of 3 per tower id.
            int cost = LevelTable.getPrice(this.slotIds[i] * 3);
            // Opacity is 0 when current money covers the cost and 1 otherwise.
            this.slots[i].setPalette(ZombieGame.getInstance().level.getMoney() >= cost ? 0 : 1);
        }
    }

    @Override
    public final void releaseViews() {
        this.rootNode = null;
        this.shadowNode = null;
    }

    public final Panel getFirstSlot() {
        return this.slots[0];
    }

    @Override
    public final void createAnimations() {
        this.timers.clear();
        this.spriteGroup = new ScaleAnimation();
        this.timers.add(this.spriteGroup);
    }
}
