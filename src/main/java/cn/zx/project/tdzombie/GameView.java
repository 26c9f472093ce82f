/*
 * Hosts the game on an engine surface view; when the engine asks for a game thread, it gets a new
 * ZombieGame bound to the given surface holder.
 */
package cn.zx.project.tdzombie;

import android.content.Context;
import android.view.SurfaceHolder;

import cn.zx.android.client.engine.GameSurfaceView;
import cn.zx.android.client.engine.GameThread;

public final class GameView extends GameSurfaceView {

	public GameView(final Context context) {
		super(context);
	}

	@Override
	public final GameThread createGameThread(final SurfaceHolder surfaceHolder) {
		return new ZombieGame(surfaceHolder);
	}
}
