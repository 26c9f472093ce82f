/*
 * Shows a guide bubble whose sprite frame is picked from ZombieGame.guideIndex and slides it in
 * and out with the base animations. doneCommand runs when the exit animation stops. Subclasses add
 * a marker after calling these methods.
 */
package cn.zx.project.tdzombie.ui.panel;

import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.PageBase;

public class ShowGuidePanel extends BasePanel
{	
	public ShowGuidePanel(PageBase parent)
	{
		super(parent);
	}

	@Override
	public void createViews()
	{
		// The default frame 10 survives only for guide step 10.
		int frame = 10;
		super.createViews();
		
		container = new cn.zx.android.client.engine.ui2.BasePanel();
		// the frame shown depends on the current guide step
		if (ZombieGame.guideIndex == 4)
		{
			frame = 8;
		}
		else if (ZombieGame.guideIndex != 10)
		{
			// Guide step to frame: 4 gives 8, 10 keeps 10, 11 gives 13, 12 gives 12, and any other
			// step gives 5.
			frame = ZombieGame.guideIndex == 12 ? 12 : ZombieGame.guideIndex == 11 ? 13 : 5;
		}
		container.renderer = new SpriteFrameRenderer(container, ZombieGame.getSpriteAt(0), 400, 200, 200, 100, frame);
		
		entryAnimation.addChild(container);
		entryAnimation.update();
		
		exitAnimation.addChild(container);
		// The exit stop runs doneCommand, so the guide moves on only after the bubble has slid
		// out.
		exitAnimation.setStopCallback(doneCommand);
		
	}
		
	@Override
	public void layoutViews()
	{
		// The bubble lands at (320, 90) on 800x480.
		placeAt(container, ZombieGame.getInstance().screenSize.width / 2 - 80, ZombieGame.getInstance().screenSize.height / 2 - 150);
		
		// Called last so the entryAnimation.update inside it comes after the bubble is placed.
		super.layoutViews();
	}

	@Override
	public void releaseViews()
	{
		// Does not call super. Subclasses that add views clear them after calling this.
		screenButton = null;
		container = null;
	}
	
	cn.zx.android.client.engine.ui2.BasePanel container = null;
}
