/*
 * Scales every target uniformly by scales[stepIndex]. The index advances once per update for at
 * most steps updates and holds the last entry when the array runs out. start and stop both reset
 * it to 0.
 */
package cn.zx.android.client.engine.widget.animation;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.ui2.UiComponent;

import java.util.Iterator;

/**
 * 缩放动画
 * @see Animation
 * 
 */

public final class ScaleAnimation extends Animation {

	public static final float[] defaultScales = { 0.1f, 0.3f, 0.6f, 1.0f };
	public float[] scales = { 0.1f, 0.3f, 0.6f, 1.0f };
	private int steps = 10;

	Command listener = null;
	private int stepIndex = 0;

	public ScaleAnimation() {
		this(defaultScales.clone(), 10);
	}

	public ScaleAnimation(float[] scales, int step) {
		// The array is kept by reference and rescale writes into it. The no-arg constructor passes
		// a copy of defaultScales.
		this.scales = scales;
		// A negative step count falls back to 10, while zero is kept.
		if (step < 0) {
			this.steps = 10;
		} else {
			this.steps = step;
		}
	}

	@Override
	public final void run() {
		if(!running){
			return;
		}
		for (Iterator it = targets.iterator(); it.hasNext();) {
			UiComponent comp = (UiComponent) it.next();
			comp.setScale(scales[stepIndex], scales[stepIndex]);
		}
	}

	public final void rescale(int scaleW, int scaleH) {
		for (int i = 0; i < scales.length; i++) {
			// Each value is multiplied by scaleW/scaleH and truncated to one decimal, so 1.0 with
			// 3/2 becomes 1.5.
			scales[i] = scales[i] * scaleW / scaleH;
			scales[i] *= 10;
			int temp = (int) scales[i];
			scales[i] = (float) temp / 10;
		}
	}

	@Override
	public final void start() {
		super.start();

		stepIndex = 0;

	}

	@Override
	public final void stop() {
		super.stop();
		stepIndex = 0;
	}

	@Override
	public final void update() {

		super.update();

		if (!running) {
			return;
		}

		if (count < steps) {
			count++;
			//变换动画
			stepIndex++;
			// With the default 10 steps and 4 scales, the index stays at 3 (value 1.0) from the
			// third update on.
			if (stepIndex >= scales.length) {
				stepIndex = scales.length - 1;
			}
			if (count >= steps) {
				stop();
			}
		}
	}

}
