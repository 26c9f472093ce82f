/*
 * Button that can fill itself with an overlay colour and fires a click Command stored under the
 * "CLICK" property. The constructor points that command at the button itself with message 0.
 * setFlags can point it somewhere else, and onTouch either forwards the touch to a child hit
 * target or calls the command target's handleMessage.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.geom.Size;

public class Button extends UiComponent {

	private int overlayColor = 0;
	
	private int	alpha		= 159;
	
	// bit flags: 0x02/0x04 draw an overlay, 0x20 ignores touches,
	// 0x08/0x10/0x40 reconfigure the click command
	private int flags = 9;
	
	private boolean pressed = false;
	
	public Button(){
		Command listener = Command.create(this, 0, null);
		getProperties().put("CLICK", listener);
		this.bounds = Rect2.of(Point.of(0, 0), Size.of(0, 0));
	}
	
	@Override
	public final void onDraw(GraphicsCanvas g) {
		// Colour and alpha are saved and restored so the overlay settings do not leak into later
		// drawing.
		int oldCol = g.getColor();
		int oldAlpha = g.getAlpha();
		if ((flags & 2) != 0) {
			g.setAlphaValue(alpha);
			g.clearWithColor(overlayColor);
		}
		if ((flags & 4) != 0) {
			g.setAlphaValue(0xff);
			g.clearWithColor(overlayColor);
		}
		g.setColor(oldCol);
		g.setAlphaValue(oldAlpha);
	}
	
	@Override
	public final boolean hitTest(int x, int y) {
		if((flags & 0x20) != 0){
			return false;
		}
		hitTarget = this;
		return true;
	}
	
	@Override
	public final void onTouch(int x, int y) {
		// Forwarding happens only when hitTarget names another component, and the coordinates are
		// shifted into this button's local space first.
		if(hitTarget != null && hitTarget != this){
			hitTarget.onTouch(x - bounds.origin.x, y - bounds.origin.y);
			return;
		}else{
			Command listener = (Command) getProperties().get("CLICK");
			if(listener != null){
				listener.getTarget().handleMessage(listener.getMessageId(), listener.getArgs());
			}
		}
	}
	
	public final void setFlags(int state) {
		flags = state;
		Command listener = (Command) getProperties().get("CLICK");
		// The checks are ordered, so 0x08 beats 0x10, which beats 0x40. With none of them set, the
		// command is left as it was.
		if ((flags & 8) != 0) {
			listener.setTarget(this);
			listener.setMessageId(0);
			listener.clearArgs();
		} else if((flags & 0x10) != 0){
			listener.setTarget(this);
			listener.setMessageId(10009);
			listener.clearArgs();
		} else if((flags & 0x40) != 0){
			assert parent != null : "未曾加入任何一个页面中。。。";
			listener.setTarget(parent);
			listener.setMessageId(10002);
			listener.clearArgs();
		}
	}
}
