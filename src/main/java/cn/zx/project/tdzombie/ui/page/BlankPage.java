/*
 * A page with no commands whose only view is a default Button, placed at the origin and dropped
 * again by releaseViews.
 */
package cn.zx.project.tdzombie.ui.page;

public final class BlankPage extends PageBase {

	cn.zx.android.client.engine.ui2.Button blocker = null;

	public BlankPage() {
		super();
	}

	@Override
	public final void createCommands() {
	}
	
	@Override
	public final void createViews() {
		blocker = new cn.zx.android.client.engine.ui2.Button();
	}

	@Override
	public final void layoutViews() {
		// blocker must already exist, so createViews has to run before this.
		placeAt(blocker, 0, 0);
	}
	
	@Override
	public final void releaseViews() {
		blocker = null;
	}
}
