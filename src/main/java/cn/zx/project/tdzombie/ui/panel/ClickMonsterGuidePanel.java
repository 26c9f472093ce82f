/*
 * Guide step on the equipment page that points a tap marker at the monster list and passes the tap
 * on. createViews switches the page's monster list to mode 1. It also gives the marker a click
 * command that carries doneCommand and the page's picture action, so one tap both steps the guide
 * and runs that action. layoutViews places the bubble, the full-screen button and the marker.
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

public final class ClickMonsterGuidePanel extends BasePanel
{
	/**
	 * Set once in the constructor and read in createViews.
	 */
	EquipmentPanel page = null;
	
	public ClickMonsterGuidePanel(PageBase parent)
	{
		super(parent);
		// Throws ClassCastException unless the parent is an EquipmentPanel. createViews relies on
		// its monster list and picture action.
		page = (EquipmentPanel)parent;
	}
	
	@Override
	public final void createViews()
	{
		// exitAnimation travels as the argument of message 10008, as in the other guide panels.
		slideOutCommand = Command.create(this, 10008, new Object[]{exitAnimation});
		screenButton = new Button();
		
		bubble = new cn.zx.android.client.engine.ui2.BasePanel();
		// Frame 6 of sprite 0 selects this step's bubble.
		bubble.renderer = new SpriteFrameRenderer(bubble, ZombieGame.getSpriteAt(0), 400, 200, 200, 100, 6);
		
		panel = new Panel();
		panel.renderer = new SpriteAnimationRenderer(panel, (Sprite)ZombieGame.getInstance().spriteFactory.getResource(TAP_MARKER_KEY), 90, 90, 45, 45, 0);
		
		// Switches the parent's monster list to mode 1 as a side effect, each time the views are
		// created.
		page.getMonsterList().setSelIndex(1);
		// getPictureAction is read now, so a later change on the page does not reach this click.
		panel.setClickListener(Command.create(this, 3, new Object[]{doneCommand, page.getPictureAction()}));
		
		entryAnimation.addChild(bubble);
		entryAnimation.update();
		
		exitAnimation.addChild(bubble);
	}

	@Override
	public final void layoutViews()
	{
		// The bubble lands at (320, 90) on 800x480.
		placeAt(bubble, ZombieGame.getInstance().screenSize.width / 2 - 80, ZombieGame.getInstance().screenSize.height / 2 - 150);
		placeAt(screenButton, 0, 0);
		
		// The panel sits at the screen centre minus (240, 60), which is (160, 180) on 800x480.
		placeAt(panel, ZombieGame.getInstance().screenSize.width / 2 - 240, ZombieGame.getInstance().screenSize.height / 2 - 60);
		
		entryAnimation.update();
	}

	@Override
	public final void releaseViews()
	{
		// Only the views are cleared. page stays set from the constructor.
		screenButton = null;
		bubble = null;
		panel = null;
	}
	
	cn.zx.android.client.engine.ui2.BasePanel bubble = null;
	Panel panel = null;
}
