/*
 * A renderer with no visuals that only gives its owner a 100x70 hit area. CardPage uses it for its
 * OK button.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.geom.Rect2;

public final class BlankRenderer extends ComponentRenderer {

	public BlankRenderer(UiComponent owner) {
		super(owner);
		// Creating this renderer resizes the owner to 100x70. draw paints nothing.
		owner.bounds = Rect2.of(0, 0, 100, 70);
	}

	@Override
	public final void draw(GraphicsCanvas g) {

	}
}
