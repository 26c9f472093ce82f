/*
 * Full-screen dialog asking whether to turn sound on, with a yes button at the bottom-left and a
 * no button at the bottom-right. Each button's CLICK property holds a command with message 3 that
 * bundles two commands. The first sends 10001 (yes) or 10002 (no) to AudioManager.instance. The
 * second sends 10002 to this dialog, which TouchContainer.handleMessage treats as close.
 */
package cn.zx.android.client.engine.ui;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ui2.ButtonRenderer;
import cn.zx.android.client.engine.ui2.Panel;

public final class ConfirmDialog extends TouchContainer {

	Panel yesButton = null;
	Panel noButton = null;

	public ConfirmDialog() {
		Command audioYes = Command.create(AudioManager.instance,
				10001, null);
		Command audioNo = Command.create(AudioManager.instance,
				10002, null);
		Command closeSelf = Command.create(this, 10002, null);

		this.yesButton = new Panel();
		this.yesButton.renderer = ButtonRenderer.create(this.yesButton,
				Config.confirmImage);
		this.yesButton.getProperties().put("CLICK", Command.create(this,
				3, new Command[] { audioYes, closeSelf }));
		// Subtracting the button height puts its bottom edge 5 pixels above the screen bottom; a
		// 40-high button on a 480-high screen gets y=435.
		this.placeAt(
				this.yesButton,
				5,
				GameThread.getInstance().screenSize.height
						- this.yesButton.bounds.size.height - 5);
		this.noButton = new Panel();
		this.noButton.renderer = ButtonRenderer.create(this.noButton,
				Config.cancelImage);
		this.noButton.getProperties().put("CLICK", Command.create(this,
				3, new Command[] { audioNo, closeSelf }));
		this.placeAt(this.noButton, GameThread.getInstance().screenSize.width
				- this.noButton.bounds.size.width - 5,
				GameThread.getInstance().screenSize.height
						- this.noButton.bounds.size.height - 5);
	}

	@Override
	public final void onDraw(GraphicsCanvas gc) {
		// Clears the whole surface, then draws the question at the canvas centre.
		gc.clearWithColor(16777215);
		gc.setTextSize(Config.fontMedium);
		gc.setColor(0);
		gc.drawText("是否打开声音？", gc.getWidth() / 2,
				gc.getHeight() / 2, 33);
	}

}
