/*
 * Guide step on the equipment page that points a tap marker, below the screen centre, at the slot
 * list. createViews puts the slot list in mode 0 and gives the marker a click command carrying
 * doneCommand and the page's slot click action. It also makes doneCommand the exit animation's
 * stop. layoutViews places the bubble, the full-screen button and the marker.
 */
package cn.zx.project.tdzombie.ui.panel;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.SpriteAnimationRenderer;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.EquipmentPanel;
import cn.zx.project.tdzombie.ui.page.PageBase;

public final class ClickTowerGuidePanel extends BasePanel
{
	/**
	 * Set once in the constructor and read in createViews.
	 */
	EquipmentPanel page = null;
	
	public ClickTowerGuidePanel(PageBase parent)
	{
		super(parent);
		// Throws ClassCastException unless the parent is an EquipmentPanel, whose slot list is
		// used below.
		page = (EquipmentPanel)parent;
	}
	
	@Override
	public final void createViews()
	{
		// exitAnimation travels as the argument of message 10008.
		slideOutCommand = Command.create(this, 10008, new Object[]{exitAnimation});
		screenButton = new Button();
		
		bubble = new cn.zx.android.client.engine.ui2.BasePanel();
		// Frame 7 of sprite 0 selects this step's bubble.
		bubble.renderer = new SpriteFrameRenderer(bubble, ZombieGame.getSpriteAt(0), 400, 200, 200, 100, 7);
		
		panel = new Panel();
		// The last renderer argument is 1 here, where the other tap markers pass 0.
		panel.renderer = new SpriteAnimationRenderer(panel, (Sprite)ZombieGame.getInstance().spriteFactory.getResource(TAP_MARKER_KEY), 90, 90, 45, 45, 1);
		
		// Sets the parent's slot list to mode 0 on every view creation. The click carries the slot
		// click action as it is read at this moment.
		page.getSlotList().setSelIndex(0);
		panel.setClickListener(Command.create(this, 3, new Object[]{doneCommand, page.getSlotClickAction()}));
		
		entryAnimation.addChild(bubble);
		entryAnimation.update();
		
		exitAnimation.addChild(bubble);
		// exitAnimation's stop also runs doneCommand, which steps the guide and closes.
		exitAnimation.setStopCallback(doneCommand);
	}

	@Override
	public final void layoutViews()
	{
		// The bubble lands at (320, 90) on 800x480.
		placeAt(bubble, ZombieGame.getInstance().screenSize.width / 2 - 80, ZombieGame.getInstance().screenSize.height / 2 - 150);
		placeAt(screenButton, 0, 0);
		
		// Below centre: on 800x480 the panel lands at (160, 400).
		placeAt(panel, ZombieGame.getInstance().screenSize.width / 2 - 240, ZombieGame.getInstance().screenSize.height / 2 + 160);
		
		entryAnimation.update();
	}

	@Override
	public final void releaseViews()
	{
		// Only the views are cleared. page and the stop callback set in createViews remain.
		screenButton = null;
		bubble = null;
		panel = null;
	}
	
	cn.zx.android.client.engine.ui2.BasePanel bubble = null;
	Panel panel = null;
}
