/*
 * A pop-in scale animation. update advances count and scaleIndex by one, and run sends
 * SCALES[scaleIndex] to every target whose renderer is a ScaledSprite. start and stop both rewind
 * scaleIndex, and update calls stop itself once count reaches duration.
 */
package cn.zx.project.tdzombie.speed;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.android.client.engine.widget.animation.Animation;
import cn.zx.project.tdzombie.ui.widget.ScaledSprite;

import java.util.Iterator;

/**
 * Steps every ScaledSprite target through SCALES, one entry per update, and stops itself
 * after duration updates.
 */
public final class ScaleCurve extends Animation {
    /**
     * Fixed at 20 updates; nothing in this class changes it.
     */
    private int duration = 20;
    Command pendingTask = null;
    /**
     * Index into SCALES. Only update moves it forward, and it never goes past the last entry.
     */
    private int scaleIndex = 0;

    // Scale factors stepped through one per update; the last entry is held once reached.
    public static final float[] SCALES = new float[]{
        0.1f,
        0.2f,
        0.3f,
        0.5f,
        0.7f,
        1.0f,
        1.2f,
        1.0f,
        0.8f,
        1.0f,
        1.1f,
        1.0f,
        0.9f,
        1.0f
    };

    @Override
    public final void run() {
        if (!this.running) {
            return;
        }
        // Targets whose renderer is not a ScaledSprite are skipped. scaleIndex is always a valid
        // index because update clamps it.
        Iterator it = this.targets.iterator();
        while (it.hasNext()) {
            UiComponent target = (UiComponent) it.next();
            if (target.renderer instanceof ScaledSprite) {
                ((ScaledSprite) target.renderer).setProgress(SCALES[this.scaleIndex]);
            }
        }
    }

    @Override
    public final void start() {
        super.start();
        // Reset after super.start, so every restart begins again at 0.1.
        this.scaleIndex = 0;
    }

    @Override
    public final void stop() {
        super.stop();
        this.scaleIndex = 0;
    }

    @Override
    public final void update() {
        // Once count reaches duration this does nothing. With duration 20 and 14 scales, the last
        // 1.0 is held from update 13 to update 20.
        if (!this.running || this.count >= this.duration) {
            return;
        }
        this.count++;
        // The index moves before run reads it, so 0.1 shows only before the first update; after
        // one update, targets get 0.2.
        this.scaleIndex++;
        if (this.scaleIndex >= SCALES.length) {
            this.scaleIndex = SCALES.length - 1;
        }
        // The update that brings count to 20 also stops the animation in the same call.
        if (this.count < this.duration) {
            return;
        }
        // stop also returns scaleIndex to 0 for the next start.
        stop();
    }
}
