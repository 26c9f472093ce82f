/*
 * Sets each target's offsetY to amplitudes[count] times the sine of angles[count]. count advances
 * once per update, and the animation stops once count passes the last of the 11 entries.
 */
package cn.zx.android.client.engine.widget.animation;

import cn.zx.android.client.engine.ui2.UiComponent;

import java.util.Iterator;

/**
 * 通过给定的角度轨迹和位移量轨迹产生一个衰减位移并应用到指定的组件中去。
 * @see Animation
 * 
 */

public final class DecayAnimation extends Animation{

	public static final int[] amplitudes = { 512, 128, 64, 32, 16, 8, 6, 4, 3, 2, 1 };
	public static final int[] angles = { -90, -45, 0, 45, 90, 135, 180, 225, 270, 315, 360 };

	public DecayAnimation() {
	}

	@Override
	public final void run() {

		if (!running) {
			return;
		}
		
		for (Iterator it = targets.iterator(); it.hasNext();) {
			UiComponent comp = (UiComponent) it.next();
			// Count 0 gives 512*sin(-90°) = -512, and count 1 gives 128*sin(-45°), about -90.5,
			// cast to -90.
			comp.offsetY = (int)(amplitudes[count] * Math.sin(Math.PI * angles[count] / 180));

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

		// Both tables are indexed by the same count, so they must stay the same length.
		if (count < amplitudes.length) {
			count++;
			if (count >= amplitudes.length) {
				stop();
			}
		}
	}
	

}
