/*
 * Drives the game in a Robolectric test as a device would. start resets engine statics, builds and
 * sets up the activity and hands its surface to the surface callbacks; every other method needs
 * the fields start fills. Each input helper sends real MotionEvents or key events to the view or
 * activity and then calls waitMs, which idles the main looper in 10 ms steps so posted work runs
 * while the game thread runs on its own. Page lookups scan a copy of game().children. Private
 * fields such as the back buffer and the level figures are read by reflection.
 */
package cn.zx.project.tdzombie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.zx.android.client.engine.GameSurface;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.project.tdzombie.play.PlayScene;
import cn.zx.project.tdzombie.ui.page.PageBase;

/**
 * The host part of Android for the game under Robolectric: starts an activity, creates its
 * surface, feeds touches and keys, keeps the main looper running while the game runs, and reads
 * the back buffer.
 */
public final class GameHost {

	/**
	 * Set by start; every other method assumes start has already run.
	 */
	public ActivityController<? extends Activity> controller;
	public Activity activity;
	public SurfaceView view;

	public GameHost start(Class<? extends Activity> activityClass) {
		// Must come before the activity is built, so the game starts from cleared statics rather
		// than those left by an earlier test in this JVM.
		newProcess();
		// The device's media player: every clip plays for one second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(activityClass).setup();
		activity = controller.get();
		// The game's SurfaceView is taken to be the first child of the content view; any other
		// layout makes this cast fail.
		view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		// Robolectric creates no real surface, so surfaceCreated is called by hand on every
		// registered callback; only these calls tell the game its surface exists.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return this;
	}

	/** What a new process has: no engine singletons left from an earlier game in this JVM. */
	private static void newProcess() {
		// Private singletons are cleared by reflection; the public statics below are set directly.
		setStatic(cn.zx.android.client.engine.touch.TouchDispatcher.class, "instance", null);
		setStatic(cn.zx.android.client.engine.TouchRegistry.class, "instance", null);
		setStatic(ZombieGame.class, "saveManager", null);
		cn.zx.android.client.engine.AudioManager.instance = null;
		ZombieGame.guideShowing = false;
		ZombieGame.guideIndex = 0;
		cn.zx.project.tdzombie.play.Tower.activeEffects.clear();
		cn.zx.project.tdzombie.play.Zombie.activeEffects.clear();
	}

	private static void setStatic(Class<?> type, String name, Object value) {
		try {
			// getDeclaredField sees only fields declared in type itself, not inherited ones; a
			// missing field or an access failure becomes an IllegalStateException.
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public ZombieGame game() {
		return ZombieGame.getInstance();
	}

	/** Lets the game run for ms milliseconds while the main looper runs what is posted to it. */
	public void waitMs(long ms) {
		// The loop runs at least once even for ms of 0 or less, so one idle always happens.
		// Wall-clock time decides the end; for example, waitMs(40) makes about four 10 ms sleeps.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and stops waiting early.
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Waits up to ms milliseconds for a page of the given class to be on screen. */
	public boolean waitForPage(Class<?> pageClass, long ms) {
		long end = System.currentTimeMillis() + ms;
		// Checks every 50 ms. For ms of 0 or less it returns false without looking at all.
		while (System.currentTimeMillis() < end) {
			if (findPage(pageClass) != null) {
				return true;
			}
			waitMs(50);
		}
		return false;
	}

	public <T> T findPage(Class<T> pageClass) {
		// Scans a snapshot rather than the live list the game may change, and returns the first
		// child of the class or null.
		for (Object child : new ArrayList<Object>(game().children)) {
			if (pageClass.isInstance(child)) {
				return pageClass.cast(child);
			}
		}
		return null;
	}

	void touch(int action, float x, float y, long downTime) {
		// Single-pointer event stamped now; downTime ties the events of one gesture together. The
		// event is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(int x, int y) {
		long down = SystemClock.uptimeMillis();
		// Down and up share one downTime. The 40 ms gap idles the looper between press and
		// release, and the 120 ms after gives the game time to act on the click.
		touch(MotionEvent.ACTION_DOWN, x, y, down);
		waitMs(40);
		touch(MotionEvent.ACTION_UP, x, y, down);
		waitMs(120);
	}

	/** Taps the middle of a control, as a player would. */
	public void tapOn(cn.zx.android.client.engine.ui2.UiComponent control) {
		// Centre in screen coordinates: position plus bounds origin plus half the size. For
		// example, posX 100, origin.x 10 and width 60 give x = 140; the division rounds down.
		tap(control.posX + control.bounds.origin.x + control.bounds.size.width / 2,
				control.posY + control.bounds.origin.y + control.bounds.size.height / 2);
	}

	public void swipe(int x1, int y1, int x2, int y2) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x1, y1, down);
		waitMs(30);
		// One move at the midpoint. For example, swipe(600, 256, 150, 256) moves to (375, 256)
		// before lifting at (150, 256).
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, down);
		waitMs(30);
		touch(MotionEvent.ACTION_UP, x2, y2, down);
		waitMs(120);
	}

	public void back() {
		// Only a down event is sent, never an up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitMs(100);
	}

	/** Presses the positive (yes) or negative (no) button of the Android dialog on screen. */
	public boolean dialog(boolean yes) {
		waitMs(50);
		// Only the most recent alert dialog is checked; if none is showing, nothing is pressed and
		// false is returned.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			return false;
		}
		dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		waitMs(100);
		return true;
	}

	public void pause() {
		controller.pause();
		waitMs(100);
	}

	public void resume() {
		controller.resume();
		waitMs(100);
	}

	/** Ends the game loop and the activity; the process state is left as Android would kill it. */
	public void stop() {
		GameThread thread = GameThread.getInstance();
		if (thread != null) {
			// Clears the loop flag first and waits 200 ms, so the game thread can see it before
			// the activity is paused, stopped and destroyed.
			thread.running = false;
		}
		waitMs(200);
		controller.pause().stop().destroy();
	}

	public Bitmap screen() throws Exception {
		GameSurface surface = game().renderer;
		// backBuffer is private to GameSurface, so it is read by reflection.
		Field field = GameSurface.class.getDeclaredField("backBuffer");
		field.setAccessible(true);
		return ((ImageElement) field.get(surface)).getBitmap();
	}

	public File shot(String name) throws Exception {
		File dir = new File("target/shots");
		// Relative to the working directory. The mkdirs result is ignored, so an existing
		// directory is fine.
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		awaitFrameEnd();
		// The copy is taken right after awaitFrameEnd, so the PNG is written from that moment's
		// pixels rather than from the buffer the game goes on drawing into.
		Bitmap copy = screen().copy(Bitmap.Config.ARGB_8888, false);
		try (FileOutputStream out = new FileOutputStream(file)) {
			copy.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Waits (up to 1 s) until the game thread rests between frames, so that a copy of the back
	 * buffer holds a whole frame and not one half drawn.
	 */
	private void awaitFrameEnd() {
		// Busy-polls every thread's stack for a frame in a method named yieldForFrame. After 1 s
		// it returns anyway, so a shot may then hold a partly drawn frame.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : thread.getValue()) {
					if (frame.getMethodName().equals("yieldForFrame")) {
						return;
					}
				}
			}
		}
	}

	/** The pages on screen, with their PageIds, and the level's figures during a level. */
	public String describe() {
		StringBuilder text = new StringBuilder("pages:");
		for (Object child : new ArrayList<Object>(game().children)) {
			text.append(' ').append(child.getClass().getSimpleName());
			// Only PageBase children with a non-null PageId get it appended in parentheses after
			// the class name.
			if (child instanceof PageBase && ((PageBase) child).getPageId() != null) {
				text.append('(').append(((PageBase) child).getPageId()).append(')');
			}
		}
		PlayScene level = game().level;
		if (level != null) {
			// waveIndex is shown one-based: waveIndex 2 with 5 groups reads wave=3/5. A null
			// waveGroups counts as 0 and a null girl shows as -.
			text.append("\nlevel: state=").append(level.getState())
					.append(" money=").append(read(level, "money"))
					.append(" wave=").append(level.waveIndex + 1).append('/')
					.append(level.waveGroups == null ? 0 : level.waveGroups.length)
					.append(" girl=").append(level.girl == null ? "-" : String.valueOf(read(level.girl, "health")));
		}
		return text.toString();
	}

	static Object read(Object target, String name) {
		// Walks up from the runtime class, so fields declared in superclasses are found too.
		// Returns null when no class declares the name or access fails, so a null result cannot
		// tell a missing field from a null value.
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}
}
