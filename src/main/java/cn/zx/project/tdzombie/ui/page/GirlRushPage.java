package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.project.tdzombie.GameConstants;

/**
 * Pauses the game, plays a one-shot sprite run over a scrolling strip, then on its stop hands
 * control back to the level in the girl-rush state.
 */
public final class GirlRushPage extends PageBase {
	// horizontal offset of the sprite for each animation step
	public static final int[] X_OFFSETS = {
		854, 800, 710, 630, 570, 530, 510, 500, 500, 500,
		500, 500, 500, 500, 500, 500, 500, 500, 500, 500,
		500, 490, 470, 440, 400, 350, 290, 220, 140, 50,
		-200, -200, -200, -200, -200
	};
	
	// sprite frame for each animation step
	public static final int[] FRAME_TYPES = new int[35];
	// frame index (multiplied by 6) for each animation step
	public static final int[] FRAME_MODES = new int[35];
	
	static {
		// Steps 0-7 keep type 0, steps 8-19 use type 1, and steps 20-34 use type 2. Both tables
		// have 35 entries to match X_OFFSETS, because RushAnimator reads all three with the same step
		// index.
		FRAME_TYPES[8] = 1;
		FRAME_TYPES[9] = 1;
		FRAME_TYPES[10] = 1;
		FRAME_TYPES[11] = 1;
		FRAME_TYPES[12] = 1;
		FRAME_TYPES[13] = 1;
		FRAME_TYPES[14] = 1;
		FRAME_TYPES[15] = 1;
		FRAME_TYPES[16] = 1;
		FRAME_TYPES[17] = 1;
		FRAME_TYPES[18] = 1;
		FRAME_TYPES[19] = 1;
		FRAME_TYPES[20] = 2;
		FRAME_TYPES[21] = 2;
		FRAME_TYPES[22] = 2;
		FRAME_TYPES[23] = 2;
		FRAME_TYPES[24] = 2;
		FRAME_TYPES[25] = 2;
		FRAME_TYPES[26] = 2;
		FRAME_TYPES[27] = 2;
		FRAME_TYPES[28] = 2;
		FRAME_TYPES[29] = 2;
		FRAME_TYPES[30] = 2;
		FRAME_TYPES[31] = 2;
		FRAME_TYPES[32] = 2;
		FRAME_TYPES[33] = 2;
		FRAME_TYPES[34] = 2;
		// Modes cycle 0,1,2 over steps 8-19 (8→0, 9→1, 10→2, 11→0 and so on). Every other step
		// stays 0.
		FRAME_MODES[9] = 1;
		FRAME_MODES[10] = 2;
		FRAME_MODES[12] = 1;
		FRAME_MODES[13] = 2;
		FRAME_MODES[15] = 1;
		FRAME_MODES[16] = 2;
		FRAME_MODES[18] = 1;
		FRAME_MODES[19] = 2;
	}
	
    Command finishCommand = null;
    
    cn.zx.android.client.engine.ui2.Button root = null;
	cn.zx.android.client.engine.ui2.BasePanel tileLayer = null;
	cn.zx.android.client.engine.ui2.BasePanel animSprite = null;

	RushAnimator animator = null;

	public GirlRushPage() {
		super();
		// The game is saved only when the flag actually changes from false to true.
		if (!cn.zx.project.tdzombie.ZombieGame.girlRushSeen) {
			cn.zx.project.tdzombie.ZombieGame.girlRushSeen = true;
			
			// persist the flag
			cn.zx.project.tdzombie.ZombieGame.getInstance().saveGame();
		}
	}
	
	@Override
	public final void handleMessage(int id, Object[] args) {
		super.handleMessage(id, args);
		switch (id) {
		// Sent by finishCommand once the animator stops. The page closes before the level switches
		// state.
		case 10010:
			close();
			cn.zx.project.tdzombie.ZombieGame.getInstance().level.hud.setVisible(true);
			cn.zx.project.tdzombie.ZombieGame.getInstance().level.setState(cn.zx.project.tdzombie.play.SceneState.SS_GIRLRUSH);
			break;
		}
	}

	@Override
	public final void createCommands() {
		// Used as the animator's stop callback in layoutViews.
		finishCommand = cn.zx.android.client.engine.Command.create(this, 10010, null);
	}
	
	@Override
	public final void createViews() {
        root = new cn.zx.android.client.engine.ui2.Button();
        root.setFlags(9);
        
		tileLayer = new cn.zx.android.client.engine.ui2.BasePanel();
		final cn.zx.android.client.engine.ImageElement bg = cn.zx.project.tdzombie.ZombieGame.getBitmapAt(61);
		tileLayer.renderer = new ScrollingTileLayer(this, tileLayer, bg,
				cn.zx.project.tdzombie.ZombieGame.getInstance().screenSize.width, bg.getHeight());

		animSprite = new cn.zx.android.client.engine.ui2.BasePanel();
		animSprite.renderer = new cn.zx.android.client.engine.ui2.SpriteFrameRenderer(animSprite, GameConstants.abinFiles[19], 180, 180, 90, 180, 0);
	}

	@Override
	public final void layoutViews() {
        placeAt(root, 0, 0);

		int y = cn.zx.project.tdzombie.ZombieGame.getInstance().screenSize.height;
		// Centers the strip vertically. Its height is the background height set by
		// ScrollingTileLayer.
		y = (y - tileLayer.bounds.size.height) / 2;
		placeAt(tileLayer, 0, y);
		
		int y2 = cn.zx.project.tdzombie.ZombieGame.getInstance().screenSize.height + tileLayer.bounds.size.height;
		// (screenH + stripH) / 2 is the strip's bottom edge, so the 180 px sprite stands on it.
		// For example, with a 480 screen and a 200 strip, the strip spans 140-340 and the sprite
		// top is at 160.
		placeAt(animSprite, 0, y2 / 2 - 180);
		// The animator is created in createAnimations. If it has not been created yet, this line throws.
		animator.addTargets(animSprite);
		animator.setStopCallback(finishCommand);
		animator.start();
	}
	
	@Override
	public final void releaseViews() {
		finishCommand = null;
        root = null;
	}

	@Override
	protected final void createAnimations() {
		// Clearing first leaves this page's animator as the only timer.
		timers.clear();
		animator = new RushAnimator(this);
		timers.add(animator);
	}
}
