package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.widget.animation.Animation;

import java.util.Vector;

/**
 * animation timer for GirlRushPage
 */
public final class RushAnimator extends Animation {
	final GirlRushPage owner;
	
	public RushAnimator(GirlRushPage page) {
		super();
		owner = page;
	}
	
	int index = 0;
	
	@Override
	public void run() {
		if (running) {
			for (cn.zx.android.client.engine.ui2.UiComponent t : (Vector<cn.zx.android.client.engine.ui2.UiComponent>) targets) {
				t.offsetX = GirlRushPage.X_OFFSETS[index];
				
				if (t.renderer instanceof cn.zx.android.client.engine.ui2.SpriteFrameRenderer) {
					final cn.zx.android.client.engine.ui2.SpriteFrameRenderer panel = (cn.zx.android.client.engine.ui2.SpriteFrameRenderer) t.renderer;
					panel.frame = GirlRushPage.FRAME_TYPES[index];
					// The mode is scaled by 6, so mode 2 gives frameIndex 12.
					panel.frameIndex = GirlRushPage.FRAME_MODES[index] * 6;
				}
			}
		}
	}

	@Override
	public void update() {
		// The step advances after each run and stops at X_OFFSETS.length. FRAME_TYPES and FRAME_MODES
		// must stay at least that long.
		index++;
		if (index >= GirlRushPage.X_OFFSETS.length) {
			stop();
		}
	}
};
