package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.android.client.engine.touch.TouchEvent;

/**
 * abstract base class for all sliding pages
 *
 */
public abstract class ScrollablePage extends PageBase {
	
	/**
	 * Set on every onDown. The other handlers measure distances from it, so it stays null until
	 * the first down.
	 */
	Point touchPoint = null;
	public cn.zx.android.client.engine.ui2.SlidePager activeList = null;
	
	/**
	 * hook run by onClick when the pointer is still within snapStep of the touch point
	 */
	protected void onPageTap() {
	}

	@Override
	public final boolean onRelease(TouchEvent e) {
		if (activeList != null) {
			activeList.settle();

			// Movement within snapStep on both axes counts as a tap on the current page.
			int snapStep = activeList.tapTolerance;
			if (Math.abs(e.getX() - touchPoint.x) < snapStep && Math.abs(e.getY() - touchPoint.y) < snapStep) {
				// simulate a click
				Command command = activeList.pages[activeList.page];
				// The page command is dispatched directly, with getMessageId() passed as the
				// message id.
				command.getTarget().handleMessage(command.getMessageId(), command.getArgs());
			}
		}
		return super.onRelease(e);
	}

	@Override
	public final boolean onCancel(TouchEvent e) {
		boolean handled = true;
		// Action 1 with an active list only settles the list. Otherwise a hit on the focused
		// component sends 10001, and a miss reports the event as unhandled.
		if (e.getAction() == 1 && activeList != null)  {
			activeList.settle();
		}
		else {
			int posX = e.getX();
			int posY = e.getY();
			if (focused != null && focused.hitTest(posX, posY)) {
				handleMessage(10001, null);
			}
			else {
				handled = false;
			}
		}
		return handled;
	}

	@Override
	public final boolean onDrag(TouchEvent e) {
		if (focused == null) {
			// find which list has been slid
			cn.zx.android.client.engine.ui2.SlidePager slidePager = null;
			// Scans children from last to first and takes the first pager reporting movement.
			int index = children.size();
			while (--index >= 0) {
				cn.zx.android.client.engine.ui2.UiComponent o = (cn.zx.android.client.engine.ui2.UiComponent) children.get(index);
				if (o instanceof cn.zx.android.client.engine.ui2.SlidePager) {
					final cn.zx.android.client.engine.ui2.SlidePager pager = (cn.zx.android.client.engine.ui2.SlidePager) o;
					if (pager.isMoved()) {
						slidePager = pager;
						break;
					}
				}
			}
			
			if (slidePager == null) {
				// nobody is moved, call superclass method to handle
			}
			else {
				// slide current list
				activeList = slidePager;
				// Returning true keeps the base class from also handling this drag.
				activeList.onSlide(e, touchPoint);
				return true;
			}
		}
		else if (focused instanceof cn.zx.android.client.engine.ui2.SlidePager) {
			// slide focused list
			activeList = (cn.zx.android.client.engine.ui2.SlidePager) focused;
			activeList.onSlide(e, touchPoint);
			return true;
		}
		return super.onDrag(e);
	}

	@Override
	public final boolean onDown(TouchEvent e) {
		// Stored before super.onDown, which decides what is focused.
		touchPoint = cn.zx.android.client.engine.geom.Point.of(e.getX(), e.getY());
		boolean result = super.onDown(e);
		
		// set current active list
		if (focused instanceof cn.zx.android.client.engine.ui2.SlidePager) {
			// activeList keeps the last pager touched until another pager takes focus.
			activeList = (cn.zx.android.client.engine.ui2.SlidePager) focused;
		}
		
		return result;
	}

	@Override
	public final boolean onSwipe(TouchEvent e) {
		if (activeList != null) {
			// A swipe forces drag mode, slides the list, then settles it.
			activeList.flinging = true;
			activeList.onSlide(e, touchPoint);
			activeList.settle();
		}
		return super.onSwipe(e);
	}

	@Override
	public final boolean onClick(TouchEvent e) {
		// detect scrollable list situation
		if (activeList != null && activeList.hitTestPage(e.getX(), e.getY())) {
			int snapStep = activeList.tapTolerance;
			// Small moves near the touch point are consumed and passed to onPageTap instead of
			// super.onClick.
			if (Math.abs(e.getX() - touchPoint.x) < snapStep && Math.abs(e.getY() - touchPoint.y) < snapStep) {
				onPageTap();
				return true;
			}
		}
		
		return super.onClick(e);
	}	
}
