/*
 * Container panel whose final touch and drag handlers do nothing, so it swallows input; the no-arg
 * constructor gives 100 by 100 bounds and, in debug builds only, a renderer.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.touch.TouchEvent;
import cn.zx.android.client.engine.geom.Rect2;

public class BasePanel extends UiComponent {

	public BasePanel(){
		if(Config.debug){
			renderer = new ComponentRenderer(this);
			renderer.color = 255;
		}
		bounds = Rect2.of(0, 0, 100, 100);
	}
	
	public BasePanel(int w, int h) {
		bounds = Rect2.of(0, 0, w, h);
	}

	@Override
	public final void onTouch(int x, int y) {
	}
	
	@Override
	public final void onDrag(TouchEvent event) {
		
	}
}
