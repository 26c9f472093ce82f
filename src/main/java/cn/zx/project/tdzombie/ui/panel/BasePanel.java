package cn.zx.project.tdzombie.ui.panel;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.PageBase;

/**
 * Common base for guide panels. Message 10010 steps the guide and closes. Subclasses call
 * super.createCommands so doneCommand exists before createViews.
 */
public class BasePanel extends PageBase
{
	
	public BasePanel(PageBase parent)
	{
		this.parentPage = parent;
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
		closeCommand = Command.create(this, 10002, null);
		doneCommand = Command.create(this, 10010, null);
	}
	
	@Override
	public void createViews()
	{
		// slideOutCommand holds exitAnimation as it is when createViews runs.
		slideOutCommand = Command.create(this, 10008, new Object[]{exitAnimation});
		screenButton = new Button();
		screenButton.setClickListener(slideOutCommand);
	}
	
	@Override
	public void layoutViews()
	{
		placeAt(screenButton, 0, 0);
		
		entryAnimation.update();
	}
	
	@Override
	public void releaseViews()
	{
		this.screenButton = null;
	}
	
	PageBase parentPage = null;
	Command doneCommand = null;
	Command slideOutCommand = null;
	Command closeCommand = null;
	Button screenButton = null;
}
