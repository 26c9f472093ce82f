/*
 * Draws the monster sprites for an EquipmentPanel's monster list inside a MatrixPanel, working out
 * each cell's position from the panel's column count and cell size. The constructor fixes the
 * panel bounds and loads one sprite per monster id, so the number drawn is fixed when the renderer
 * is built. Pressed and disabled states draw exactly as idle.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.ItemTable;

/**
 * The level's monsters on the equip screen, one per cell of the owner's monsterIds, each standing on
 * the bottom centre of its cell in the first frame of its walk.
 */
public final class LevelMonsterGrid extends ComponentRenderer {
    final EquipmentPanel owner;
    private MatrixPanel list = null;
    private Sprite[] monsters = new Sprite[0];

    public LevelMonsterGrid(EquipmentPanel owner, MatrixPanel list, int height) {
        super(list);
        this.owner = owner;
        // Five cells across, as many rows as the owner counted.
        list.bounds = Rect2.of(0, 0, 600, height);
        this.list = list;
        // Filled in monsterIds order, so sprite i belongs to monster id i and to cell i.
        this.monsters = new Sprite[owner.monsterIds.length];
        for (int i = 0; i < this.monsters.length; i++) {
            this.monsters[i] = (Sprite) ZombieGame.getInstance().spriteFactory.getResource(ItemTable.getSpriteFile(owner.monsterIds[i]));
        }
    }

    @Override
    public final void drawIdle(GraphicsCanvas g, UiComponent c) {
        // The grid origin is the list position plus the component offset, the bounds origin and
        // the grid offset.
        int left = this.list.posX + c.offsetX + this.list.bounds.origin.x + this.list.gridOffsetX;
        int top = this.list.posY + c.offsetY + this.list.bounds.origin.y + this.list.gridOffsetY;
        for (int i = 0; i < this.monsters.length; i++) {
            // Cells fill row by row. With 5 columns, index 7 goes to row 1, column 2.
            int row = i / this.list.columns;
            int col = i % this.list.columns;
            // Each sprite sits at its cell's horizontal centre, 10 px above the cell bottom. With
            // 120 x 100 cells, cell 0 draws at (left + 60, top + 90).
            this.monsters[i].drawAt(g.getCanvas(), left + col * this.list.cellWidth + this.list.cellWidth / 2,
                    top + row * this.list.cellHeight + this.list.cellHeight - 10, 0, 0);
        }
    }

    @Override
    public final void drawPressed(GraphicsCanvas g, UiComponent c) {
        this.drawIdle(g, c);
    }

    @Override
    public final void drawDisabled(GraphicsCanvas g, UiComponent c) {
        this.drawIdle(g, c);
    }
}
