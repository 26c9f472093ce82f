/*
 * Wraps an Android Canvas and a mutable Paint so that images, text and rectangles can be drawn at
 * an anchor point. Anchor bits are 8 for right, 1 for horizontal centre, 0x20 for bottom and 2 for
 * vertical centre. Static helpers reuse shared Matrix objects to crop, flip, rotate, scale or warp
 * bitmap regions. Instance methods read the current canvas, paint and alpha, so setCanvas must run
 * before any drawing. saveState and restoreState keep paint, alpha and canvas state in step
 * through parallel stacks.
 */
package cn.zx.android.client.engine;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.Vector;

public final class GraphicsCanvas extends Element
{

	/**
	 * Right alignment (bit 8) takes priority over centring (bit 1). For example, x=100,
	 * textWidth=40, align=1 gives 80.
	 */
	public static int alignH(int x, int textWidth, int align)
	{
		if ((align & 8) != 0)
		{
			x -= textWidth;
		}
		else if ((align & 1) != 0)
		{
			x -= textWidth / 2;
		}
		return x;
	}

	/**
	 * Bottom (0x20) takes priority over vertical centre (2). For example, y=50, textHeight=20,
	 * align=2 gives 40.
	 */
	public static int alignV(int y, int textHeight, int align)
	{
		if ((align & 0x20) != 0)
		{
			y -= textHeight;
		}
		else if ((align & 2) != 0)
		{
			y -= textHeight / 2;
		}
		return y;
	}

	/**
	 * Moves the centre of the source region to the origin, applies an optional scale and the xform
	 * flip or rotation, then moves it to the centre of the destination box. The clip hides the
	 * rest of the bitmap, and save/restore removes that clip afterwards.
	 */
	public static void drawImageTransformed(android.graphics.Canvas c, ImageElement image, int xOffset, int yOffset, int width, int height, int xform, int x, int y, int anchor, Paint paint, int scaleRefX, int scaleRefY, float scaleX, float scaleY)
	{
		c.save();
		transformMatrix.reset();
		// Reloaded from flipValues on every call; it scales x by -1, mirroring about the vertical
		// axis.
		flipMatrix.setValues(flipValues);

		// Xform 4 to 7 turn the region a quarter turn, so a 30x10 region fills a 10-wide, 30-tall
		// box.
		int tempH = xform >= 4 ? width : height;
		int tempW = xform >= 4 ? height : width;

		// align：8 右，1 水平居中，0x20 底，2 垂直居中
		if (anchor != 0 && anchor != 20)
		{
			// Anchors 0 and 20 set none of the four tested bits, so skipping them changes nothing.
			// The box position is adjusted using the already swapped size.
			if ((anchor & 8) != 0)
			{
				x -= tempW;
			}
			else if ((anchor & 1) != 0)
			{
				x -= tempW >> 1;
			}
			if ((anchor & 0x20) != 0)
			{
				y -= tempH;
			}
			else if ((anchor & 2) != 0)
			{
				y -= tempH >> 1;
			}
		}

		// scale
		if (scaleX != 1f || scaleY != 1f)
		{
			// The top-left corner is scaled about (scaleRefX, scaleRefY). With ref 100, x 120 and
			// scaleX 2, x becomes 140. The box grows by the same factor so the clip still covers
			// the scaled image.
			int fx = (int) ((x - scaleRefX) * scaleX);
			int fy = (int) ((y - scaleRefY) * scaleY);
			// The matrix scale acts after centring, so the bitmap itself scales about the region
			// centre.
			transformMatrix.postTranslate(-xOffset - width / 2, -yOffset - height / 2);
			transformMatrix.postScale(scaleX, scaleY);
			x = fx + scaleRefX;
			y = fy + scaleRefY;
			tempW = (int) (tempW * scaleX);
			tempH = (int) (tempH * scaleY);
		}
		else
		{
			transformMatrix.postTranslate(-xOffset - width / 2, -yOffset - height / 2);
		}
		c.clipRect(x, y, x + tempW, y + tempH);

		switch (xform)
		{
			// A horizontal mirror followed by a half turn equals a vertical mirror. Flag value 1
			// from flagsToBits therefore means flip Y.
			case 1:
				transformMatrix.postConcat(flipMatrix);
				transformMatrix.postRotate(180);
				// Centring uses integer halves, so an odd dimension leaves the mirrored or rotated
				// image one pixel off. This extra translation realigns it.
				if (tempH % 2 == 1)
				{
					transformMatrix.postTranslate(0, 1);
				}
				break;
			case 2: // 水平翻转
				transformMatrix.postConcat(flipMatrix);
				if (tempW % 2 == 1)
				{
					transformMatrix.postTranslate(1, 0);
				}
				break;
			// A half turn equals mirroring both ways, which is why flagsToBits gives 3 when both
			// flips are set.
			case 3:
				transformMatrix.postRotate(180, 0, 0);
				if (tempH % 2 == 1)
				{
					transformMatrix.postTranslate(0, 1);
				}
				if (tempW % 2 == 1)
				{
					transformMatrix.postTranslate(1, 0);
				}
				break;
			case 4:
				transformMatrix.postConcat(flipMatrix);
				transformMatrix.postRotate(270);
				break;
			case 5:
				transformMatrix.postRotate(90, 0, 0);
				break;
			case 6:
				transformMatrix.postRotate(270, 0, 0);
				break;
			case 7:
				transformMatrix.postConcat(flipMatrix);
				transformMatrix.postRotate(90);
				break;
			// Xform 0 and any unknown value draw the region unrotated.
			default:
				break;
		}

		// Integer halves of the possibly scaled box size place the region centre in the middle of
		// the clip box.
		transformMatrix.postTranslate(tempW / 2 + x, tempH / 2 + y);
		c.drawBitmap(image.getBitmap(), transformMatrix, paint);
		c.restore();
	}

	/**
	 * The result is an xform for drawImageTransformed: 2 is a horizontal mirror, 1 is vertical, 3
	 * is a half turn.
	 */
	public static int flagsToBits(boolean flipX, boolean flipY)
	{
		int mask = 0;
		if (flipX)
		{
			mask |= 2;
		}
		if (flipY)
		{
			mask |= 1;
		}
		return mask;
	}

	/**
	 * These are reused by every static draw helper, so their contents only hold meaning during a
	 * single call.
	 */
	static Matrix transformMatrix = new Matrix();
	static Matrix flipMatrix = new Matrix();
	static float[] flipValues = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };

	/**
	 * Turns on anti-aliasing and bitmap filtering; drawText installs it only for the duration of
	 * each text draw.
	 */
	public PaintFlagsDrawFilter drawFilter;

	private Paint paint;
	private Canvas canvas;
	/**
	 * Holds Paint copies for restoreState. The constructor seeds it with one entry, so it can pop
	 * once more than saveState has pushed.
	 */
	private Vector paintStack;

	/**
	 * Bounding rectangles saved by pushClip and restored by popClip in last-in, first-out order.
	 */
	private final Vector clipStack = new Vector();
	private final Vector alphaStack = new Vector();

	/**
	 * Like setColor, the shadow colour gets the current alpha when its top byte is zero.
	 */
	private void setShadowLayer(float radius, float x, float y, int argb)
	{
		argb = applyAlpha(argb);
		this.paint.setShadowLayer(radius, x, y, argb);

	}

	public static float scaleX = 1F;
	public static float scaleY = 1F;

	/**
	 * Totals of every translateOffset call. restoreState undoes the canvas translation but not
	 * these sums.
	 */
	private float offsetX;
	private float offsetY;
	private final Rect textBounds = new Rect();
	private int alpha;

	/**
	 * Returns the width of the glyph's ink bounds, not its advance. A space measures narrow or
	 * zero, which is why wrapText assigns some characters fixed widths.
	 */
	private int measureChar(char c)
	{
		paint.getTextBounds(String.valueOf(c), 0, 1, textBounds);
		return textBounds.width();
	}

	/**
	 * The canvas stays null until setCanvas is called. The paint starts opaque white at the
	 * configured medium font size.
	 */
	GraphicsCanvas()
	{
		if (paint == null)
		{
			paint = new Paint();
			drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		}

		// The colour has a nonzero alpha byte, so applyAlpha leaves it unchanged; setAlphaValue
		// then sets the stored alpha to 255.
		setColor(0xffffffff);
		setAlphaValue(255);
		setTextSize(Config.fontMedium);
		paintStack = new Vector();
		paintStack.add(new Paint(paint));
	}

	static int[] spareIndexesA = null;
	static int[] spareIndexesB = null;
	static int[] spareIndexesC = null;
	static int[] spareIndexesD = null;
	static boolean flag = false;

	/**
	 * Rotates by rotAngle degrees about image point (rotCenterX, rotCenterY). At angle 0, the
	 * image's top-left lands at (alignX, alignY).
	 */
	public static void drawRotatedImage(android.graphics.Canvas g, ImageElement image, int rotCenterX, int rotCenterY, int rotAngle, int alignX, int alignY)
	{
		g.save();
		transformMatrix.reset();
		transformMatrix.postTranslate(-rotCenterX, -rotCenterY);
		transformMatrix.postRotate(rotAngle);
		transformMatrix.postTranslate(alignX + rotCenterX, alignY + rotCenterY);
		g.drawBitmap(image.getBitmap(), transformMatrix, null);
		g.restore();
	}

	/**
	 * Image point (rotX, rotY) ends up at (alignX + absX, alignY + absY), with the bitmap rotated
	 * around it.
	 */
	public static void drawRotatedImageAt(android.graphics.Canvas g, ImageElement image, int rotX, int rotY, int absX, int absY, int rotAngle, int alignX, int alignY)
	{
		g.save();
		transformMatrix.reset();
		transformMatrix.postTranslate(-rotX, -rotY);
		transformMatrix.postRotate(rotAngle);
		transformMatrix.postTranslate(alignX + absX, alignY + absY);
		g.drawBitmap(image.getBitmap(), transformMatrix, null);
		g.restore();
	}

	private static void drawImageWithDefaults(android.graphics.Canvas c, ImageElement image, int xOffset, int yOffset, int width, int height, int xform, int x, int y, int anchor)
	{
		// With scales of 1 the scale reference is never read, so any value works here.
		drawImageTransformed(c, image, xOffset, yOffset, width, height, xform, x, y, anchor, null, x + width / 2, y + height / 2, 1F, 1F); // 默认缩放比是1
	}

	// 以(x, y)为中心绘制图片中从xOffset开始的区域
	public static void drawImageFrame(android.graphics.Canvas c, ImageElement image, int xOffset, int width, int height, int x, int y)
	{
		// Anchor 3 combines bits 1 and 2, so the frame is centred both ways on (x, y).
		drawImageWithDefaults(c, image, xOffset, 0, width, height, 0, x, y, 3);
	}

	/**
	 * Stretches the whole bitmap into width x height at the current origin using the live paint.
	 */
	public final void drawImageScaled(ImageElement image, float width, float height)
	{
		drawImageRect(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, width, height), 0, 0);
	}

	/**
	 * The alpha is kept in a field because setColor with an alpha-bearing colour overwrites the
	 * paint's alpha. applyAlpha and drawImageRect rely on this field.
	 */
	public final void setAlphaValue(int alphaValue)
	{
		this.alpha = alphaValue;
		paint.setAlpha(alphaValue);
	}

	public final int getAlpha()
	{
		return alpha;
	}

	public final void setColor(int argb)
	{
		argb = applyAlpha(argb);
		this.paint.setColor(argb);
	}

	public final void setTextSize(int size)
	{
		this.paint.setTextSize(size);
	}

	/**
	 * Only a colour whose top byte is zero takes the stored alpha; for example, 0x00FF0000 with
	 * alpha 128 becomes 0x80FF0000. A fully transparent colour therefore cannot be passed through.
	 */
	private int applyAlpha(int argb)
	{
		if ((argb & 0xff000000) == 0)
		{
			argb |= this.alpha << 24;
		}

		return argb;
	}

	public final void clearWithColor(int argb)
	{
		argb = applyAlpha(argb);
		canvas.drawColor(argb);
	}

	/**
	 * Index 0 returns null, meaning no filter. Other indices build a Paint once and cache it; an
	 * index outside the seven matrices throws.
	 */
	public static Paint getColorFilterPaint(int index)
	{
		if (index == 0)
			return null;
		if (colorFilterPaints[index] == null)
		{
			colorFilterPaints[index] = new Paint();
			ColorMatrix colorMatrix = new ColorMatrix();
			colorMatrix.set(colorMatrices[index]);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			colorFilterPaints[index].setColorFilter(filter);
		}
		return colorFilterPaints[index];
	}

	/**
	 * Each row holds a 4x5 ColorMatrix in row-major order for R, G, B and A. The fifth column of
	 * each row is an offset added to that channel.
	 */
	private static final float[/* 7 */][/* 20 */] colorMatrices = { {
			// 原色
			1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0,

	}, {
			// 黑白效果
			0.308f, 0.609f, 0.082f, 0, 0, 0.308f, 0.609f, 0.082f, 0, 0, 0.308f, 0.609f, 0.082f, 0, 0, 0, 0, 0, 1, 0, }, {
			// 增加亮度
			1, 0, 0, 0, 100, 0, 1, 0, 0, 100, 0, 0, 1, 0, 100, 0, 0, 0, 1, 0,

	}, {
			// 降低亮度
			1, 0, 0, 0, -100, 0, 1, 0, 0, -100, 0, 0, 1, 0, -100, 0, 0, 0, 1, 0,

	}, {
			// 增加红
			1, 0, 0, 0, 100, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0,

	}, {
			// 增加蓝
			1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 100, 0, 0, 0, 1, 0,

	}, {
			// 增加绿
			1, 0, 0, 0, 0, 0, 1, 0, 0, 100, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0,

	} };

	private static Paint[] colorFilterPaints = new Paint[colorMatrices.length];

	/**
	 * Maps src.length/2 point pairs onto dst (setPolyToPoly accepts up to four), then shifts the
	 * result by (x, y).
	 */
	public static void drawImagePolyWarp(android.graphics.Canvas g, ImageElement img, float[] src, float[] dst, int x, int y)
	{
		g.save();
		transformMatrix.reset();
		transformMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
		transformMatrix.postTranslate(x, y);
		g.drawBitmap(img.getBitmap(), transformMatrix, null);
		g.restore();
	}

	public final Canvas getCanvas()
	{
		return this.canvas;
	}

	public final int getWidth()
	{
		return canvas.getWidth();
	}

	public final int getHeight()
	{
		return canvas.getHeight();
	}

	public final void scaleCanvas(float x, float y)
	{
		this.canvas.scale(x, y);
	}

	public final void drawLine(float startX, float startY, float endX, float endY)
	{
		this.canvas.drawLine(startX, startY, endX, endY, this.paint);
	}

	public final void drawStrokeRect(float x, float y, float width, float height)
	{
		this.paint.setStyle(Paint.Style.STROKE);
		this.canvas.drawRect(x, y, x + width, y + height, this.paint);
	}

	public final void drawFillRect(float x, float y, float width, float height)
	{
		this.paint.setStyle(Paint.Style.FILL);
		this.canvas.drawRect(x, y, x + width, y + height, this.paint);
	}

	/**
	 * REPLACE discards the current clip rather than intersecting with it; clipRectIntersect is the
	 * narrowing form.
	 */
	public final void setClipRect(float x, float y, float width, float height)
	{
		this.canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
	}

	public final void pushClip()
	{
		// Only the bounding rectangle is saved, so a non-rectangular clip comes back as its
		// bounds.
		clipStack.add(canvas.getClipBounds());
	}

	public final void popClip()
	{
		// Popping with nothing pushed throws, so each popClip needs an earlier pushClip.
		Rect previousRect = (Rect) clipStack.remove(clipStack.size() - 1);
		this.canvas.clipRect(previousRect, Region.Op.REPLACE);

	}

	public final int getColor()
	{
		return this.paint.getColor();
	}

	public final void setCanvas(Canvas canvas)
	{
		this.canvas = canvas;
	}

	public final void drawImage(ImageElement resource, int alignX, int alignY, int anchor)
	{
		if (resource != null)
		{
			// The image draws itself through this wrapper using the live paint; a null resource is
			// silently skipped.
			resource.draw(this, alignX, alignY, anchor, paint);

		}
	}

	public final void drawImageRegion(ImageElement image, int xOffset, int yOffset, int width, int height, int xform, int x, int y, int anchor)
	{
		drawImageWithDefaults(canvas, image, xOffset, yOffset, width, height, xform, x, y, anchor);
	}

	public final void drawImageRect(ImageElement image, Rect src, RectF targetRect, float translateX, float translateY)
	{
		if (image != null && image.getBitmap() != null)
		{
			// Reapplies the stored alpha in case setColor changed the paint's alpha since the last
			// setAlphaValue.
			setAlphaValue(this.alpha);
			this.canvas.translate(translateX, translateY);
			this.canvas.drawBitmap(image.getBitmap(), src, targetRect, this.paint);
			this.canvas.translate(-translateX, -translateY);
		}
		else
		{
			GameUtils.logWarn("drawImage null " + translateX + ", " + translateY);
		}
	}

	public final void drawText(String str, int alignX, int alignY, int anchor)
	{
		if (str == null || str.length() == 0)
		{
			return;
		}
		final Canvas g = this.canvas;
		paint.getTextBounds(str, 0, str.length(), textBounds);
		final int textWidth = textBounds.width();
		final int textHeight = textBounds.height();
		// Text bounds are relative to the baseline, so subtracting left and top puts the ink's
		// top-left corner at the given point. For example, a top of -20 moves the baseline 20
		// pixels down. Anchoring then uses the ink size.
		alignX = alignX - textBounds.left;
		alignY = alignY - textBounds.top;
		alignX = alignH(alignX, textWidth, anchor);
		alignY = alignV(alignY, textHeight, anchor);
		DrawFilter tmpFilter = g.getDrawFilter();
		g.setDrawFilter(drawFilter);

		g.drawText(str, alignX, alignY, this.paint);
		g.setDrawFilter(tmpFilter);
	}

	public final void drawTextWithShadow(final String text, int alignX, int alignY, int anchor, final int foreColor, final int shadowColor)
	{
		// The blur radius is a truncated eighth of the text size, so size 24 gives 3. Radius 0
		// afterwards removes the shadow.
		setShadowLayer(getTextSize() / 8, 2, 2, shadowColor);
		setColor(foreColor);
		drawText(text, alignX, alignY, anchor);
		setShadowLayer(0, 0, 0, 0);
	}

	public final void drawTextOutlined(String text, int alignX, int alignY, int anchor, final int foreColor, final int outlineColor)
	{
		// Draws the eight one-pixel neighbours in the outline colour, then the text on top; the
		// paint is left at foreColor.
		setColor(outlineColor);
		drawText(text, alignX - 1, alignY - 1, anchor);
		drawText(text, alignX, alignY - 1, anchor);
		drawText(text, alignX + 1, alignY - 1, anchor);
		drawText(text, alignX - 1, alignY, anchor);
		drawText(text, alignX + 1, alignY, anchor);
		drawText(text, alignX - 1, alignY + 1, anchor);
		drawText(text, alignX, alignY + 1, anchor);
		drawText(text, alignX + 1, alignY + 1, anchor);
		setColor(foreColor);
		drawText(text, alignX, alignY, anchor);
	}

	public final void drawImageStrip(int[] indices, ImageElement image, int alignX, int alignY, int cellWidth, int cellHeight, int imageSpan)
	{
		// Arrays shorter than two are padded with zeros at the front, so {7} becomes {0, 7}.
		// Anchor 6 sets bit 2, so the strip is left-aligned and vertically centred.
		if (2 > indices.length)
		{
			int[] arrayIndices = new int[2];
			for (int i = 0; i < arrayIndices.length; i++)
			{
				arrayIndices[i] = 0;
			}
			System.arraycopy(indices, 0, arrayIndices, 2 - indices.length, indices.length);
			indices = arrayIndices;
		}
		drawImageStripAligned(indices, image, alignX, alignY, 6, cellWidth, cellHeight, imageSpan);
	}

	public final void drawImageStripAligned(final int[] indices, final ImageElement image, int alignX, int alignY, int anchor, final int cellWidth, final int cellHeight, final int imageSpan)
	{
		if (image == null)
			return;
		// The strip width is n*(cellWidth+imageSpan)-imageSpan; three 10-pixel cells with span 2
		// give 34. Unlike alignH, bits 8 and 1 are both applied when both are set.
		if ((anchor & 8) != 0)
		{
			alignX -= indices.length * (cellWidth + imageSpan) - imageSpan;
		}
		if ((anchor & 1) != 0)
		{
			alignX = alignX - (indices.length * (cellWidth + imageSpan) - imageSpan >> 1);
		}
		if ((anchor & 0x20) != 0)
		{
			alignY -= cellHeight;
		}
		if ((anchor & 2) != 0)
		{
			alignY -= cellHeight >> 1;
		}
		for (int i = 0; i < indices.length; i++)
		{
			// Entries of -1 leave a gap that keeps their slot. Cell k is read from x = k*cellWidth
			// in a single-row strip.
			if (indices[i] != -1)
			{
				drawImageRegion(image, indices[i] * cellWidth, 0, cellWidth, cellHeight, 0, alignX + (cellWidth + imageSpan) * i, alignY, 20);
			}
		}
	}

	public final void drawImageStripScaled(final int[] indices, final ImageElement image, int alignX, int alignY, int anchor, final int cellWidth, final int cellHeight, final int imageSpan, int pivotX, int pivotY, float scaleX, float scaleY)
	{
		if (image == null)
			return;
		if ((anchor & 8) != 0)
		{
			alignX -= indices.length * (cellWidth + imageSpan) - imageSpan;
		}
		if ((anchor & 1) != 0)
		{
			alignX = alignX - (indices.length * (cellWidth + imageSpan) - imageSpan >> 1);
		}
		if ((anchor & 0x20) != 0)
		{
			alignY -= cellHeight;
		}
		if ((anchor & 2) != 0)
		{
			alignY -= cellHeight >> 1;
		}
		for (int i = 0; i < indices.length; i++)
		{
			if (indices[i] != -1)
			{
				// Each cell goes through the same scale about (pivotX, pivotY), so the strip
				// scales as one group.
				drawImageTransformed(canvas, image, indices[i] * cellWidth, 0, cellWidth, cellHeight, 0, alignX + (cellWidth + imageSpan) * i, alignY, 20, null, pivotX, pivotY, scaleX, scaleY);
			}
		}
	}

	public final int getTextSize()
	{
		return (int) this.paint.getTextSize();
	}

	/**
	 * Returns the ink width, not the advance, so it can be narrower than the space drawText
	 * actually takes up.
	 */
	public final int measureText(String text)
	{
		paint.getTextBounds(text, 0, text.length(), textBounds);
		return textBounds.width();
	}

	/**
	 * Breaks text into lines no wider than wd, using estimated widths. Full-width blocks and
	 * listed spaces and punctuation count as one ideograph's width, digits as half, and everything
	 * else as its measured ink width.
	 */
	public final String[] wrapText(String text, int wd)
	{
		Vector my_vector = new Vector();
		int tsize = 0;
		int cline = 0;
		char[] charList = text.toCharArray();
		// 全角字宽度
		int fullWidth = measureChar('\u6570');
		for (int i = 0; i < charList.length; i++)
		{
			// 	自定义换行符
			if (charList[i] == '|')
			{
				// The '|' character forces a line break and is not copied into any line.
				my_vector.add(text.substring(cline, i));
				cline = i + 1;
				tsize = 0;
			}
			else
			{
				int sz = measureChar(charList[i]);
				final char c = charList[i];
				Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
				boolean isFullWidth = (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
						|| (block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
						|| (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
						|| (block == Character.UnicodeBlock.GENERAL_PUNCTUATION)
						|| (block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
						|| (block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
				// 全角
				if (isFullWidth)
				{
					sz = fullWidth;
				}
				// 半角
				else
				{
					// 数字的宽度是汉字宽度的一半
					if (Character.isDigit(c))
					{
						sz = fullWidth / 2;
					}
					else
					// 空格，标点的宽度是全角
					{
						switch (c)
						{
							case 0x20:
							case 0x3000:
							case 0xFF0C:
							case 0x3002:
							case 0xFF1B:
							case 0xFF01:
								sz = fullWidth;
								break;
						}
					}
				}
				// An overflowing character starts the next line. With fullWidth 20 and wd 50,
				// three ideographs give 20, 40, then 60, which breaks before the third. A
				// character wider than wd at the start of the text yields an empty first line.
				if (tsize + sz > wd)
				{
					my_vector.add(text.substring(cline, i));
					tsize = sz;
					cline = i;
				}
				else
				{ // 没超出长度，继续后加
					tsize += sz;
				}
			}
		}
		// Remaining text is added only if it is nonempty, so a trailing '|' adds no empty line.
		if (cline <= charList.length - 1)
			my_vector.add(text.substring(cline, charList.length));

		String[] my_array = new String[my_vector.size()];

		for (int i = 0; i < my_array.length; i++)
		{
			my_array[i] = (String) my_vector.elementAt(i);
		}
		return my_array;

	}

	/**
	 * Must pair with restoreState, which brings back this paint snapshot, the alpha and the canvas
	 * state together.
	 */
	public final void saveState()
	{
		// Stores a copy, so later changes to the live paint do not alter the saved snapshot.
		this.paintStack.add(new Paint(this.paint));
		this.alphaStack.add(Integer.valueOf(this.alpha));
		this.canvas.save();
	}

	public final void translateOffset(float x, float y)
	{
		// Records the running offset; the canvas translation itself is undone by restoreState but
		// these sums are not.
		this.offsetX += x;
		this.offsetY += y;

		this.canvas.translate(x, y);
	}

	public final void clipRectIntersect(float x, float y, float width, float height)
	{
		this.canvas.clipRect(x, y, x + width, y + height, Region.Op.INTERSECT);
	}

	public final void drawImageAnchored(ImageElement resource, int alignX, int alignY, int anchor)
	{
		// Draws the whole image untransformed. Unlike drawImage, it reads the resource's size
		// before any null check.
		drawImageRegion(resource, 0, 0, resource.getWidth(), resource.getHeight(), 0, alignX, alignY,
				anchor);
	}

	public final void restoreState()
	{
		// The saved Paint object becomes the live paint, so references taken to the previous paint
		// no longer affect drawing.
		this.canvas.restore();

		this.paint = (Paint) this.paintStack.remove(this.paintStack.size() - 1);
		this.alpha = ((Integer) this.alphaStack.remove(this.alphaStack.size() - 1)).intValue();
	}
}
