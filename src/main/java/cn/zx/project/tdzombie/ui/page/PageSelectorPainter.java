/*
 * Draws the help screens of a SlidePager and a page indicator under them. drawPage draws one frame
 * of the owner's helpSprite for each page id, and drawIdle adds a row of five icons. The icon for
 * the pager's current page is highlighted.
 */
package cn.zx.project.tdzombie.ui.page;

public final class PageSelectorPainter extends cn.zx.android.client.engine.ui2.PageRenderer {
	final HelpPage owner;
	
	cn.zx.android.client.engine.ImageElement selectedIcon = null;
	cn.zx.android.client.engine.ImageElement normalIcon = null;
	cn.zx.android.client.engine.ui2.SlidePager pager = null;

	public PageSelectorPainter(HelpPage owner, cn.zx.android.client.engine.ui2.UiComponent container) {
		super(container);
		this.owner = owner;
		
		// The cast throws unless the container is a SlidePager.
		pager = (cn.zx.android.client.engine.ui2.SlidePager) container;
		selectedIcon = cn.zx.project.tdzombie.ZombieGame.getBitmapAt(226);
		normalIcon = cn.zx.project.tdzombie.ZombieGame.getBitmapAt(227);
	}

	@Override
	protected final void drawPage(cn.zx.android.client.engine.GraphicsCanvas canvas, int id, int x, int y, int transparency) {
		// The page id is the sprite frame, and ids of 5 and above draw nothing.
		if (id < 5) {
			owner.helpSprite.drawAt(canvas.getCanvas(), x, y, id, 0);
		}
	}

	@Override
	public final void drawIdle(cn.zx.android.client.engine.GraphicsCanvas canvas, cn.zx.android.client.engine.ui2.UiComponent container) {
		super.drawIdle(canvas, container);
		
		// get page
		final int currentPage = pager.page;
		
		// draw page selector icon
		final int x = pager.originX;
		final int y = pager.originY + 200;

		for (int i = 0; i < 5; ++i) {
			final cn.zx.android.client.engine.ImageElement icon = (i == currentPage) ? selectedIcon : normalIcon;
			// Icons are 30 px apart and centred on originX, so with originX 100 they land at 40,
			// 70, 100, 130 and 160.
			canvas.drawImage(icon, x - 60 + i * 30, y, 3);
		}
	}
}
