/*
 * Shows one centred banner that bounces and then hands off through message 10002. createAnimations
 * replaces the page's timers with a single BounceAnimation, and layoutViews aims it at the panel,
 * sets its peak and callback, and starts it. createAnimations must therefore run before
 * layoutViews, which uses bounce without a null check.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.project.tdzombie.GameConstants;

/**
 * page showing a single text panel with a bounce animation
 */
public final class LastWavePage extends PageBase {

	/**
	 * Resolved once, when the class is loaded, from the shared png file table.
	 */
	private static final String bannerKey = GameConstants.pngFiles[282];
	
	Command closeCommand = null;	
	cn.zx.android.client.engine.ui2.BasePanel panel = null;
	cn.zx.android.client.engine.widget.animation.BounceAnimation bounce = null;
	cn.zx.android.client.engine.ui2.Button group = null;
	
	public LastWavePage() {
		super();
	}

	@Override
	public final void activate() {
		// The sound starts before the base class initialises the page.
		cn.zx.android.client.engine.AudioManager.getInstance().playSound(52);
		super.activate();
	}

	@Override
	public final void createCommands() {
		closeCommand = cn.zx.android.client.engine.Command.create(this, 10002, null);
	}
	
	@Override
	public final void createViews() {

		// A full-size group placed at the origin behind the banner; only the panel is animated.
		group = new cn.zx.android.client.engine.ui2.Button();
		group.setFlags(9);

			// The panel's size comes from its ImageRenderer, and layoutViews reads that size to
			// centre it.
			panel = new cn.zx.android.client.engine.ui2.BasePanel();
			panel.renderer = new cn.zx.android.client.engine.ui2.ImageRenderer(panel, bannerKey);
	}

	@Override
	public final void layoutViews() {
		placeAt(group, 0, 0);
		
		// center the panel
		int width = cn.zx.project.tdzombie.ZombieGame.getInstance().screenSize.width;
		int height = cn.zx.project.tdzombie.ZombieGame.getInstance().screenSize.height;
		
		// Centers the panel on screen.
		int px = (width - panel.bounds.size.width) / 2;
		int py = (height - panel.bounds.size.height) / 2;
		placeAt(panel, px, py);
		
		// target list for animator
		bounce.addTargets(panel);
		// The peak is the panel's bottom edge, py + panelH. For example, with a 480 screen and a
		// 100 panel, the peak is 290.
		bounce.setPeak((height + panel.bounds.size.height) / 2);
		// When the bounce ends, closeCommand sends message 10002 to this page.
		bounce.setStopCallback(closeCommand);
		bounce.start();
	}

	@Override
	public final void releaseViews() {
		bounce = null;
		panel = null;
	}
	
	@Override
	protected final void createAnimations() {
		timers.clear();
		// Clearing first leaves the bounce as this page's only timer.
		bounce = new cn.zx.android.client.engine.widget.animation.BounceAnimation(50, 40);
		timers.add(bounce);
	}
}
