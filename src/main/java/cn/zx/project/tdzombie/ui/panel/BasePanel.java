package cn.zx.project.tdzombie.ui.panel;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.PageBase;

/**
 * Common base for guide panels. Message 10010 steps the guide and closes. Subclasses call
 * super.initControls so closeButton exists before createViews.
 */
public class BasePanel extends PageBase
{
	
	public BasePanel(PageBase parent)
	{
		this.parent4 = parent;
	}
	
	@Override
	public void handleMessage(int what, Object[] params)
	{
		super.handleMessage(what, params);
		
		switch(what)
		{
		case 10010:
			// advance the guide and close this panel
			ZombieGame.guideIndex++;
			ZombieGame.guideShowing = false;
			this.close();
			break;
		}
	}
	
	@Override
	public void createCommands()
	{
		backButton = Command.create(this, 10002, null);
		closeButton = Command.create(this, 10010, null);
	}
	
	@Override
	public void createViews()
	{
		// The header command holds bottomBar as it is when createViews runs.
		headerButton = Command.create(this, 10008, new Object[]{exitAnimation});
		layout = new Button();
		layout.setClickListener(headerButton);
	}
	
	@Override
	public void layoutViews()
	{
		placeAt(layout, 0, 0);
		
		entryAnimation.update();
	}
	
	@Override
	public void releaseViews()
	{
		this.layout = null;
	}
	
	PageBase parent4 = null;
	Command closeButton = null;
	Command headerButton = null;
	Command backButton = null;
	Button layout = null;
}
