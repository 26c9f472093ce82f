/*
 * Owns the off-screen back buffer the game draws into, and copies it to the SurfaceHolder each
 * frame. The constructor sizes the buffer from the display, swapped to match Config.orientation.
 * When Config.scaleToDesign is set, it uses the design size instead and fills the static clipRect
 * and viewRect used to stretch the buffer onto the screen. Each frame calls beginDraw to get the
 * GraphicsCanvas bound to the buffer, draws, then calls present. GActivity.getInstance() must be
 * set before construction.
 */
package cn.zx.android.client.engine;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;

public final class GameSurface extends Element {

	private int width;
	private int height;
	private final float density;
	private final float densityDpi;
	public static Rect clipRect = null;
	public static Rect viewRect = null;
	public static int viewOffsetX = 0;
	public static int viewOffsetY = 0;

	protected SurfaceHolder holder = null;
	ImageElement backBuffer = null;
	private boolean ready;
	public GraphicsCanvas graphics;
	Paint paint = null;

	public GameSurface(SurfaceHolder holder) {
		this.holder = holder;

		Display display = GActivity.getInstance().getWindowManager()
				.getDefaultDisplay();

		//		 获得屏幕物理像素
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		
		this.width = displayMetrics.widthPixels;
		this.height = displayMetrics.heightPixels;
		density = displayMetrics.density;
		densityDpi = displayMetrics.densityDpi;
		
		final int curOrientation = Config.orientation;
		
		/**
		 * 判断当前屏幕与配置项的配置是否一致，若不一致（即横屏竖屏旋转）
		 * 则根据配置修正宽高值。即切换宽高值。
		 */
		// 2: landscape, 1: portrait
		if (Configuration.ORIENTATION_LANDSCAPE == curOrientation) {
			int w = Math.max(width, height);
			int h = Math.min(width, height);
			width = w;
			height = h;
		} else if (Configuration.ORIENTATION_PORTRAIT == curOrientation) {
			int w = Math.min(width, height);
			int h = Math.max(width, height);
			width = w;
			height = h;
		}
		
		if (Config.scaleToDesign) {

			clipRect = new Rect(0, 0, Config.designWidth, Config.designHeight);

			int viewWidth = width;
			int viewHeight = height;

			if (Config.centerView) {
				if (Configuration.ORIENTATION_LANDSCAPE == curOrientation) {
					// True when the screen is wider than the design aspect. For design 800x480 on
					// 854x480 it compares 409920 with 384000; the scaled width is 800, viewOffsetX
					// is 27, and viewRect becomes 27, 0, 827, 480.
					if (Config.designHeight * viewWidth > Config.designWidth
							* viewHeight) {
						int w = Config.designWidth * viewHeight
								/ Config.designHeight;
						viewOffsetX = (width - w) / 2;
					}
				} else if (Configuration.ORIENTATION_PORTRAIT == curOrientation) {
					if (Config.designHeight * viewWidth < Config.designWidth
							* viewHeight) {
						int h = Config.designHeight * viewWidth
								/ Config.designWidth;
						viewOffsetY = (height - h) / 2;
					}
				}
			}

			viewRect = new Rect(viewOffsetX, viewOffsetY, width - viewOffsetX,
					height - viewOffsetY);

			// From here width and height are the design size, so the buffer matches clipRect.
			width = Config.designWidth;
			height = Config.designHeight;
		}

		backBuffer = ImageElement.createImage(width, height);
		holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		holder.setFormat(PixelFormat.RGB_565);

		graphics = backBuffer.getGraphics();
		ready = true;
		paint = new Paint();
		try {
			// The sysfs value is in kHz; an empty or "N/A" result fails to parse and leaves
			// highClock false.
			Config.highClock = Integer.parseInt(readCpuMaxFreq()) > 1200000;
		} catch (NumberFormatException e) {
			Config.highClock = false;
		}
	}

	private static String readCpuMaxFreq() {
		String result = "";
		InputStream in = null;
		Process p = null;
		try {
			ProcessBuilder builder = new ProcessBuilder(new String[] { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" });
			p = builder.start();
			in = p.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				// The whole 24-byte buffer is appended on each pass; trim() removes the newline
				// and the zero bytes past the value.
				result = result + new String(re);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			result = "N/A";
		} finally {
			// Ends the process and closes its streams, also when the read failed.
			if (p != null) {
				p.destroy();
			}
		}
		return result.trim();
	}

	public final GraphicsCanvas beginDraw() {
		if (!ready) {
			return null;
		}
		Canvas bufferCanvas = backBuffer.getCanvas();
		graphics.setCanvas(bufferCanvas);
		return graphics;
	}

	public final void present() {
		if (ready && graphics.getCanvas() != null) {
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				// lockCanvas gives null when the surface is unavailable; the frame is then
				// skipped, but yieldForFrame still runs.
				if (canvas != null) {
					if (Config.highClock) {
						canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
								Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
					}
					if (Config.scaleToDesign) {
						canvas.drawBitmap(backBuffer.getBitmap(), clipRect,
								viewRect, paint);
					} else {
						canvas.drawBitmap(backBuffer.getBitmap(), 0, 0, paint);
					}
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
		GameUtils.yieldForFrame();
	}
}
