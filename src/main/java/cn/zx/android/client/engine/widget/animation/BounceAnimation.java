/*
 * Moves each target's offsetY down from the peak to 0 by step per run. It then waits pauseDuration
 * update calls and moves back up to the peak, where it stops.
 */
package cn.zx.android.client.engine.widget.animation;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.ui2.UiComponent;

import java.util.Iterator;

/**
 * 通过给定的步进值从而产生一个逐步到达峰值的窗口坐标偏移，并应用到特定的组件中去。
 * <p>
 * @see Animation
 * 
 */

public final class BounceAnimation extends Animation {

	public int step = 2;
	// 0: moving towards 0, 1: pausing, 2: moving back to the peak
	public int phase;
	private int pauseTicks = 0;
	public int pauseDuration = 50;
	
	Command listener = null;
	private int peak = 0;

	public BounceAnimation(int stepFactor, int pauseTicks) {
		phase = 0;
		step = stepFactor;
		pauseDuration = pauseTicks;
	}

	@Override
	public final void run() {

		if (!running) {
			return;
		}

		for (Iterator it = targets.iterator(); it.hasNext();) {
			UiComponent comp = (UiComponent) it.next();
			switch (phase) {
			case 0:
				// phase is shared by all targets, so the first target to reach 0 switches every
				// target to the pause.
				comp.offsetY -= step;
				if (comp.offsetY <= 0) {
					comp.offsetY=0;
					phase = 1;
					pauseTicks = 0;
				}
				break;
			case 1:
				break;
			case 2:
				comp.offsetY += step;
				if (comp.offsetY >= peak) {
					comp.offsetY=peak;
					stop();
				}
				break;
			default:
				break;
			}
		}
	}

	public final void setPeak(int y) {
		peak = y;
	}

	@Override
	public final void start() {
		super.start();

		for (Iterator it = targets.iterator(); it.hasNext();) {
			UiComponent comp = (UiComponent) it.next();
			// Every target is placed at peak, so setPeak must be called before start.
			comp.offsetY = peak;
			phase = 0;
		}
	}

	@Override
	public final void update() {

		super.update();

		// The pause counts update calls, not run calls; with pauseDuration 50, the targets wait 50
		// updates at 0.
		if (phase == 1) {
			pauseTicks++;
			if (pauseTicks >= pauseDuration) {
				phase++;
			}
		}

	}

}
