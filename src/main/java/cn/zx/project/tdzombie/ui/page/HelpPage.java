/*
 * Full-screen help viewer. A horizontal SlidePager, drawn by a PageSelectorPainter, takes its page
 * count from sprite 0, and a back control sends message 10005 with the page given to the
 * constructor. createViews builds the pager at the current screen size, and layoutViews sizes it
 * to its view and centres its inner 400 x 260 rectangle.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Sprite;

/**
 * this page contains lists of pages that can be slid horizontally by user
 */
public final class HelpPage extends ScrollablePage {
	/**
	 * The constructor always replaces this, so backCommand carries PAGE_MAIN only when PAGE_MAIN
	 * is passed in.
	 */
	PageId startPage = PageId.PAGE_MAIN;

    Command backCommand = null;
	Command closeTimer = null;
	
	cn.zx.android.client.engine.ui2.SlidePager list = null;
	String[] items = new String[0];
	
	Sprite helpSprite = null;

	/**
	 * backCommand carries this value as its argument.
	 */
	public HelpPage(PageId page) {
		super();
		
		// this is the page this sliding list will return to
		startPage = page;
	}

	@Override
	public final void createCommands() {
        // The args array captures startPage now, so later changes to startPage do not reach this
        // command.
        backCommand = cn.zx.android.client.engine.Command.create(this, 10005, new Object[] { startPage });
        closeTimer = cn.zx.android.client.engine.Command.create(this, 0,  null);
	}
	
	@Override
	public final void createViews() {
		helpSprite = cn.zx.project.tdzombie.ZombieGame.getSpriteAt(0);
		// The list gets one page per frame of effect 0.
		int pageCount = helpSprite.animations.length;
		
		// create callbacks
        cn.zx.android.client.engine.Command[] pages = new cn.zx.android.client.engine.Command[5];
		// Every page callback is closeTimer (message 0). ScrollablePage indexes pages[page], so
		// the pager's page must stay below 5.
		for (int i = 0; i < pages.length; ++i) {
			pages[i] = closeTimer;
		}

		// create list
		list = new cn.zx.android.client.engine.ui2.SlidePager(pageCount,
				cn.zx.android.client.engine.GameThread.getInstance().screenSize.width,
				cn.zx.android.client.engine.GameThread.getInstance().screenSize.width,
				cn.zx.android.client.engine.GameThread.getInstance().screenSize.height,
				cn.zx.android.client.engine.GameThread.getInstance().screenSize.width / 2,
				cn.zx.android.client.engine.GameThread.getInstance().screenSize.height / 2,
				cn.zx.android.client.engine.ui2.Orientation.SLIP_H,
				pages, cn.zx.android.client.engine.geom.Rect2.of(0, 0, 400, 260));
		
		final PageSelectorPainter renderer = new PageSelectorPainter(this, list);
		list.renderer = renderer;
	}

	@Override
	public final void layoutViews() {
		// Sets bounds.size from the pager's view size before the centring below reads it.
		placeWithSize(list, 0, 0, list.viewWidth, list.viewHeight);
		
		// move list to center of the screen
		list.pageBounds.origin.x = (list.bounds.size.width - list.pageBounds.size.width) / 2;
		// Centers the inner rectangle. For example, a 480 high view with a 260 high rect gives y =
		// 110.
		list.pageBounds.origin.y = (list.bounds.size.height - list.pageBounds.size.height) / 2;

		layoutButtons(true, false);
		// The back control returns to startPage through backCommand; no second handler is set.
		setClickHandlers(backCommand, null);
	}
	
	@Override
	public final void releaseViews() {
		list = null;
        backCommand = null;
		items = null;
	}
}
