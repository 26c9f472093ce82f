/*
 * A page that offers a bird's two rewards. Confirm and cancel each run the exit animation, which
 * then posts claim (10012) or the close message (10002). Claim closes the page and then either
 * grants the rewards and saves straight away, or, for other reward kinds, opens page 18 with this
 * page as the ShopCallback. onPurchaseResult grants the rewards on any result, and onDismiss
 * reopens a new gift page.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.play.Bird;
import cn.zx.project.tdzombie.play.Girl;
import cn.zx.project.tdzombie.save.ShopCallback;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.ButtonRenderer;
import cn.zx.android.client.engine.ui2.Panel;

/**
 * 结束界面
 */
public final class BirdGiftPage extends PageBase implements ShopCallback
{
	/**
	 * Source of the reward types, amounts and kind. releaseViews keeps it, so onDismiss can still
	 * pass it on.
	 */
	Bird rewardData = null;
	Command closeCommand = null;
	Command confirmCommand = null;
	Command cancelCommand = null;
	Command claimCommand = null;
	BasePanel panel = null;
	Panel homeToggle = null;
	Panel titleImage = null;
	Button backdrop = null;
	
	public BirdGiftPage(final Bird data)
	{
		rewardData = data;
		
	}
	
	private void applyRewards()
	{
		// Each reward has two slots. Type 0 is money, 1 is rush cards and 2 is healing; any
		// other type is ignored.
		for (int i = 0; i < 2; ++i)
		{
			// Example: slot types 0 and 2 with amounts 500 and -1 add 500 money and fully heal the
			// girl.
			int type = rewardData.getRewardType(i);
			int count = rewardData.getRewardAmount(i);
			switch (type)
			{
				case 0:
					ZombieGame.getInstance().level.addMoney(count);
					break;
				case 1:
					// A static counter on ZombieGame rather than a per-level value.
					ZombieGame.rushCards += count;
					break;
				case 2:
					// A count of -1 means a full heal up to Girl.maxHealth.
					if (count != -1)
						ZombieGame.getInstance().level.girl.heal(count);
					else
						ZombieGame.getInstance().level.girl.heal(Girl.maxHealth);
					break;
			}
		}
	}
	
	@Override public final void handleMessage(final int message, final Object[] content)
	{
		// The base handler runs first. Messages not listed here, such as 10002 from closeCommand,
		// are left to it.
		super.handleMessage(message, content);
		
		switch (message)
		{
			// Confirm and cancel only switch the exit animation's listener: claim or close is sent when it
			// stops.
			case 10010:
				exitAnimation.setStopCallback(claimCommand);
				exitAnimation.addTargets(panel, titleImage, homeToggle);
				exitAnimation.start();
				break;
			case 10011:
				exitAnimation.setStopCallback(closeCommand);
				exitAnimation.addTargets(panel, titleImage, homeToggle);
				exitAnimation.start();
				break;
			case 10012:
				close();
			
				// Kind 0 applies the rewards now and saves. Other kinds open page 18, and the
				// rewards come through onPurchaseResult.
				if (rewardData.getKind() == 0)
				{
					applyRewards();
					
					ZombieGame.getInstance().saveGame();
				}
				else
				{
					ZombieGame.getInstance().openPage(18, this);
				}
				break;
		}
	}
	
	@Override public final void createCommands()
	{
		confirmCommand = Command.create(this, 10010, null);
		cancelCommand = Command.create(this, 10011, null);
		closeCommand = Command.create(this, 10002, null);
		claimCommand = Command.create(this, 10012, null);
	}
	
	@Override public final void createViews()
	{
		backdrop = new Button();
		backdrop.setFlags(10);

		panel = new BasePanel();
		// The renderer receives the page as well as the panel.
		panel.renderer = new GiftPackPanel(this, panel);
		
		homeToggle = new Panel();
		homeToggle.renderer = null;
		// With no renderer, homeToggle is a bare hit area for cancel.
		homeToggle.setClickListener(cancelCommand);

		titleImage = new Panel();
		titleImage.renderer = ButtonRenderer.create(titleImage, GameConstants.pngFiles[86]);
		// The title image doubles as the confirm button.
		titleImage.setClickListener(confirmCommand);
	}
	
	@Override public final void layoutViews()
	{
		placeAt(backdrop, 0, 0);

		placeAt(panel, (GameThread.getInstance().screenSize.width - this.panel.bounds.size.width) / 2,
			(GameThread.getInstance().screenSize.height - this.panel.bounds.size.height) / 2);
		
		// Centred horizontally, 80 pixels below the middle of the screen.
		placeAt(titleImage, (GameThread.getInstance().screenSize.width - titleImage.bounds.size.width) / 2, GameThread.getInstance().screenSize.height / 2 + 80);
		
		// An 80x80 square whose left edge is 70 pixels left of the panel's right edge, 60 pixels
		// below the panel's top. With an 800-wide screen and a 400-wide panel it spans x 530 to
		// 610.
		placeWithSize(homeToggle, (GameThread.getInstance().screenSize.width + this.panel.bounds.size.width) / 2 - 70, (GameThread.getInstance().screenSize.height - this.panel.bounds.size.height) / 2 + 60, 80, 80);

		// Targets are cleared first, so a repeated layout does not add the same views twice.
		entryAnimation.clearTargets();
		this.entryAnimation.addTargets(panel, titleImage, homeToggle);
		entryAnimation.start();
	}
	
	@Override public final void releaseViews()
	{
		panel = null;
		homeToggle = titleImage = null;
		confirmCommand = cancelCommand = closeCommand = claimCommand = null;
	}
	
	@Override public final void onPurchaseResult(final int result)
	{
		// Rewards are applied whatever the result code is. No save is made here, unlike in message
		// 10012.
		applyRewards();
	}
	
	@Override public final void onDismiss()
	{
		// Closing the shop page reopens a fresh bird gift page with the same reward data.
		PageBase.openPage(new BirdGiftPage(rewardData));
	}
}
