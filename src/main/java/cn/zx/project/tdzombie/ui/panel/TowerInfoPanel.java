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
 * Guide panel whose click bundles closeButton with refreshCommand, which moves the play scene's
 * touch point onto this panel.
 */
public final class TowerInfoPanel extends BasePanel
{
	Command refreshCommand = null;
	
	public TowerInfoPanel(PageBase parent)
	{
		super(parent);
	}
	
	@Override
	public final void handleMessage(int what, Object[] params)
	{
		super.handleMessage(what, params);
		
		switch(what)
		{
		case 10012: // refresh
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
		refreshCommand = Command.create(this, 10012, null);
	}
	
	@Override
	public final void createViews()
	{
		headerButton = Command.create(this, 10008, new Object[]{exitAnimation});
		layout = new Button();
		
		container = new cn.zx.android.client.engine.ui2.BasePanel();
		container.renderer = new SpriteFrameRenderer(container, ZombieGame.getSpriteAt(0), 400, 200, 200, 100, 9);
		
		panel = new Panel();
		panel.renderer = new SpriteAnimationRenderer(panel, (Sprite)ZombieGame.getInstance().spriteFactory.getResource(SCORE_KEY), 90, 90, 45, 45, 0);
		
		// The click command carries closeButton (guide step and close) together with
		// refreshCommand.
		panel.setClickListener(Command.create(this, 3, new Object[]{closeButton, refreshCommand}));
		
		entryAnimation.addChild(container);
		entryAnimation.update();
		
		exitAnimation.addChild(container);
	}

	@Override
	public final void layoutViews()
	{
		placeAt(container, ZombieGame.getInstance().screenSize.width / 2 - 80, ZombieGame.getInstance().screenSize.height / 2 - 150);
		placeAt(layout, 0, 0);
		
		placeAt(panel, ZombieGame.getInstance().screenSize.width / 2 - 208, ZombieGame.getInstance().screenSize.height / 2 - 64);
		
		entryAnimation.update();
	}

	@Override
	public final void releaseViews()
	{
		layout = null;
		container = null;
		panel = null;
	}
	
	cn.zx.android.client.engine.ui2.BasePanel container = null;
	Panel panel = null;
}
