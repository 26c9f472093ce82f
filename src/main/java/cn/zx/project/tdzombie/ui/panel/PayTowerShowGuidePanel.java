/*
 * Adds an animated marker from sprite 24 to the plain guide bubble. Each ShowGuidePanel step runs
 * first, so the bubble and its animations exist before the marker.
 */
package cn.zx.project.tdzombie.ui.panel;

import cn.zx.android.client.engine.ui2.SpriteAnimationRenderer;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.PageBase;

public final class PayTowerShowGuidePanel extends ShowGuidePanel
{

	public PayTowerShowGuidePanel(PageBase parent)
	{
		super(parent);
	}

	@Override
	public final void createViews()
	{
		super.createViews();

		marker = new cn.zx.android.client.engine.ui2.BasePanel();
		// Unlike the bubble, the marker is not added to entryAnimation or exitAnimation.
		marker.renderer = new SpriteAnimationRenderer(marker, ZombieGame.getSpriteAt(24), 120, 120, 60, 60, 0);
	}

	@Override
	public final void layoutViews()
	{
		super.layoutViews();

		// The screen centre minus (240, 176), so the marker sits at (160, 64) on 800x480.
		placeAt(marker, ZombieGame.getInstance().screenSize.width / 2 - 240, ZombieGame.getInstance().screenSize.height / 2 - 176);
	}

	@Override
	public final void releaseViews()
	{
		// The base clears the bubble and full-screen button, then the marker is dropped here.
		super.releaseViews();

		marker = null;
	}

	cn.zx.android.client.engine.ui2.BasePanel marker;
}
