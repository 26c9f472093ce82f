/*
 * Shared base for handbook pages. Subclasses supply the list panel, header, tabs, entry command,
 * tab-switch command and unlock rule, and this class adds the background, the two arrow buttons,
 * the commands and the message routing. Order matters: createCommands builds the commands that
 * createViews attaches, createViews calls initList and initHeader before their panels are used,
 * and layoutViews wires the animations. When the entry animation stops, message 10013 shows the
 * arrows and enables scrolling. When the exit animation starts, message 10014 hides them, and when
 * it stops, the subclass's tab switch runs.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.ButtonRenderer;
import cn.zx.android.client.engine.ui2.ClickableArea;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.GameConstants;

public abstract class HandbookPage extends PageBase {
	Command openEntryCommand;
	Command homeCommand;
	Command noopCommand;
	Command switchTabCommand;
	Command prevCommand;
	Command nextCommand;
	Command slideOutCommand;
	Command showArrowsCommand;
	Command hideArrowsCommand;
	BasePanel backgroundPanel;
	Panel rightPanel;
	Panel leftPanel;
	MatrixPanel listPanel;
	BasePanel headerPanel;
	Panel prevButton;
	Panel nextButton;

	public HandbookPage() {
		openEntryCommand = null;
		homeCommand = null;
		noopCommand = null;
		switchTabCommand = null;
		prevCommand = null;
		nextCommand = null;
		slideOutCommand = null;
		showArrowsCommand = null;
		hideArrowsCommand = null;
		backgroundPanel = null;
		rightPanel = null;
		leftPanel = null;
		listPanel = null;
		headerPanel = null;
		prevButton = null;
		nextButton = null;
	}

	@Override
	public final void handleMessage(int i, Object args[]) {
		super.handleMessage(i, args);
		switch (i) {
		default:
			break;

		case 10010:
			// selected entry, offset by the list's first index
			int j = listPanel.getSelIndex() + listPanel.scrollOffset;
			// A locked entry does nothing. For an unlocked one, args[1] is overwritten with the
			// entry index, so the message needs at least two argument slots and a PageId in slot
			// 0. For example, selection 2 on a list scrolled by 6 opens entry 8.
			if (isUnlocked(j)) {
				args[1] = Integer.valueOf(j);
				open((PageId) args[0], args);
			}
			break;

		case 10011:
			listPanel.scrollPrev();
			break;

		case 10012:
			listPanel.scrollNext();
			break;

		case 10013:
			prevButton.setVisible(true);
			nextButton.setVisible(true);
			// Scrolling follows the arrows: it is switched on when the entry animation stops and
			// switched off when the exit animation starts.
			listPanel.setScrollable(true);
			break;

		case 10014:
			prevButton.setVisible(false);
			nextButton.setVisible(false);
			listPanel.setScrollable(false);
			break;
		}
	}

	protected abstract Command createEntryCommand();

	protected abstract boolean isUnlocked(int i);

	protected abstract Command createSwitchTabCommand();

	protected abstract void initList();

	protected abstract void initTabs();

	protected abstract void initHeader();

	@Override
	public final void createCommands() {
		openEntryCommand = createEntryCommand();
		homeCommand = Command.create(this, 10005, new Object[] { PageId.PAGE_MAIN });
		noopCommand = Command.create(this, 0, null);
		// Both subclass factories run inside createCommands, before createViews, so no view exists
		// yet when they are called.
		switchTabCommand = createSwitchTabCommand();
		prevCommand = Command.create(this, 10011, null);
		nextCommand = Command.create(this, 10012, null);
		showArrowsCommand = Command.create(this, 10013, null);
		hideArrowsCommand = Command.create(this, 10014, null);
	}

	@Override
	public final void createViews() {
		backgroundPanel = new ClickableArea();
		backgroundPanel.renderer = new SpriteFrameRenderer(backgroundPanel, CLOSE_KEY, 490, 466, 245, 250, 2);
		initList();
		// The list starts non-scrollable and the arrows start hidden; message 10013 turns both on
		// only after the entry animation ends.
		listPanel.setScrollable(false);
		initHeader();
		prevButton = new Panel();
		ButtonRenderer buttonRenderer = ButtonRenderer.createButton(prevButton,
				GameConstants.pngFiles[217]);
		// Both arrows use the same image; mirroring it makes the previous arrow.
		buttonRenderer.mirror();
		prevButton.renderer = buttonRenderer;
		prevButton.getProperties().put("CLICK", prevCommand);
		prevButton.setVisible(false);
		nextButton = new Panel();
		nextButton.renderer = ButtonRenderer.createButton(nextButton,
				GameConstants.pngFiles[217]);
		nextButton.getProperties().put("CLICK", nextCommand);
		nextButton.setVisible(false);
		// Built after initList and initHeader so that listPanel and headerPanel are already set.
		// The array holds the current references, so reassigning those fields later does not
		// change what the command carries.
		slideOutCommand = Command.create(this, 10008, new Object[] { exitAnimation, backgroundPanel, listPanel,
				headerPanel, prevButton, nextButton });
		// Runs last, so slideOutCommand and every panel above are already set when the subclass
		// builds its tabs.
		initTabs();
	}

	@Override
	public final void layoutViews() {
		exitAnimation.setStopCallback(switchTabCommand);
		exitAnimation.setStartCallback(hideArrowsCommand);
		// Each side panel sits 186 px above the screen's vertical middle, and the right one starts
		// 75 px from the right edge. For example, an 800 x 480 screen puts rightPanel at (725,
		// 54).
		placeAt(rightPanel, GameThread.getInstance().screenSize.width - 75,
				GameThread.getInstance().screenSize.height / 2 - 186);
		placeAt(leftPanel, 0, GameThread.getInstance().screenSize.height / 2 - 186);
		// Clearing first keeps repeated layouts from adding the same panels twice.
		entryAnimation.clearTargets();
		entryAnimation.addTargets(new UiComponent[] { backgroundPanel, listPanel, headerPanel, prevButton, nextButton });
		entryAnimation.setStopCallback(showArrowsCommand);
		entryAnimation.start();
		// The shift binds after the subtraction, so x is (screenWidth - width) / 2. For example,
		// an 800 px screen and a 500 px panel give x = 150.
		placeAt(listPanel, GameThread.getInstance().screenSize.width
				- listPanel.bounds.size.width >> 1, 0);
		placeAt(backgroundPanel, GameThread.getInstance().screenSize.width
				- backgroundPanel.bounds.size.width >> 1, 0);
		placeAt(headerPanel, GameThread.getInstance().screenSize.width
				- headerPanel.bounds.size.width >> 1, 65);
		// The arrows sit 270 px left and right of the screen centre and are centred vertically.
		// With an 800 x 480 screen and a 60 x 80 button, the previous arrow lands at (100, 200).
		placeAt(prevButton, (GameThread.getInstance().screenSize.width >> 1) - 270
				- prevButton.bounds.size.width / 2,
				GameThread.getInstance().screenSize.height
						- prevButton.bounds.size.height >> 1);
		placeAt(nextButton, (GameThread.getInstance().screenSize.width >> 1) + 270
				- prevButton.bounds.size.width / 2,
				GameThread.getInstance().screenSize.height
						- prevButton.bounds.size.height >> 1);

		layoutButtons(true, false);
		setClickHandlers(homeCommand, null);
	}

	@Override
	public final void releaseViews() {
		// After this, the views and commands must be rebuilt through createCommands and
		// createViews before handleMessage touches listPanel or the arrows again.
		openEntryCommand = null;
		homeCommand = null;
		noopCommand = null;
		backgroundPanel = null;
		rightPanel = null;
		leftPanel = null;
		listPanel = null;
		headerPanel = null;
		prevButton = null;
		nextButton = null;
		prevCommand = null;
		nextCommand = null;
		showArrowsCommand = null;
		hideArrowsCommand = null;
	}
}
