/*
 * Shows a settings page with a music toggle and a sound toggle, plus back navigation.
 * createCommands must run before createViews, because createViews puts each toggle's renderer into
 * slot 0 of that toggle's command and registers the command as the toggle's click action. A click
 * then reaches handleMessage, which flips the matching AudioManager flag and repaints that
 * renderer's frame. layoutViews sets up the entry animation, positions the views and sets the
 * click handlers, and releaseViews drops the references.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * 设置界面
 */
public class OptionsPage extends PageBase
{
	Command exitButton = null;
	Command musicCommand = null;
	Command soundCommand = null;
	Command backButton = null;
	
	BasePanel panel = null;
	Panel musicToggle = null;
	Panel soundToggle = null;
	Button backdrop = null;
	
	@Override public final void handleMessage(final int message, final Object[] content)
	{
		// Base-page handling runs first; only the two toggle codes are handled here, and any other
		// code falls through.
		super.handleMessage(message, content);
		
		switch (message)
		{
			// Sent by musicCommand, whose argument is the musicToggle image. It flips music, and
			// the image is set to frame 5 when enabled and 6 when disabled.
			case 10010:
				final SpriteFrameRenderer renderer = (SpriteFrameRenderer) content[0];
				boolean state = AudioManager.instance.isMusicEnabled();
				// Playback follows the old flag before it flips, so music that was on is paused
				// and then marked off.
				if (state) AudioManager.getInstance().pauseMusic();
				else AudioManager.getInstance().resumeMusic();
				AudioManager.instance.setMusicEnabled(!state);
				renderer.frame = AudioManager.instance.isMusicEnabled() ? 5 : 6;
				break;
			// Sound toggle: only the flag flips and the frame follows the same 5/6 rule; no
			// playback call is made.
			case 10011:
				final SpriteFrameRenderer renderer2 = (SpriteFrameRenderer) content[0];
				boolean state2 = AudioManager.instance.isSoundEnabled();
				AudioManager.instance.setSoundEnabled(!state2);
				renderer2.frame = AudioManager.instance.isSoundEnabled() ? 5 : 6;
				break;
		}
	}
	
	@Override public void createCommands()
	{
		backButton = Command.create(this, 10005, PageId.PAGE_MAIN);
		// The toggle commands start with a null argument, which createViews replaces.
		musicCommand = Command.create(this, 10010, (Object) null);
		soundCommand = Command.create(this, 10011, (Object) null);
	}
	
	@Override public final void createViews()
	{
		backdrop = new Button();
		backdrop.setFlags(9);
		
		panel = new BasePanel();
		panel.renderer = new SpriteFrameRenderer(panel, DIALOG_KEY, 410, 410, 205, 210, 4);

		// musicToggle starts from the music flag because message 10010, which repaints it, toggles
		// music. soundToggle likewise follows the sound flag.
		int index = AudioManager.instance.isMusicEnabled() ? 5 : 6;
		musicToggle = new Panel();
		musicToggle.renderer = new SpriteFrameRenderer(musicToggle, (Sprite) ZombieGame.getInstance().spriteFactory.getResource(DIALOG_KEY), 37, 37, 20, 17, index);
		// The renderer goes into the command's argument slot so the handler gets it as content[0].
		// createCommands must have run first, or the command is null.
		musicCommand.getArgs()[0] = musicToggle.renderer;
		musicToggle.getProperties().put("CLICK", musicCommand);

		index = AudioManager.instance.isSoundEnabled() ? 5 : 6;
		soundToggle = new Panel();
		soundToggle.renderer = new SpriteFrameRenderer(soundToggle, (Sprite) ZombieGame.getInstance().spriteFactory.getResource(DIALOG_KEY), 37, 37, 20, 17, index);
		soundCommand.getArgs()[0] = soundToggle.renderer;
		soundToggle.getProperties().put("CLICK", soundCommand);
	}
	
	@Override public void layoutViews()
	{
		// Clearing the targets first stops views from an earlier layout pass from being animated
		// again when the layout reruns.
		entryAnimation.clearTargets();
		this.entryAnimation.addTargets(panel, soundToggle, musicToggle);
		
		// This command carries the exit animation and the three animated views, and it becomes the
		// page's click handler below.
		final Command callback = Command.create(this, 10008, exitAnimation, panel, soundToggle, musicToggle);
		exitAnimation.setStopCallback(backButton);
    	this.entryAnimation.start();
		
		placeAt(backdrop, 0, 0);

		// Centres the panel horizontally: on an 800-wide screen with a 410-wide panel, x = (800 -
		// 410) / 2 = 195.
		placeAt(panel, (GameThread.getInstance().screenSize.width - this.panel.bounds.size.width) / 2, 0);
		
		// Both toggles sit 30 px right of the screen centre (x = 430 on an 800-wide screen), with
		// sound at y 257 below music at y 177.
		placeAt(soundToggle, GameThread.getInstance().screenSize.width / 2 + 30, 257);
		placeAt(musicToggle, GameThread.getInstance().screenSize.width / 2 + 30, 177);
		layoutButtons(true, false);
		setClickHandlers(callback, null);
	}
	
	@Override public final void releaseViews()
	{
		// The commands are nulled too, so createCommands and createViews must both run again
		// before the toggles can be clicked.
		panel = null;
		soundToggle = musicToggle = null;
		backButton = musicCommand = soundCommand = null;
	}
}
