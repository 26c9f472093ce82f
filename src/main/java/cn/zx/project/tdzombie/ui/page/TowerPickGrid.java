/*
 * Draws the equip screen's row of tower slots, paging through the owner EquipmentPanel's
 * availableIds by the list's scrollOffset. The owner's availableIds, slotStates and slotCount are
 * shared state read on every draw. portraits is a cached array indexed like availableIds, so
 * refresh must run after the owner rebuilds them. Each filled cell draws the plate, a scaled
 * portrait, the mark when its slot state is 1, and for a locked id the lock and a price from the
 * save manager. The pressed and disabled states draw exactly as idle.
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
 * Tower row of the equip screen, one page of six slots from the owner's availableIds. Each slot
 * shows the tower portrait on its plate, the equipped mark for slot state 1, and the lock with the
 * price for a cannon not yet bought. Padding slots stay empty.
 */
public final class TowerPickGrid extends ComponentRenderer {
    final EquipmentPanel owner;
    private MatrixPanel list = null;
    private ImageElement[] portraits = new ImageElement[0];
    private ImageElement plate = null;
    private ImageElement mark = null;
    private ImageElement lock = null;

    public TowerPickGrid(EquipmentPanel owner, MatrixPanel list) {
        super(list);
        this.owner = owner;
        // Six 95 x 109 cells, the size the equip screen lays out for this row.
        list.bounds = Rect2.of(0, 0, 570, 109);
        this.list = list;
        // Loaded once and reused for every cell on every draw.
        this.plate = ZombieGame.getBitmapAt(92);
        this.mark = ZombieGame.getBitmapAt(177);
        this.lock = ZombieGame.getBitmapAt(222);
        refresh();
    }

    /**
     * Reloads the portraits and the page count after the owner rebuilt availableIds, for example
     * when a cannon was bought.
     */
    public final void refresh() {
        // slotCount may exceed availableIds.length. The extra cells are padding, and drawIdle
        // skips them.
        this.list.setItemCount(this.owner.slotCount);
        // Rebuilt at the new length so that portrait indexes stay aligned with availableIds.
        this.portraits = new ImageElement[this.owner.availableIds.length];
        for (int i = 0; i < this.portraits.length; i++) {
            this.portraits[i] = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(TextTable.getPortraitFile(this.owner.availableIds[i]));
        }
    }

    @Override
    public final void drawIdle(GraphicsCanvas g, UiComponent c) {
        // Screen origin of the grid: the list position plus the component offset, the bounds
        // origin and the grid offset.
        int left = this.list.posX + c.offsetX + this.list.bounds.origin.x + this.list.gridOffsetX;
        int top = this.list.posY + c.offsetY + this.list.bounds.origin.y + this.list.gridOffsetY;
        for (int i = 0; i < this.list.cellCount; i++) {
            // scrollOffset turns a page-relative cell into an index into availableIds; with
            // scrollOffset 6, cell 0 draws slot 6.
            int slot = this.list.scrollOffset + i;
            // A cell past the end of availableIds is padding and is left blank.
            if (slot >= this.portraits.length) {
                continue;
            }
            int id = this.owner.availableIds[slot];
            // Cell centre; the portrait is drawn at three-quarter scale about it.
            int x = left + (i % this.list.columns) * this.list.cellWidth + this.list.cellWidth / 2;
            int y = top + (i / this.list.columns) * this.list.cellHeight + this.list.cellHeight / 2;
            ImageElement portrait = this.portraits[slot];
            g.drawImage(this.plate, x, y, 3);
            // The pivot is the cell centre, so the 0.75 scale shrinks the portrait toward the same
            // point where the plate and mark are anchored.
            GraphicsCanvas.drawImageTransformed(g.getCanvas(), portrait, 0, 0, portrait.getWidth(), portrait.getHeight(), 0, x, y, 3, null, x, y, 0.75F, 0.75F);
            if (this.owner.slotStates[slot] == 1) {
                g.drawImage(this.mark, x, y, 3);
            }
            // Cannons 12-17 not yet bought: item id - 12 in the shop.
            if (!ZombieGame.getInstance().unlockedFlags[id]) {
                g.drawImage(this.lock, x, y, 3);
                g.setTextSize(20);
                // The price sits 30 pixels below the cell centre, under the lock; for id 14 it
                // shows the price of shop item 2.
                g.drawTextOutlined(ZombieGame.getSaveManager().getPrice(id - 12) + "元", x, y + 30, 17, 16777215, 0);
            }
        }
    }

    @Override
    public final void drawPressed(GraphicsCanvas g, UiComponent c) {
        // Delegates, so pressing the row does not change how it looks.
        this.drawIdle(g, c);
    }

    @Override
    public final void drawDisabled(GraphicsCanvas g, UiComponent c) {
        this.drawIdle(g, c);
    }
}
