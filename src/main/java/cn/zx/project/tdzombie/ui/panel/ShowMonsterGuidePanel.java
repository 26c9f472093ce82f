/*
 * Guide step over the monster card page. An invisible panel along the bottom of the card panel
 * takes a tap and runs the page's close-button command directly. It then hooks doneCommand onto
 * the page's exit animation, so the guide moves on once the card page has left. After the first
 * tap the panel's command id is changed, so the hook is added only once.
 */
package cn.zx.project.tdzombie.ui.panel;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.ui2.BlankRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.project.tdzombie.ui.page.MonsterCardPage;
import cn.zx.project.tdzombie.ui.page.PageBase;

public final class ShowMonsterGuidePanel extends BasePanel
{	
	public ShowMonsterGuidePanel(PageBase parent)
	{
		super(parent);
		// Throws ClassCastException unless the parent is a MonsterCardPage.
		page = (MonsterCardPage)parent;
	}
	
	@Override
	public final void handleMessage(int what, Object[] params)
	{
		super.handleMessage(what, params);
		
		switch(what)
		{
		case 10012:
			Command command = page.getCloseButton().getClickListener();
			// Runs the close button's click command directly, using getMessageId() as the message id.
			command.getTarget().handleMessage(command.getMessageId(), command.getArgs());
			
			// Wraps exitAnimation's current handler with doneCommand, once: later taps on the panel
			// do nothing.
			page.exitAnimation.setStopCallback(Command.create(this, 3, new Object[]{page.exitAnimation.getStopCallback(), doneCommand}));
			// Message id 0 matches no case here, which is how later taps come to nothing.
			closeCardCommand.setMessageId(0);
			break;
		}
	}
	
	@Override
	public final void createCommands()
	{
		super.createCommands();
		closeCardCommand = Command.create(this, 10012, null);
	}
	
	@Override
	public final void createViews()
	{
		// No super call, bubble or screenButton: this step has only the tap panel.
		panel = new Panel();
		panel.renderer = new BlankRenderer(panel);
		panel.setClickListener(closeCardCommand);
	}
		
	@Override
	public final void layoutViews()
	{
		
		// Centred horizontally: 800 wide with a 200 wide panel gives x = 300. y adds the page
		// panel's height minus this panel's height to the page panel's y.
		placeAt(panel, (GameThread.getInstance().screenSize.width - panel.bounds.size.width) / 2, page.getCardPanel().bounds.origin.y + page.getCardPanel().bounds.size.height - panel.bounds.size.height);
		
	}

	Command closeCardCommand = null;
	MonsterCardPage page = null;
	Panel panel = null;
}
