/*
 * Axes along which SlidePager drags and lays out its pages.
 */
package cn.zx.android.client.engine.ui2;

public enum Orientation {
    SLIP_V,
    SLIP_H, // horizontal (slider)
}
