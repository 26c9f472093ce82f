/*
 * Grid of selectable cells on a panel. A touch is mapped to a row and column, stored as selIndex
 * and passed on to Panel. Items are paged one screen (rows times columns) at a time, and
 * scrollNext and scrollPrev wrap around at either end.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.geom.Rect2;

public final class MatrixPanel extends Panel {

	public int cellCount;
	
	public int itemCount;
	public int scrollOffset;
	public int rows;
	public int columns;
	public int gridOffsetX;
	public int gridOffsetY;
	public int cellWidth;
	public int cellHeight;
	
	int selIndex = -1;
	
	private boolean scrollable;
	
	{
		 // This initializer runs before either constructor body, so cellCount starts at 3*4 = 12
		 // until a constructor or setGrid replaces it.
		 cellCount = 0;
		 itemCount = 0;
		 scrollOffset = 0;
		 rows = 3;
		 columns = 4;
		 gridOffsetX = 0;
		 gridOffsetY = 0;
		 cellWidth = 80;
		 cellHeight = 80;
		 scrollable = false;
		 
		 init();
	}
	
	public MatrixPanel(){
	}
	
	private void init(){
		cellCount = rows * columns;
	}
	
	public MatrixPanel(int gridRows, int gridCols, int startX, int cellW, int cellH, int count){
		rows = gridRows;
		columns = gridCols;
		cellCount = gridRows * gridCols;
		
		bounds = Rect2.of(0, 0, cellW * gridCols, cellH * gridRows);
		gridOffsetX = startX;
		gridOffsetY = 0;
		cellWidth = cellW;
		cellHeight = cellH;
		
		// This must come after cellCount is set, since setItemCount divides by it.
		setItemCount(count);
	}
	
	/**
	 * 设置子组件的布局和描述格子的尺寸
	 * @param x
	 * @param y
	 * @param cellW
	 * @param cellH
	 */
	public final void setLayout(int x, int y, int cellW, int cellH){
		gridOffsetX = x;
		gridOffsetY = y;
		cellWidth = cellW;
		cellHeight = cellH;
	}
	
	public final void setScrollable(boolean canScroll){
		scrollable = canScroll;
	}

	@Override
	public final void onTouch(int x, int y) {
		// The touch is made relative to the grid's top-left corner. For example, with 80-pixel
		// cells and 4 columns, local (170, 90) gives column 2, row 1, index 6.
		int localX = x - posX - bounds.origin.x - gridOffsetX;
		int localY = y - posY - bounds.origin.y - gridOffsetY;
		// Points left of or above the grid, or past its last column or row, leave selIndex
		// unchanged and are not passed on.
		if (localX < 0 || localY < 0) {
			return;
		}
		int col = localX / cellWidth;
		int row = localY / cellHeight;
		if (col >= columns || row >= rows) {
			return;
		}
		selIndex = col + row * columns;
		GameUtils.logDebug("Matrix Button selIndex : " + selIndex);
		super.onTouch(x, y);
	}

	/**
	 * 设置选中的菜单项
	 * 
	 * @param index
	 */
	public final void setSelIndex(int index) {
		selIndex = index;
	}

	/**
	 * 设置一个MatrixPanel中的按钮总数
	 * 
	 * @param count
	 */
	public final void setItemCount(int count) {
		// round up to a whole number of pages
		itemCount = (count % cellCount != 0) ? ((count / cellCount) * cellCount + cellCount)
				: (count);
	}

	/**
	 * itemCount is not recomputed here, so call setItemCount again after changing the grid.
	 */
	public final void setGrid(int gridRows, int gridCols) {
		rows = gridRows;
		columns = gridCols;
		cellCount = gridRows * gridCols;
	}

	public final int getSelIndex() {
		return selIndex;
	}

	
	public final void scrollNext(){
		if(itemCount == 0){
			return;
		}
		// With 12 cells and 24 items, offsets go 0, then 12, then back to 0.
		if (scrollOffset + cellCount >= itemCount) {
			scrollOffset = 0;
		} else {
			scrollOffset += cellCount;
		}
	}

	public final void scrollPrev(){
		if(itemCount == 0){
			return;
		}
		if (scrollOffset == 0) {
			// From the first page it jumps to the last one; with 12 cells and 24 items that is
			// offset 12.
			scrollOffset = itemCount - cellCount;
		} else {
			scrollOffset -= cellCount;
		}
	}
	
	public final boolean isScrollable() {
		return scrollable;
	}

}
