/*
 * Guide step that points a tap marker at a fixed spot on the play field and replays that tap into
 * the game. createCommands builds tapFieldCommand, and createViews packs it with doneCommand into
 * the marker's click command. Message 10012 writes a screen-centred touch point into the play
 * scene and runs its input handling. layoutViews places the speech bubble, the full-screen button
 * and the marker, whose position must stay in step with that touch point.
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

/**
 * Guide panel whose click bundles doneCommand with tapFieldCommand, which moves the play scene's
 * touch point onto this panel.
 */
public final class ClickFieldGuidePanel extends BasePanel
{
	/**
	 * Target of message 10012. It survives releaseViews, which clears only the views.
	 */
	Command tapFieldCommand = null;
	
	public ClickFieldGuidePanel(PageBase parent)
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
			// The touch point is 32 px inside the panel's top-left from layoutViews, so keep both
			// offsets in step. On 800x480 it is 400-208+32 = 224 and 240-64+32 = 208.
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
		// Must run before createViews, which copies this reference into the click command. If it
		// were still null there, null would be captured.
		tapFieldCommand = Command.create(this, 10012, null);
	}
	
	@Override
	public final void createViews()
	{
		// exitAnimation travels as the argument of message 10008.
		slideOutCommand = Command.create(this, 10008, new Object[]{exitAnimation});
		screenButton = new Button();
		
		bubble = new cn.zx.android.client.engine.ui2.BasePanel();
		// The bubble uses frame 9 of sprite 0. The sibling click guides differ mainly in this
		// frame and in where the marker goes.
		bubble.renderer = new SpriteFrameRenderer(bubble, ZombieGame.getSpriteAt(0), 400, 200, 200, 100, 9);
		
		panel = new Panel();
		panel.renderer = new SpriteAnimationRenderer(panel, (Sprite)ZombieGame.getInstance().spriteFactory.getResource(TAP_MARKER_KEY), 90, 90, 45, 45, 0);
		
		// The click command carries doneCommand (guide step and close) together with
		// tapFieldCommand.
		panel.setClickListener(Command.create(this, 3, new Object[]{doneCommand, tapFieldCommand}));
		
		entryAnimation.addChild(bubble);
		// entryAnimation is updated here once the bubble is added, and again after layoutViews has
		// placed it.
		entryAnimation.update();
		
		exitAnimation.addChild(bubble);
	}

	@Override
	public final void layoutViews()
	{
		// The bubble sits at the centre minus (80, 150), which is (320, 90) on 800x480.
		placeAt(bubble, ZombieGame.getInstance().screenSize.width / 2 - 80, ZombieGame.getInstance().screenSize.height / 2 - 150);
		placeAt(screenButton, 0, 0);
		
		// The marker's corner is (192, 176) on 800x480. The touch point in handleMessage is this
		// corner plus 32 on each axis.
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
	
	cn.zx.android.client.engine.ui2.BasePanel bubble = null;
	Panel panel = null;
}
