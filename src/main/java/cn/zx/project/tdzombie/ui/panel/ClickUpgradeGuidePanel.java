/*
 * Guide step that points a tap marker at a fixed spot on the play field and replays that tap into
 * the game. createCommands builds tapFieldCommand before createViews packs it with doneCommand
 * into the marker's click command. Message 10012 then writes a touch point 32 px inside the marker
 * into the play scene and runs its input handling. Apart from bubble frame 11 it matches
 * ClickFieldGuidePanel.
 */
package cn.zx.project.tdzombie.ui.panel;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.android.client.engine.ui2.SpriteAnimationRenderer;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.play.PlayScene;
import cn.zx.project.tdzombie.ui.page.PageBase;

public final class ClickUpgradeGuidePanel extends BasePanel
{
	
	public ClickUpgradeGuidePanel(PageBase parent)
	{
		super(parent);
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
			// The touch point is 32 px inside the panel placed in layoutViews, so both offsets
			// must change together. On 800x480 it is (400-208+32, 240-64+32) = (224, 208).
			playScene.touchDownX = ZombieGame.getInstance().screenSize.width / 2 - 208 + 32;
			playScene.touchDownY = ZombieGame.getInstance().screenSize.height / 2 - 64 + 32;
			playScene.handleInput();
			break;
		}
	}
	
	@Override
	public final void createCommands()
	{
		super.createCommands();
		// Must be created before createViews, because the click command copies this reference. A
		// null here would stay null in that command.
		tapFieldCommand = Command.create(this, 10012, null);
	}
	
	@Override
	public final void createViews()
	{
		// exitAnimation travels as the argument of message 10008.
		slideOutCommand = Command.create(this, 10008, new Object[]{exitAnimation});
		screenButton = new Button();
		
		bubble = new cn.zx.android.client.engine.ui2.BasePanel();
		// Frame 11 of sprite 0 selects this step's bubble.
		bubble.renderer = new SpriteFrameRenderer(bubble, ZombieGame.getSpriteAt(0), 400, 200, 200, 100, 11);
		
		panel = new Panel();
		panel.renderer = new SpriteAnimationRenderer(panel, (Sprite)ZombieGame.getInstance().spriteFactory.getResource(TAP_MARKER_KEY), 90, 90, 45, 45, 0);
		
		// The click carries doneCommand, which steps the guide and closes, along with
		// tapFieldCommand, which taps the field.
		panel.setClickListener(Command.create(this, 3, new Object[]{doneCommand, tapFieldCommand}));
		
		entryAnimation.addChild(bubble);
		// Updated once the bubble is added, and again in layoutViews after placement.
		entryAnimation.update();
		
		exitAnimation.addChild(bubble);
	}

	@Override
	public final void layoutViews()
	{
		// The bubble lands at (320, 90) on 800x480.
		placeAt(bubble, ZombieGame.getInstance().screenSize.width / 2 - 80, ZombieGame.getInstance().screenSize.height / 2 - 150);
		placeAt(screenButton, 0, 0);
		
		// The marker corner is (192, 176) on 800x480. handleMessage's touch point is this corner
		// plus 32 on each axis.
		placeAt(panel, ZombieGame.getInstance().screenSize.width / 2 - 208, ZombieGame.getInstance().screenSize.height / 2 - 64);
		
		entryAnimation.update();
	}

	@Override
	public final void releaseViews()
	{
		// Only the views are cleared. tapFieldCommand stays until createCommands replaces it.
		screenButton = null;
		bubble = null;
		panel = null;
	}
	
	Command tapFieldCommand = null;
	cn.zx.android.client.engine.ui2.BasePanel bubble = null;
	Panel panel = null;
}
