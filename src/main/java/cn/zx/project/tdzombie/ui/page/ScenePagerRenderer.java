/*
 * Draws each page of a sliding world pager. Every page shows its world's scene image, a lock icon
 * when the world comes after lastOpenWorld, and a background sprite. The page the pager rests on
 * also gets its world's gauge band, a cleared-over-total level count drawn from a digit strip, and
 * one dot per world. The constructor loads every image once and sets the pager's page bounds from
 * the first scene image's size.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.PageRenderer;
import cn.zx.android.client.engine.ui2.SlidePager;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * 主菜单关卡翻页效果
 */
public final class ScenePagerRenderer extends PageRenderer
{
	/**
	 * Index into sceneImages is the page number; the same index selects the gauge band and the
	 * levelResults row.
	 */
	final LevelSelectPage owner;
	/**
	 * One image per page, loaded once in the constructor from the given names.
	 */
	public ImageElement[] sceneImages = null;
	Sprite background = null;
	ImageElement gauge = null;
	ImageElement numberImage = null;
	ImageElement selectedDot = null;
	ImageElement normalDot = null;
	ImageElement lockedIcon = null;
	SlidePager pager = null;
	/**
	 * Height of one page's band in the gauge strip, worked out once in the constructor.
	 */
	int bandHeight = 0;
	
	
	public ScenePagerRenderer(LevelSelectPage owner, final UiComponent table, final String[] imageNames)
	{
		super(table);
		this.owner = owner;
		this.sceneImages = new ImageElement[imageNames.length];
		for (int i = 0; i < sceneImages.length; ++i)
		{
			this.sceneImages[i] = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(imageNames[i]);
		}
		if (sceneImages.length > 0)
		{
			((SlidePager) table).pageBounds = Rect2.of(0, 0, sceneImages[0].getWidth(), sceneImages[0].getHeight());
		}
		// Kept as a SlidePager so drawPage can read the current page and the slide offset on each
		// draw.
		this.pager = (SlidePager) table;
		this.background = ZombieGame.getSpriteAt(70);
		this.gauge = ZombieGame.getBitmapAt(252);
		// The gauge image is a vertical strip with one band per page. With a 400 px gauge and 4
		// pages each band is 100 px, and page 2 is cut from y = 200.
		this.bandHeight = gauge.getHeight() / sceneImages.length;
		this.numberImage = ZombieGame.getBitmapAt(108);

		this.selectedDot = ZombieGame.getBitmapAt(226);
		this.normalDot = ZombieGame.getBitmapAt(227);
		this.lockedIcon = ZombieGame.getBitmapAt(229);
	}
	
	private void drawIndicators(final GraphicsCanvas r, final int selectedIndex, final int count, int x, int y)
	{
		// Horizontal spacing between indicator dots, in pixels.
		int width = 30;
		// Centres the row of dots on x. With 5 dots 30 px apart, startX = x - 60, so the dots sit
		// at x-60 … x+60.
		int startX = x - ((count - 1) * width / 2);

		for (int i = 0; i < count; ++i)
		{
			ImageElement img = normalDot;
			if (i == selectedIndex) img = selectedDot;
			r.drawImage(img, startX + (i * width), y, 3);
		}
	}
	
	@Override protected final void drawPage(final GraphicsCanvas g, final int index, final int x, final int y, final int flags)
	{
		// The scene image is drawn with the anchor flags the pager passes in.
		g.drawImageAnchored(sceneImages[index], x, y, flags);
		// Worlds up to and including lastOpenWorld are playable; only later ones get the lock icon.
		if (index > ZombieGame.getInstance().lastOpenWorld)
		{
			g.drawImage(lockedIcon, x, y, flags);
		}
		// The background sprite sits 250 px below the page anchor, the same line the indicator
		// dots use.
		background.drawAt(g.getCanvas(), x, y + 250, 0, 0);
		// Details are drawn only for the current page once the slide has stopped (offset 0), not
		// while pages move.
		if (index == pager.page && pager.offset == 0)
		{
			// Copies this page's band 160 px below the anchor. For example, page 1 with 100 px
			// bands copies strip rows 100 to 199.
			g.drawImageRegion(gauge, 0, index * bandHeight, gauge.getWidth(), bandHeight, 0, x, y + 160, 3);
			final ZombieGame game = ZombieGame.getInstance();
			StringBuffer sb = new StringBuffer();
			// Progress is full for cleared worlds, lastOpenLevel + 1 for the current world and 0 for
			// locked worlds. With 10 levels it reads "10/10", "4/10" or "0/10".
			if (pager.page < game.lastOpenWorld) sb.append(game.levelResults[pager.page].length);
			else if (pager.page == game.lastOpenWorld) sb.append(game.lastOpenLevel + 1);
			else sb.append(0);
			// The total is the length of this world's levelResults row, so levelResults needs a
			// row for every page.
			sb.append("/").append(game.levelResults[pager.page].length);
			// Each character maps to its position in "/0123456789": '/' is frame 0 and digit d is
			// frame d + 1.
			g.drawImageStripAligned(GameUtils.mapCharsToIndices(sb.toString(), "/0123456789"), numberImage, x, y + 210, 3, 12, 15, 0);
			
			// One dot per levelResults row, with the current page drawn with the selected image.
			drawIndicators(g, pager.page, ZombieGame.getInstance().levelResults.length, x, y + 250);
		}
	}
}
