/*
 * Loads an image asset described by a tag string, decrypts it, optionally resizes it and applies a
 * colour filter, then keeps the result either as a Bitmap or as a raw ARGB pixel array. The tag
 * constructor picks one of four storage modes from the cached flag and the effect code, and draw
 * picks the drawing path that matches that mode. createImage instead makes a blank RGB_565 bitmap
 * that callers paint into through getCanvas or getGraphics.
 */
package cn.zx.android.client.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.game.asset.res.io.AssetFile;

import java.io.IOException;
import java.io.InputStream;

public final class ImageElement extends Element
{
	/**
	 * Null when the image is held only in pixels, which happens for uncached images with a
	 * non-zero effect.
	 */
	private Bitmap bitmap = null;
	private InputStream input = null;
	private GraphicsCanvas graphics = null;
	/**
	 * Target size; for uncached images with effect 0 it can differ from the bitmap's own size, and
	 * draw stretches to it.
	 */
	private int width = 0, height = 0;
	private boolean cached = true;
	private String path = null;
	private int[] pixels;
	/**
	 * Stays -1 for createImage and the no-argument constructor, so draw takes the direct bitmap
	 * path for them.
	 */
	private int effect = -1;
	private Bitmap.Config config = Bitmap.Config.RGB_565; // 图片编码

	public static ImageElement createImage(int width, int height)
	{
		// Width and height must be positive or Bitmap.createBitmap throws.
		Bitmap.Config config = Bitmap.Config.RGB_565;
		ImageElement ret = new ImageElement();
		ret.name = "bufImage:" + width + "x" + height;
		ret.bitmap = Bitmap.createBitmap(width, height, config);

		ret.width = width;
		ret.height = height;
		return ret;
	}
	
	private ImageElement(String tag){		
		GameUtils.logDebug(tag);
		// With no @f mark the whole tag is the path. For @fa.png@s64X32@e3 the path is a.png, the
		// size 64 by 32 and the effect 3; the size needs an upper-case X.
		path = parseTag(tag, "@f", tag);
		String rect = parseTag(tag, "@s", "0X0");
		int pos = rect.indexOf("X");
		width = Integer.valueOf(rect.substring(0, pos));
		height = Integer.valueOf(rect.substring(pos + 1));
		// Missing @m and @c default to RGB_565 and cached; @m must name a Bitmap.Config constant
		// or valueOf throws.
		effect = Integer.valueOf(parseTag(tag, "@e", "0"));
		config = Bitmap.Config.valueOf(parseTag(tag, "@m", Bitmap.Config.RGB_565.toString()));
		cached = Boolean.valueOf(parseTag(tag, "@c", "true"));

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		byte[] b = readEncrypted(AssetFile.open(path, 1));
		bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);

		// A requested size equal to the decoded size is cleared, so the branches below treat it as
		// no resize.
		if( bitmap.getWidth() == width && bitmap.getHeight() == height )
		{
			width = 0;
			height = 0;
		}

		// not cached
		if( !cached )
		{
			// Uncached with effect 0 keeps the decoded bitmap unscaled and lets draw stretch it to
			// width and height on each call.
			if( width == 0 || height == 0 )
			{
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			}

			switch( effect )
			{
				case 0 :
					break;
				default :
					if( width == 0 || height == 0 )
					{
						width = bitmap.getWidth();
						height = bitmap.getHeight();

					}
					else
					{
						// resize
						Bitmap bufImage = bitmap;
						bitmap = Bitmap.createBitmap(width, height, config);
						Canvas canvas = new Canvas(bitmap);
						Rect srcRect = new Rect(0, 0, bufImage.getWidth(), bufImage.getHeight());
						RectF destRect = new RectF(0, 0, width, height);
						Paint paint = new Paint();
						canvas.drawBitmap(bufImage, srcRect, destRect, paint);
					}

					// Uncached with an effect: the resized image is copied into pixels, the bitmap
					// dropped and the filter applied in place; draw then renders from pixels.
					pixels = new int[width * height];
					bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
					bitmap = null;
					pixels = applyFilter(pixels, effect);
					break;
			}

		}
		else
		{
			switch( effect )
			{
				case 0 :
					// Cached with effect 0: the image is resized once here so draw can blit the
					// bitmap directly.
					if( width == 0 || height == 0 )
					{
						width = bitmap.getWidth();
						height = bitmap.getHeight();

					}
					else
					{
						// resize
						Bitmap bufImage = bitmap;
						bitmap = Bitmap.createBitmap(width, height, config);
						Canvas canvas = new Canvas(bitmap);
						Rect srcRect = new Rect(0, 0, bufImage.getWidth(), bufImage.getHeight());
						RectF destRect = new RectF(0, 0, width, height);
						Paint paint = new Paint();
						canvas.drawBitmap(bufImage, srcRect, destRect, paint);
					}
					break;
				default :
					if( width == 0 || height == 0 )
					{
						width = bitmap.getWidth();
						height = bitmap.getHeight();

					}
					else
					{
						// resize
						Bitmap bufImage = bitmap;
						bitmap = Bitmap.createBitmap(width, height, config);
						Canvas canvas = new Canvas(bitmap);
						Rect srcRect = new Rect(0, 0, bufImage.getWidth(), bufImage.getHeight());
						RectF destRect = new RectF(0, 0, width, height);
						Paint paint = new Paint();
						canvas.drawBitmap(bufImage, srcRect, destRect, paint);
					}

					pixels = new int[width * height];
					bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
					bitmap = null;
					pixels = applyFilter(pixels, effect);

					// Cached with an effect: the filtered pixels are painted into a fresh bitmap
					// and the array is released; hasAlpha is true for any config other than
					// RGB_565.
					bitmap = Bitmap.createBitmap(width, height, config);
					Canvas canvas = new Canvas(bitmap);
					canvas.drawBitmap(pixels, 0, width, 0, 0, width, height, config == Bitmap.Config.RGB_565 ? false : true, new Paint());
					pixels = null;
					break;
			}

		}
	}

	public ImageElement()
	{
	}
	/**
	 * 采用字符串标签初始化图片
	 * @param tag  
	 * 标签内容： @f路径@s宽X高@e效果@m编码方式@c是否缓存
	 */
	public ImageElement(String tag, byte unused)
	{
		this(tag);
	}

	/**
	 * 读取标签信息
	 * @param str
	 * @param mark
	 * @param defaultStr
	 * @return
	 */
	private static String parseTag(String str, String mark, String defaultStr)
	{
		// Returns the text after the two-character mark up to the next @, or defaultStr when the
		// mark is absent; parseTag("@fa.png@e2", "@e", "0") gives "2". A mark that occurs inside
		// an earlier value also matches.
		String strRet = defaultStr;
		int idx = str.indexOf(mark);
		if( idx != -1 )
		{
			strRet = str.substring(idx + 2);
			int idx1 = strRet.indexOf("@");
			if( idx1 != -1 )
			{
				strRet = strRet.substring(0, idx1);
			}
		}
		return strRet;
	}
	
	/**
	 * 读取加密的图片信息
	 * @param in
	 * @return
	 */
	private static byte[] readEncrypted(InputStream in)
	{
		byte[] s = {};
		try
		{
			// Layout: one byte holding the key length n, then n key bytes, then the payload;
			// payload byte i is XORed with key[i % n]. With n = 3, payload byte 4 uses key[1].
			byte secLen = (byte)in.read();
			byte[] sec = new byte[secLen];
			for( int i = 0; i < secLen; i++ )
			{
				sec[i] = (byte)in.read();
			}
			// The payload length is taken from in.available().
			s = new byte[in.available()];
			in.read(s);
			for( int i = 0; i < s.length; i++ )
			{
				s[i] ^= sec[i % sec.length];
			}
			in.close();
		}
		catch( IOException e )
		{
			e.printStackTrace();
			try
			{
				in.close();
			}
			catch( IOException closeError )
			{
			}
			// Read failures close the stream and surface as an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
		return s;
	}
	
	/**
	 * 对图片染色
	 * @param rgbs
	 * @param flag  1 灰度 2 增亮 3 变暗
	 * @return
	 */
	private int[] applyFilter(int[] rgbs, int flag)
	{
		// Each case rewrites rgbs in place over width * height entries and keeps the alpha byte;
		// codes other than 1 to 3 leave the pixels unchanged.
		switch( flag )
		{
			case 0 :
				// unmodified
				break;
			case 1 :
				for( int y = 0; y < height; y++ )
				{
					for( int x = 0; x < width; x++ )
					{
						int rgb = rgbs[y * width + x];
						int alpha = rgb & 0xff000000;
						int red = (rgb & 0x00ffffff) >> 16;
						int green = (rgb & 0x0000ffff) >> 8;
						int blue = (rgb & 0x000000ff);
						// Weighted grey: red 100, green 200, blue 50 gives 21 + 140 + 4.5,
						// truncated to 165 and written to all three channels.
						int newRed = (int)(green * 0.7 + red * 0.21 + blue * 0.09);
						rgbs[y * width + x] = alpha | (newRed << 16) | (newRed << 8) | newRed;
					}
				}
				break;
			case 2 :
				for( int y = 0; y < height; y++ )
				{
					for( int x = 0; x < width; x++ )
					{
						int rgb = rgbs[y * width + x];
						int alpha = rgb & 0xff000000;
						int red = (rgb & 0x00ffffff) >> 16;
						int green = (rgb & 0x0000ffff) >> 8;
						int blue = (rgb & 0x000000ff);
						// Each channel is doubled and passed to GameUtils.clamp with 255 as the
						// bound.
						red = GameUtils.clamp(red + red, 255);
						green = GameUtils.clamp(green + green, 255);
						blue = GameUtils.clamp(blue + blue, 255);
						rgbs[y * width + x] = alpha | (red << 16) | (green << 8) | blue;
					}
				}
				break;
			case 3 :
				for( int y = 0; y < height; y++ )
				{
					for( int x = 0; x < width; x++ )
					{
						int rgb = rgbs[y * width + x];
						int alpha = rgb & 0xff000000;
						int red = (rgb & 0x00ffffff) >> 16;
						int green = (rgb & 0x0000ffff) >> 8;
						int blue = (rgb & 0x000000ff);
						// Each channel is halved, so 201 becomes 100.
						red >>= 1;
						green >>= 1;
						blue >>= 1;
						rgbs[y * width + x] = alpha | (red << 16) | (green << 8) | blue;
					}
				}
				break;
		}
		return rgbs;
	}

	public final Canvas getCanvas()
	{
		// Each call wraps the same bitmap in a new Canvas, so drawing on it changes this image.
		return bitmap == null ? null : new Canvas(bitmap);
	}

	public final void draw(GraphicsCanvas grp, int x, int y, int anchor, Paint paint)
	{
		Canvas c = grp.getCanvas();

		// Anchor 0 draws at x and y unchanged; any other value lets GraphicsCanvas align the point
		// against width and height.
		if( anchor != 0 )
		{
			x = GraphicsCanvas.alignH(x, width, anchor);
			y = GraphicsCanvas.alignV(y, height, anchor);
		}

		if( cached || effect != 0 )
		{
			if( bitmap != null )
			{
				c.drawBitmap(bitmap, x, y, paint);
			}
			else
			// bitmap == null when cached == false
			{
				c.drawBitmap(pixels, 0, width, x, y, width, height, false, paint);
			}
		}
		else
		// cached = false && effect == 0, then we should draw with
		// scale
		{
			// Stretches the whole bitmap into a width by height box at the aligned point.
			Rect rc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rf = new RectF(x, y, x + width, y + height);
			c.drawBitmap(bitmap, rc, rf, paint);
		}
	}

	/**
	 * One GraphicsCanvas is reused and rebound to a fresh Canvas on every call. Null when only
	 * pixels are held.
	 */
	public final GraphicsCanvas getGraphics()
	{
		Canvas c = null;
		// 位图为空时 getCanvas 返回 null
		if( ( c = getCanvas() ) == null )
		{
			return null;
		}

		if( graphics == null )
		{
			graphics = new GraphicsCanvas();
		}
		graphics.setCanvas(c);
		return graphics;
	}

	public final int getWidth()
	{
		// The target size, which can differ from the size of getBitmap's result for uncached
		// effect-0 images.
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final Bitmap getBitmap()
	{
		return bitmap;
	}

	public final String getPath()
	{
		return path;
	}
}
