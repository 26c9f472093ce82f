/*
 * Guide step on the tower upgrade page that keeps a tap marker over the page's upgrade node,
 * re-reading its position on every layout. The marker click carries doneCommand and the node's own
 * click command, captured when the views are built. createCommands also builds tapFieldCommand.
 * Message 10012 writes a fixed touch point left of the screen centre into the play scene and runs
 * its input handling.
 */
package cn.zx.project.tdzombie.ui.panel;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.SpriteAnimationRenderer;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.play.PlayScene;
import cn.zx.project.tdzombie.ui.page.PageBase;
import cn.zx.project.tdzombie.ui.page.TowerUpgradePage;

public final class TowerUpgradeGuidePanel extends BasePanel
{
	
	public TowerUpgradeGuidePanel(PageBase parent)
	{
		super(parent);
		// Throws ClassCastException unless the parent is a TowerUpgradePage, whose upgrade node drives click
		// and layout.
		page = (TowerUpgradePage)parent;
	}
	
	@Override
	public final void handleMessage(int what, Object[] params)
	{
		// The base class handles the message first, then case 10012 adds the field tap.
		super.handleMessage(what, params);
		switch(what)
		{
		case 10012: // scripted tap on the field
			PlayScene playScene = ZombieGame.getInstance().level;
			// Fixed from the screen centre, independent of the node position. On 800x480 the touch
			// point is (240, 208).
			playScene.touchDownX = ZombieGame.getInstance().screenSize.width / 2 - 160;
			playScene.touchDownY = ZombieGame.getInstance().screenSize.height / 2 - 32;
			playScene.handleInput();
			break;
		}
	}
	
	@Override
	public final void createCommands()
	{
		super.createCommands();
		// Built here so it exists before any message 10012 can be posted to this panel.
		tapFieldCommand = Command.create(this, 10012, null);
	}
	
	@Override
	public final void createViews()
	{
		// exitAnimation travels as the argument of message 10008.
		slideOutCommand = Command.create(this, 10008, new Object[]{exitAnimation});
		screenButton = new Button();
		
		panel = new Panel();
		panel.renderer = new SpriteAnimationRenderer(panel, (Sprite)ZombieGame.getInstance().spriteFactory.getResource(TAP_MARKER_KEY), 90, 90, 45, 45, 0);
		
		// The upgrade node's click listener is captured now. Later replacements are not seen.
		panel.setClickListener(Command.create(this, 3, new Object[]{doneCommand, page.getUpgradeNode().getClickListener()}));
	}

	@Override
	public final void layoutViews()
	{
		// The full-screen button covers the page from the origin.
		placeAt(screenButton, 0, 0);
		
		Panel node = page.getUpgradeNode();
		
		// Follows the upgrade node on each layout, 16 px up and left: (300, 200) gives (284, 184).
		placeAt(panel, node.bounds.origin.x - 16, node.bounds.origin.y - 16);
		
		entryAnimation.update();
	}

	@Override
	public final void releaseViews()
	{
		// Only the views are cleared. page and tapFieldCommand stay set.
		screenButton = null;
		panel = null;
	}
	
	Command tapFieldCommand = null;
	/**
	 * Set once in the constructor. createViews reads it for the click and layoutViews for the
	 * position.
	 */
	TowerUpgradePage page = null;
	Panel panel = null;
	
}
