package cn.zx.project.tdzombie.ui.panel;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.ui2.CardPanel;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.project.tdzombie.ui.page.BattleBasePage;
import cn.zx.project.tdzombie.ui.page.PageBase;

public final class UpgradePanel extends BasePanel
{	
	public UpgradePanel(PageBase parent)
	{
		super(parent);
		page = (BattleBasePage)parent;
	}
	
	@Override
	public final void handleMessage(int what, Object[] params)
	{
		super.handleMessage(what, params);
		
		switch(what)
		{
		case 10012:
			Command command = page.getHomeButton().getClickListener();
			// Runs the home button's click command directly, using its duration as the message id.
			command.getTarget().handleMessage(command.getDuration(), command.getArgs());
			
			Command damageAction = page.bottomBar.getStopCallback();
			// Wraps bottomBar's current handler with closeButton. Each refresh wraps the
			// then-current handler again.
			page.bottomBar.setStopCallback(Command.create(this, 3, new Object[]{damageAction, closeButton}));
			break;
		}
	}
	
	@Override
	public final void initControls()
	{
		super.initControls();
		refreshCommand = Command.create(this, 10012, null);
	}
	
	@Override
	public final void createViews()
	{
		panel = new Panel();
		panel.renderer = new CardPanel(panel);
		panel.setClickListener(refreshCommand);
	}
		
	@Override
	public final void layoutViews()
	{
		
		// Centred horizontally: 800 wide with a 200 wide panel gives x = 300. y adds the page
		// panel's height minus this panel's height to the current y.
		placeAt(panel, (GameThread.getInstance().imageLoader.width - panel.bounds.size.width) / 2, panel.bounds.origin.y + page.getPanel().bounds.size.height - panel.bounds.size.height);
		
	}

	Command refreshCommand = null;
	BattleBasePage page = null;
	Panel panel = null;
}
