/*
 * Guide step on the equipment page that points a tap marker, right of centre, at the confirm node.
 * Its click carries doneCommand together with the confirm node's own click command, so one tap
 * steps the guide and also sends what that node would send. No bubble is built. layoutViews places
 * only the full-screen button and the marker.
 */
package cn.zx.project.tdzombie.ui.panel;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.SpriteAnimationRenderer;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.EquipmentPanel;
import cn.zx.project.tdzombie.ui.page.PageBase;

public final class StartGameGuidePanel extends BasePanel
{
	
	public StartGameGuidePanel(PageBase parent)
	{
		super(parent);
		// Throws ClassCastException unless the parent is an EquipmentPanel.
		page = (EquipmentPanel)parent;
	}
	
	EquipmentPanel page = null;
	
	@Override
	public final void createViews()
	{
		// exitAnimation travels as the argument of message 10008.
		slideOutCommand = Command.create(this, 10008, new Object[]{exitAnimation});
		screenButton = new Button();
		
		panel = new Panel();
		// The tap marker is a 90x90 animation from the TAP_MARKER_KEY sprite, as in the other tap
		// guides.
		panel.renderer = new SpriteAnimationRenderer(panel, (Sprite)ZombieGame.getInstance().spriteFactory.getResource(TAP_MARKER_KEY), 90, 90, 45, 45, 0);
		
		// The confirm node's click listener is read once here. Replacing it later does not change
		// this panel's command.
		panel.setClickListener(Command.create(this, 3, new Object[]{doneCommand, page.getConfirmNode().getClickListener()}));
	}

	@Override
	public final void layoutViews()
	{
		placeAt(screenButton, 0, 0);
		
		// Right of centre: (660, 280) on 800x480.
		placeAt(panel, ZombieGame.getInstance().screenSize.width / 2 + 260, ZombieGame.getInstance().screenSize.height / 2 + 40);
		
		entryAnimation.update();
	}

	@Override
	public final void releaseViews()
	{
		// Only the views are cleared. page stays set from the constructor.
		screenButton = null;
		panel = null;
	}
	
	Panel panel = null;
}
