/*
 * Shop screen with a five-cell scrolling row of items, an info text box, and invisible back and
 * confirm areas. Clicks turn into messages to this page: 10010 and 10011 scroll, 10013 updates the
 * selection and the text, and 10012 opens the selected owned item through ZombieGame.openPage.
 * selectedIndex counts from the visible window, and adding scrollOffset gives the position in
 * ITEM_IDS. As a ShopCallback the page also applies purchase results to game state and refreshes
 * open equipment panels.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Element;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.save.ShopCallback;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.ButtonRenderer;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.Panel;

/**
 * 升级界面
 */
public final class ShopPage extends PageBase implements ShopCallback
{
	/**
	 * The page to go back to. It also decides whether back posts 10002 or 10005.
	 */
	PageId returnPage = null;
	boolean firstVisit = false;
	Command backCommand = null;
	Command prevCommand = null;
	Command nextCommand = null;
	Command buyCommand = null;
	Command selectCommand = null;
	Panel prevButton = null;
	Panel nextButton = null;
	MatrixPanel itemList = null;
	Panel backPanel = null;
	Panel confirmPanel = null;
	BasePanel infoPanel = null;
	Button backdrop = null;
	/**
	 * Selected cell counted from the visible window, or -1 for none. handleMessage keeps it in
	 * step with itemList's selection.
	 */
	public int selectedIndex = -1;
	/**
	 * Maps each list position to a save-manager item id, used for isAvailable, describe and openPage.
	 * Position 7 maps to id 8.
	 */
	static final int[] ITEM_IDS = new int[] {
		0, 1, 2, 3, 4, 5,
		7, 8, 17, };
	private static final int[] EXTRA_IDS = new int[] {
		12,
		13,
		14,
		15,
		16,
		17,

		2,
		5, 
		10,
		};
	
	public ShopPage(final PageId returnPage)
	{
		this.returnPage = returnPage;
		
		// On the very first visit the save flag is set and written at once. firstVisit remembers
		// that this instance did so.
		firstVisit = false;
		if (!ZombieGame.shopVisited)
		{
			firstVisit = true;
			ZombieGame.shopVisited = true;
			// The flag is saved right away in the constructor, before any view exists.
			ZombieGame.getInstance().saveGame();
		}
	}
	
	private void setInfoText(final int pos)
	{
		// Relies on createViews having set the WrappedText renderer, so this can only be called
		// after createViews.
		final WrappedText renderer = (WrappedText) infoPanel.renderer;
		// -1 or a position past the list end clears the text.
		if (pos == -1 || pos >= ITEM_IDS.length)
		{
			renderer.setText(null);
		}
		else
		{
			renderer.setText(ZombieGame.getSaveManager().describe(ITEM_IDS[pos]));
		}
	}
	
	@Override public final void handleMessage(final int message, final Object[] content)
	{
		super.handleMessage(message, content);
		
		switch (message)
		{
			case 10010:
				// Scrolling changes what a cell index points at, so the selection and text are
				// cleared.
				itemList.scrollPrev();
				itemList.setSelIndex(-1);
				this.selectedIndex = -1;
				setInfoText(-1);
				break;
			case 10011:
				// Same clearing as 10010, for the other scroll direction.
				itemList.scrollNext();
				itemList.setSelIndex(-1);
				this.selectedIndex = -1;
				setInfoText(-1);
				break;
			case 10012:
				// With nothing selected, confirming only plays sound 7.
				if (selectedIndex == -1)
				{
					AudioManager.getInstance().playSound(7);
					break;
				}
				// selectedIndex is relative to the visible window, so scrollOffset gives the list
				// position. With offset 5 and selection 2 the position is 7, which is item 8.
				int index = selectedIndex + itemList.scrollOffset;
				// Items not owned are ignored on confirm.
				if (ZombieGame.getSaveManager().isAvailable(ITEM_IDS[index]))
				{
					// The item id is passed, not the list position. For example, position 8 opens
					// item 17.
					ZombieGame.getInstance().openPage(ITEM_IDS[index], this);
				}
				break;
			case 10013:
				// A tap on an empty cell past the list end puts back the previous selection.
				if (itemList.getSelIndex() + itemList.scrollOffset >= ITEM_IDS.length)
				{
					itemList.setSelIndex(selectedIndex);
					break;
				}
				// Tapping the selected cell again deselects it.
				if (selectedIndex != -1 && selectedIndex == itemList.getSelIndex())
				{
					itemList.setSelIndex(-1);
					this.selectedIndex = -1;
				}
				else
				{
					this.selectedIndex = itemList.getSelIndex();
				}
				// The text follows the new selection and is cleared when the cell is deselected.
				setInfoText(this.selectedIndex == -1 ? -1 : itemList.scrollOffset + itemList.getSelIndex());
				break;
		}
	}
	
	@Override public final void onDraw(final GraphicsCanvas g)
	{
		// The shop image is drawn at the screen centre on every frame.
		g.drawImage((ImageElement)ZombieGame.getInstance().imageFactory.getResource(GameConstants.pngFiles[101]),
				ZombieGame.getInstance().screenSize.width / 2, ZombieGame.getInstance().screenSize.height / 2,
				3);
	}
	
	@Override public final void createCommands()
	{
		// When returnPage is PAGE_TOWER_CONFIG, back sends 10002. Otherwise back sends 10005
		// to return to the page it came from.
		if (returnPage == PageId.PAGE_TOWER_CONFIG) backCommand = Command.create(this, 10002);
		else backCommand = Command.create(this, 10005, returnPage);
		// Every control posts its message back to this page's handleMessage.
		prevCommand = Command.create(this, 10010);
		nextCommand = Command.create(this, 10011);
		buyCommand = Command.create(this, 10012);
		selectCommand = Command.create(this, 10013);
	}
	
	@Override public final void createViews()
	{
		backdrop = new Button();
		backdrop.setFlags(9);

		ButtonRenderer renderer;
		prevButton = new Panel();
		renderer = ButtonRenderer.createButton(prevButton, GameConstants.pngFiles[217]);
		prevButton.renderer = renderer;
		// The left button starts mirrored.
		renderer.mirror();
		prevButton.setClickListener(prevCommand);

		nextButton = new Panel();
		nextButton.renderer = ButtonRenderer.createButton(nextButton, GameConstants.pngFiles[217]);
		nextButton.setClickListener(nextCommand);

		backPanel = new Panel();
		// No renderer is attached, so back and confirm are invisible tap areas over the shop
		// image.
		backPanel.renderer = null;
		backPanel.setClickListener(backCommand);

		confirmPanel = new Panel();
		confirmPanel.renderer = null;
		confirmPanel.setClickListener(buyCommand);

		itemList = new MatrixPanel(1, 5, 10, 130, 105, 10);
		// ShopItemGrid fixes the panel's bounds to 650 by 105, the same size layoutViews gives it.
		itemList.renderer = new ShopItemGrid(this, itemList);
		itemList.setClickListener(selectCommand);

		infoPanel = new BasePanel();
		infoPanel.renderer = new WrappedText(this, infoPanel);
	}
	
	@Override public final void layoutViews()
	{
		placeWithSize(backdrop, 0, 0, ZombieGame.getInstance().screenSize.width, ZombieGame.getInstance().screenSize.height);
		
		// The list's top sits at half the screen height. On a 480 px screen that is y = 240.
		placeWithSize(itemList, 50, ZombieGame.getInstance().screenSize.height / 2, 650, 105);
		
		int width = GameConstants.pngSizes[217][0];
		int height = GameConstants.pngSizes[217][1];
		placeWithSize(prevButton, 20, ZombieGame.getInstance().screenSize.height / 2, width, height);
		// Mirrors prevButton, 20 px in from the right edge, using the button image's width.
		placeWithSize(nextButton, ZombieGame.getInstance().screenSize.width - 20 - width, ZombieGame.getInstance().screenSize.height / 2, width, height);
		placeWithSize(backPanel, ZombieGame.getInstance().screenSize.width - 110, 5, 100, 80);
		placeWithSize(confirmPanel, ZombieGame.getInstance().screenSize.width - 150, ZombieGame.getInstance().screenSize.height - 110, 150, 80);
		// The info text sits 130 px below the list's top, just under the 105 px list.
		placeWithSize(infoPanel, 20, ZombieGame.getInstance().screenSize.height / 2 + 130, 570, 110);

		// Preselects item 8. The item grid shows columns cells from scrollOffset, so a position past
		// the first window scrolls once and becomes window-relative. With 5 columns, position 7
		// gives selection 2.
		int firstIndex = -1;
		for (int i = 0; i < ITEM_IDS.length; ++i)
		{
			if (ITEM_IDS[i] == 8)
			{
				firstIndex = i;
				break;
			}
		}
		// If item 8 is absent, this stays -1, nothing is selected and the text is cleared.
		selectedIndex = firstIndex;
		if (selectedIndex >= itemList.columns)
		{
			itemList.scrollNext();
			itemList.setSelIndex(selectedIndex - itemList.columns);
			selectedIndex -= itemList.columns;
		}
		// Sets the index again after any scroll, so one call covers both the scrolled and the
		// unscrolled case.
		itemList.setSelIndex(selectedIndex);
		setInfoText(firstIndex);
	}
	
	@Override public final void releaseViews()
	{
		// The commands are rebuilt by createCommands before the next createViews wires them.
		backCommand = prevCommand = nextCommand = buyCommand = null;
		selectCommand = null;
		prevButton = nextButton = null;
		itemList = null;
		backPanel = confirmPanel = null;
		infoPanel = null;
	}
	
	@Override public final void onPurchaseResult(final int resultCode)
	{
		// Codes 0–5 unlock flags 12–17 and refresh every open EquipmentPanel.
		if (resultCode <= 5)
		{
			// For example, code 3 sets flag 15.
			ZombieGame.getInstance().unlockedFlags[resultCode + 12] = true;
			for (int i = 0; i < ZombieGame.getInstance().children.size(); ++i)
			{
				final Element element = (Element) ZombieGame.getInstance().children.elementAt(i);
				if (element instanceof EquipmentPanel)
				{
					((EquipmentPanel) element).refreshSlots();
				}
			}
		}
		else if (resultCode == 8)
		{
			// Code 8 adds five rush cards. Codes 7 and 9 to 16 change nothing here.
			ZombieGame.rushCards += 5;
		}
		else if (resultCode == 6)
		{
			// Health is reset only while a level with a girl exists.
			if (ZombieGame.getInstance().level != null)
			{
				if (ZombieGame.getInstance().level.girl != null) ZombieGame.getInstance().level.girl.initHealth();
			}
		}
		else if (resultCode == 17)
		{
			// Unlocks all six items (flags 12–17) at once, grants them and adds 10 rush cards. The time
			// is stored as epoch milliseconds in text.
			ZombieGame.vipActive = true;
			ZombieGame.lastLoginDate = String.valueOf(System.currentTimeMillis());
			ZombieGame.rushCards += 10;
			for (int i = 0; i < 6; ++i)
			{
				ZombieGame.getInstance().unlockedFlags[i + 12] = true;
				// Save-manager items 0 to 5 are unlocked alongside flags 12 to 17.
				ZombieGame.getSaveManager().unlock(i);
			}
			// The same refresh as for codes 0 to 5, so open equipment panels show the newly
			// granted items.
			for (int i = 0; i < ZombieGame.getInstance().children.size(); ++i)
			{
				final Element element = (Element) ZombieGame.getInstance().children.elementAt(i);
				if (element instanceof EquipmentPanel)
				{
					((EquipmentPanel) element).refreshSlots();
				}
			}
		}
	}
	
	/**
	 * Dismissing the purchase dialog needs no action on this page.
	 */
	@Override public final void onDismiss()
	{
		
	}
}
