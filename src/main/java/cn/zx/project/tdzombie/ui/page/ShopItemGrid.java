/*
 * Renders the shop's single-row item list. For each visible cell it works out the list position as
 * scrollOffset plus the cell index. It picks a frame from one icon sprite sheet by that position,
 * by whether the item is owned and by whether the cell is selected, then draws the icon at the
 * cell's bottom centre. Pressed and disabled states draw exactly like idle.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * 能力界面
 */
public final class ShopItemGrid extends ComponentRenderer
{
	/**
	 * The page whose list this draws.
	 */
	final ShopPage owner;
	private MatrixPanel list = null;
	private Sprite icon = null;
	
	public ShopItemGrid(ShopPage owner, final UiComponent component)
	{
		super(component);
		this.owner = owner;
		// Fixed to the 650 × 105 size the page lays out for this list.
		component.bounds = Rect2.of(0, 0, 650, 105);
		list = (MatrixPanel) component;
		icon = (Sprite) ZombieGame.getInstance().spriteFactory.getResource(GameConstants.abinFiles[20]);
	}
	
	@Override public final void drawIdle(final GraphicsCanvas canvas, final UiComponent component)
	{
		// The cell origin adds the panel position, the component offset, the bounds origin and the
		// grid offset. baseY below uses the same sum in y.
		final int baseX = list.posX + component.offsetX + list.bounds.origin.x + list.gridOffsetX;
		final int baseY = list.posY + component.offsetY + list.bounds.origin.y + list.gridOffsetY;
		
		// Only one row of columns cells is drawn, so row is always 0.
		for (int i = 0; i < list.columns; ++i)
		{
			// Cells past the end of the list are left blank.
			if (list.scrollOffset + i >= ShopPage.ITEM_IDS.length) continue;
			int row = i / list.columns;
			int col = i % list.columns;
			
			int frame = list.scrollOffset + i;
			
			boolean gray = false;
			// frames after the sixth item skip one slot in the sprite sheet
			if (list.scrollOffset + i >= 6) ++frame;
			
			// Each item has two frames, normal then highlighted. With scrollOffset 5, cell 2 is
			// position 7, giving frame (7 + 1) * 2 = 16, or 17 when the item is owned and
			// selected.
			frame = frame * 2;
			
			// Items not owned are drawn grey and are never highlighted.
			if (!ZombieGame.getSaveManager().isAvailable(ShopPage.ITEM_IDS[list.scrollOffset + i]))
			{
				gray = true;
			}
			else if (list.getSelIndex() == i)
			{
				++frame;
			}
			
			// The icon is anchored at the bottom centre of its cell.
			icon.drawFlipped(canvas.getCanvas(), baseX + col * list.cellWidth + list.cellWidth / 2, baseY + row * list.cellHeight + list.cellHeight, false, false, frame, 0, gray ? 1 : 0);
		}
	}
	
	@Override public final void drawPressed(final GraphicsCanvas canvas, final UiComponent component)
	{
		this.drawIdle(canvas, component);
	}
	
	@Override public final void drawDisabled(final GraphicsCanvas canvas, final UiComponent component)
	{
		this.drawIdle(canvas, component);
	}
}
