/*
 * Component whose final activate and deactivate do nothing.
 */
package cn.zx.android.client.engine.ui2;

public class EmptyWidget extends UiComponent {
	public EmptyWidget() {
		super();
	}

	@Override
	public final void activate() {

	}

	@Override
	public final void deactivate() {

	}
}
