/*
 * Draws the loadout row inside a MatrixPanel and reads the slot contents from
 * ZombieGame.loadoutSlots on every frame, so changes appear without rebuilding anything. The
 * constructor fixes the panel bounds and loads the plate and lock bitmaps once, while tower
 * portraits are fetched from the image factory on each draw. Pressed and disabled states draw the
 * same as idle.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.TextTable;

/**
 * The six loadout slots of the equip screen, read from loadoutSlots on every draw: an empty plate
 * for -1, the lock for -2, otherwise the equipped tower's portrait on its plate.
 */
public final class LoadoutSlotGrid extends ComponentRenderer {
    final EquipmentPanel owner;
    private MatrixPanel list = null;
    private ImageElement plate = null;
    private ImageElement lock = null;

    public LoadoutSlotGrid(EquipmentPanel owner, MatrixPanel list) {
        super(list);
        this.owner = owner;
        // A 15 px inset and six 90 x 109 cells, as the equip screen lays out this row.
        list.bounds = Rect2.of(0, 0, 555, 109);
        this.list = list;
        this.plate = ZombieGame.getBitmapAt(92);
        this.lock = ZombieGame.getBitmapAt(222);
    }

    @Override
    public final void drawIdle(GraphicsCanvas g, UiComponent c) {
        int left = this.list.posX + c.offsetX + this.list.bounds.origin.x + this.list.gridOffsetX;
        int top = this.list.posY + c.offsetY + this.list.bounds.origin.y + this.list.gridOffsetY;
        // The slot count comes from loadoutSlots rather than from the grid, so any entries beyond
        // the first row's cells fall into further rows.
        int[] queue = ZombieGame.getInstance().loadoutSlots;
        for (int i = 0; i < queue.length; i++) {
            // Cell centres run row by row. With 6 columns and 90 x 109 cells, slot 2 centres at
            // (left + 225, top + 54).
            int x = left + (i % this.list.columns) * this.list.cellWidth + this.list.cellWidth / 2;
            int y = top + (i / this.list.columns) * this.list.cellHeight + this.list.cellHeight / 2;
            // A locked slot draws only the lock, with no plate beneath it.
            if (queue[i] == -2) {
                g.drawImage(this.lock, x, y, 3);
                continue;
            }
            g.drawImage(this.plate, x, y, 3);
            // -1 and any other negative value besides -2 leave just the empty plate.
            if (queue[i] >= 0) {
                ImageElement portrait = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(TextTable.getPortraitFile(queue[i]));
                // The portrait is drawn at 75% scale at the cell centre, using the same anchor
                // value 3 as the plate and the lock.
                GraphicsCanvas.drawImageTransformed(g.getCanvas(), portrait, 0, 0, portrait.getWidth(), portrait.getHeight(), 0, x, y, 3, null, x, y, 0.75F, 0.75F);
            }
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
