/*
 * Sets each target's offsetY to amplitudes[count] times the sine of angles[count], moving from
 * about 0 to -512. count advances once per update, and the animation stops after the 12th entry or
 * when message 10000 arrives.
 */
package cn.zx.android.client.engine.widget.animation;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.ui2.UiComponent;

import java.util.Iterator;

/**
 * 通过给定的角度轨迹和位移量轨迹产生一个振荡位移并应用到指定的组件中去。
 * @see Animation
 *
 */

public final class SwingAnimation extends Animation{

	public static final int[] amplitudes = { 2, 4, 8, 16, 32, 128, 512, 512, 512, 512, 512, 512 };
	public static final int[] angles = { 180, 135, 90, 45, 0, -45, -90, -90, -90, -90, -90, -90 };
	
	Command listener = null;
	
	public SwingAnimation() {
	}

	@Override
	public final void run() {

		if (!running) {
			return;
		}
		
		for (Iterator it = targets.iterator(); it.hasNext();) {
			UiComponent comp = (UiComponent) it.next();
			// Count 4 gives 32*sin(0) = 0, and count 5 gives 128*sin(-45°), about -90.5, cast to
			// -90.
			comp.offsetY = (int)(amplitudes[count] * Math.sin(Math.PI * angles[count] / 180));
		}
	}

	@Override
	public final void handleMessage(int option, Object[] args) {
		// The base class handles every message first; only 10000 adds behaviour here.
		super.handleMessage(option, args);
		switch(option){
		case 10000:
			stop();
			break;
		default:
		}
	}
	
	@Override
	public final void start() {
		super.start();

		for (Iterator it = targets.iterator(); it.hasNext();) {
			UiComponent comp = (UiComponent) it.next();
			comp.offsetY = (int)(amplitudes[count] * Math.sin(Math.PI * angles[count] / 180));
		}
	}


	@Override
	public final void update() {

		super.update();
		
		if(!running){
			return;
		}

		// The final entries all give -512, so the target holds there until the animation stops.
		if (count < amplitudes.length) {
			count++;
			if (count >= amplitudes.length) {
				stop();
			}
		}
	}
}
