/*
 * Builds a loading screen with a LoadingBar as wide as the screen minus a margin, carrying five
 * captions keyed 0 to 80, and places it near the bottom edge. onDraw only fills the canvas with
 * one fixed colour.
 */
package cn.zx.android.client.engine.ui;

import java.util.Hashtable;

import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ui2.LoadingBar;
import cn.zx.android.client.engine.ui2.LoadingBarRenderer;

public final class LoadingScreen extends TouchContainer {

	LoadingBar loadingBar = null;
	GameThread thread = null;

	public LoadingScreen() {
		// 40 less than the screen width and placed at x 20, leaving 20 pixels on each side.
		this.loadingBar = new LoadingBar(GameThread.getInstance().screenSize.width - 40);
		this.loadingBar.renderer = new LoadingBarRenderer(this.loadingBar);
		Hashtable items = new Hashtable();
		// Keys are autoboxed Integers from 0 to 80 in steps of 20.
		items.put(0, "\u5fc3\u5fc3\u76f8\u6620\u7eb8\u5dfe");
		items.put(20, "\u6c83\u5c14\u739b\u53d1\u7968");
		items.put(40, "iMac\u4e00\u4f53\u673a");
		items.put(60, "\u4faf\u536b\u4e1c\u5b98\u573a\u7b14\u8bb0");
		items.put(80, "\u7f57\u6280\u65e0\u7ebf\u952e\u9f20\u5957\u88c5");
		this.loadingBar.setTexts(items);
		// The top edge sits 180 pixels above the bottom of the screen.
		this.placeAt(this.loadingBar, 20,
				GameThread.getInstance().screenSize.height - 180);
	}

	@Override
	public final void onDraw(GraphicsCanvas gc) {
		// The fill covers the whole canvas each time onDraw runs.
		gc.clearWithColor(16777215);
	}
}
