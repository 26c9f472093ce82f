/*
 * A UiComponent with no added behavior; DraggablePanel builds on it.
 */
package cn.zx.android.client.engine.ui2;

public class Panel extends UiComponent {
}
