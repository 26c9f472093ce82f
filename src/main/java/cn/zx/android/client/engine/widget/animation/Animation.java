/*
 * Base for animations that act on several components. Each target is registered both in that
 * component's timers and in targets, and clearTargets removes the link on both sides.
 */
package cn.zx.android.client.engine.widget.animation;

import cn.zx.android.client.engine.action.TimedAction;
import cn.zx.android.client.engine.ui2.UiComponent;

import java.util.Iterator;
import java.util.Vector;

public abstract class Animation extends TimedAction {

	public Vector targets = new Vector();

	public final void addTargets(UiComponent... components) {
		for(UiComponent target : components){
			target.timers.add(this);
			targets.add(target);
		}
	}

	public final void clearTargets() {
		for (Iterator it = targets.iterator(); it.hasNext();) {
			UiComponent comp = (UiComponent) it.next();
			comp.timers.remove(this);
		}
		targets.clear();
	}
}
