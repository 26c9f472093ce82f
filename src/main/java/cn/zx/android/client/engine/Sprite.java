/*
 * Loads one sprite description from the assets and draws its animation frames. The constructor
 * reads the atlas name, parts and animations in that order, then loads the atlas, whose coords
 * hold five shorts per region: source x, y, width, height and image index. It then computes
 * per-animation bounds and loads the images the parts refer to. An animation is a row of six-entry
 * records (part index, x, y, duration, flags, last byte), and a part is a list of four-entry
 * pieces (region index, x, y, flags). Each public draw method sets the origin, and the palette or
 * scale, for one drawFrame call, then restores the sprite's own palette.
 */
package cn.zx.android.client.engine;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.game.asset.res.io.AssetFile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A sprite.
 */
public final class Sprite {

	/** Drawing properties. */
	/* 作画 */
	private int drawX = 0;
	private int drawY = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	private int palette;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	Paint paint = null;

	/** Rotation properties. */
	/* 旋转信息 */
	private boolean rotationEnabled = false;
	private int rotation = 0;

	/** Core data members. */
	/* 核心数据对象 */
	public int spriteId;
	/**
	 * Shared with the atlas; region r starts at index r * 5.
	 */
	public short[] coords;
	public short[][] parts;
	public short[][] frameBoxes;
	public short[][] slots;
	/**
	 * Indexed by animation; frameOffset arguments and Actor.frameIndex are offsets into a row, in
	 * steps of six.
	 */
	public short[][] animations;
	/**
	 * Per-animation bounding box filled by computeBounds, indexed like animations.
	 */
	public short[] frameLeft;
	public short[] frameTop;
	public short[] frameRight;
	public short[] frameBottom;
	private Atlas atlas;
	private ImageElement[] images;

	public Sprite(String sprImg) {
		
		this(stripTag(sprImg), parsePalette(sprImg));
	}
	
	private static int parsePalette(String sprImg) {
		int palette = 0;
		int index = sprImg.indexOf("@e");
		if (index != -1) {
			String parseStr = sprImg.substring(index + 2);
			// For "@e12@x" the text after @e is "12@x", and the number before the next @ is 12.
			// Without @e the palette is 0.
			palette = Integer.valueOf(parseStr.substring(0, parseStr.indexOf("@")));
		}
		return palette;
	}
	
	/**
	 * 构造函数。
	 * 根据指定的路径创建精灵。
	 * 
	 * @param fileName 指定精灵路径。
	 * @param palette 调色板索引。
	 */
	private Sprite(String fileName, int palette) {
		this.palette = palette;
		String atlasFile = null;
		StringBuilder atlasBuilder = new StringBuilder(20);
		StringBuilder pathBuilder = new StringBuilder(20);
		DataInputStream in = null;
		try {
			// The reads must follow the file layout: atlas name, then parts, then animations.
			in = new DataInputStream(AssetFile.open(pathBuilder.append(fileName).toString(), 1));
			atlasFile =  in.readUTF();
			readParts(in);
			readAnimations(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				in.close();
			} catch (IOException closeError) {
			}
			// A failed read ends construction with an IllegalStateException that wraps the
			// IOException.
			throw new IllegalStateException(e);
		}
		atlas = Atlas.load(atlasBuilder.append(atlasFile).toString());
		coords = atlas.coords;
		computeBounds();
		loadImages();
	}

	/**
	 * drawFrame passes mask 0x02 for x and 0x01 for y, matching its horizontal and vertical flag
	 * bits.
	 */
	private static int flipOffset(int offset, int size, int origin, int flags, byte mask) {
		// With the mask bit set, the offset is mirrored about the origin, and the size is
		// subtracted so the image covers the mirrored span. Origin 100, offset 5, size 8 gives 87
		// when flipped and 105 when not.
		int value = ((flags & mask) != 0) ? origin - offset : origin + offset;
		return ((size != 0) && ((flags & mask) != 0)) ? (value - size) : value;
	}

	private static String stripTag(String sprImg) {
		// Each pass drops everything up to the @ plus the one character after it, so what remains
		// is the text after the last such pair.
		int index = sprImg.indexOf("@");
		while (index != -1) {
			sprImg = sprImg.substring(index + 2);
			index = sprImg.indexOf("@");
		}
		return sprImg;
	}

	private void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		// Truncates to one decimal place, as Actor.setScale does: 2.25 becomes 2.2.
		this.scaleX *= 10;
		this.scaleX = (int) this.scaleX / 10.0f;
		this.scaleY = scaleY;
		this.scaleY *= 10;
		this.scaleY = (int) this.scaleY / 10.0f;
	}

	private void drawFrame(Canvas canvas, int x, int y, boolean horizontal, boolean
		vertical, int animIndex, int frameOffset) {
		int flags = 0;
		if (horizontal) {
			// Bit 0x02 is horizontal and 0x01 vertical, the order readParts converts piece flags
			// into.
			flags |= 0x02;
		}
		if (vertical) {
			flags |= 0x01;
		}
		if (animIndex < animations.length) {
			short[] animation = animations[animIndex];
			// Unflipped, x moves right by entry 1; flipped, it moves left by the same amount. The
			// record's own flag byte is then XORed in, so a record can flip its part on top of the
			// caller's flip.
			int frameX = (flags & 0x02) != 0 ? animation[frameOffset + 1] : -animation[frameOffset + 1];
			int frameY = (flags & 0x01) != 0 ? animation[frameOffset + 2] : -animation[frameOffset + 2];
			final short partIndex = animation[frameOffset + 0];
			flags = flags ^ animation[frameOffset + 4];
			x -= frameX;
			y -= frameY;

			short[] part = parts[partIndex];

			for (int i = 0; i < part.length; i += 4) {
				final int region = part[i + 0] * 5;
				final short partFlags = part[i + 3];
				int partX = part[i + 1];
				int partY = part[i + 2];
				final short regionWidth = coords[region + 2];
				final short regionHeight = coords[region + 3];
				int pivotX = regionWidth;
				int pivotY = regionHeight;
				// With bit 0x04 set, height serves as the x mirror span and width as the y span.
				if (((partFlags & 0x04) != 0)) {
					pivotX = regionHeight;
					pivotY = regionWidth;
				}

				offsetX = -partX;
				offsetY = -partY;
				
				// 对x和y进行变换
				int targetX = flipOffset(partX, pivotX, x, flags, (byte) 0x02);
				int targetY = flipOffset(partY, pivotY, y, flags, (byte) 0x01);
				// Piece and frame flags combine by XOR, so a flipped piece inside a flipped frame
				// ends up unflipped.
				int transform = partFlags ^ flags;

				final short srcX = coords[region + 0];
				final short srcY = coords[region + 1];
				final short srcWidth = coords[region + 2];
				final short srcHeight = coords[region + 3];
				final short imageIndex = coords[region + 4];

				int imageWidth = images[imageIndex].getWidth();
				int imageHeight = images[imageIndex].getHeight();
				short fixedW = srcWidth;
				short fixedH = srcHeight;
				// Clamps the source rectangle to the image: srcX 100 with width 60 on a 128-pixel
				// image draws 28 pixels.
				if (srcX + srcWidth > imageWidth) {
					fixedW = (short) (imageWidth - srcX);
				}
				if (srcY + srcHeight > imageHeight) {
					fixedH = (short) (imageHeight - srcY);
				}
				// 是否启动旋转
				if (rotationEnabled) {

					int rawWidth = offsetX + targetX - drawX;
					int rawHeight = offsetY + targetY - drawY;
					// Adds 90 degrees and wraps, so 0 becomes 90 and 300 becomes 30.
					int realRotate = (rotation + 90 + 360) % 360;
					// The piece keeps its distance from the draw origin and is placed at that
					// distance along realRotate.
					double dis = Math.sqrt(rawWidth * rawWidth + rawHeight * rawHeight);
					double angle = realRotate * Math.PI / 180;
					int dx = (int) (dis * Math.cos(angle));
					int dy = (int) (dis * Math.sin(angle));
					GraphicsCanvas.drawRotatedImageAt(canvas, images[imageIndex], offsetX, offsetY, dx, dy, realRotate, drawX, drawY);
				} else {
					// 一般的变换绘制，可以进行任意的缩放。
					GraphicsCanvas.drawImageTransformed(canvas, images[imageIndex], srcX, srcY, fixedW, fixedH, transform, targetX, targetY, 20,
							GraphicsCanvas.getColorFilterPaint(palette),
							drawX, drawY, scaleX, scaleY);
				}
			}
		}
	}

	private void readParts(DataInputStream in) throws IOException {
		parts = new short[in.readUnsignedShort()][];
		frameBoxes = new short[parts.length][];
		slots = new short[parts.length][];
		for (int index = 0; index < parts.length; index++) {
			// 读取本组件的数据。
			parts[index] = new short[in.readUnsignedShort() * 4];
			for (int index2 = 0; index2 < parts[index].length; index2 += 4) {
				parts[index][index2 + 0] = (short) in.readUnsignedShort();
				parts[index][index2 + 1] = in.readShort();
				parts[index][index2 + 2] = in.readShort();
				parts[index][index2 + 3] = in.readByte();
				int flag = parts[index][index2 + 3] & 0x03;
				// Values 1 and 2 swap under the XOR while 0 and 3 stay, so the file's two flip
				// bits trade places before drawFrame and computeBounds read them.
				if ((flag != 0x03) && (flag != 0x00)) {
					parts[index][index2 + 3] ^= 0x03;
				}
			}

			// 读取帧数组数据。
			frameBoxes[index] = new short[in.readUnsignedByte() * 5];
			for (int index2 = 0; index2 < frameBoxes[index].length; index2 += 5) {
				frameBoxes[index][index2 + 0] = in.readShort();
				frameBoxes[index][index2 + 1] = in.readShort();
				frameBoxes[index][index2 + 2] = in.readShort();
				frameBoxes[index][index2 + 3] = in.readShort();
				frameBoxes[index][index2 + 4] = (short) in.readUnsignedByte();
			}

			// 读取配置信息。
			slots[index] = new short[in.readUnsignedByte() * 5];
			for (int index2 = 0; index2 < slots[index].length; index2 += 5) {
				slots[index][index2 + 0] = in.readShort();
				slots[index][index2 + 1] = in.readShort();
				slots[index][index2 + 2] = in.readByte();
				slots[index][index2 + 3] = in.readByte();
				slots[index][index2 + 4] = (short) in.readUnsignedByte();
			}
		}
	}

	private void readAnimations(DataInputStream in) throws IOException {
		animations = new short[in.readUnsignedShort()][];
		frameLeft = new short[animations.length];
		frameRight = new short[animations.length];
		frameTop = new short[animations.length];
		frameBottom = new short[animations.length];
		for (int i = 0; i < animations.length; i++) {
			// The animId is read only to keep the stream aligned.
			final int animId = in.readUnsignedShort();
			final int frameCount = in.readUnsignedShort();
			animations[i] = new short[frameCount * 6];
			for (int j = 0; j < animations[i].length; j += 6) {
				animations[i][j + 0] = (short) in.readUnsignedShort();
				animations[i][j + 1] = in.readShort();
				animations[i][j + 2] = in.readShort();
				// Entry 3, unsigned, is how many updates Actor.advanceFrame holds the record;
				// entry 4, signed, is XORed into the draw flags.
				animations[i][j + 3] = (short) in.readUnsignedByte();
				animations[i][j + 4] = in.readByte();
				animations[i][j + 5] = (short) in.readUnsignedByte();
			}
		}
	}

	private void computeBounds() {
		for (int index = 0; index < animations.length; index++) {
			// With no records the sentinels remain, giving left 9999 and right -9999.
			int minimumX = 9999;
			int maximumX = -9999;
			int minimumY = 9999;
			int maximumY = -9999;
			for (int index2 = 0; index2 < animations[index].length; index2 += 6) {
				frameLeft[index] = 0;
				frameRight[index] = 0;
				frameTop[index] = 0;
				frameBottom[index] = 0;
				final short index3 = animations[index][index2 + 0];
				short[] part = parts[index3];
				for (int partIndex = 0; partIndex < part.length; partIndex += 4) {
					final short index4 = part[partIndex];
					final short width = coords[index4 * 5 + 2];
					final short height = coords[index4 * 5 + 3];
					final short flip = part[partIndex + 3];
					final boolean flipH = ((flip & 0x02) != 0);
					final boolean flipV = ((flip & 0x01) != 0);
					int offsetX = part[partIndex + 1];
					int offsetY = part[partIndex + 2];
					final int realWidth = width;
					final int realHeight = height;
					// A flipped piece is moved to the other side of its offset, as in flipOffset:
					// offset 10 with width 20 spans -10 to 10.
					if (flipH) {
						offsetX = offsetX - width;
					}
					if (flipV) {
						offsetY = offsetY - height;
					}
					int localMinX = offsetX;
					int localMinY = offsetY;
					int localMaxX = localMinX + realWidth;
					int localMaxY = localMinY + realHeight;

					// The box is the union over every piece of every record, so it covers all
					// frames of the animation.
					maximumY = localMaxY > maximumY ? localMaxY : maximumY;
					minimumY = localMinY < minimumY ? localMinY : minimumY;
					maximumX = localMaxX > maximumX ? localMaxX : maximumX;
					minimumX = localMinX < minimumX ? localMinX : minimumX;
				}
			}

			// Update the frame's bounding data.
			frameLeft[index] = (short) minimumX;
			frameRight[index] = (short) maximumX;
			frameTop[index] = (short) minimumY;
			frameBottom[index] = (short) maximumY;
		}
	}

	/**
	 * 载入当前图片。
	 */
	public final void loadImages() {
		String[] imageNames = atlas.imageNames;
		this.images = new ImageElement[imageNames.length];
		StringBuilder imgPathBuilder = new StringBuilder(20);
		// Only images that some piece refers to are loaded, each once because of the null check;
		// the other entries stay null.
		for (int index = parts.length - 1; index >= 0; index--) {
			final int length = parts[index].length;
			for (int j = length - 4; j >= 0; j -= 4) {
				final short region = parts[index][j];
				final short imageIndex = coords[region * 5 + 4];
				if (this.images[imageIndex] == null) {
					imgPathBuilder.delete(0, imgPathBuilder.length());
					imgPathBuilder.append(imageNames[imageIndex]);
					imgPathBuilder.append(".png");
					this.images[imageIndex] = (ImageElement) GameThread.getInstance().imageFactory.getResource(imgPathBuilder.toString());
				}
			}
		}
	}

	public final void setRotation(int rotate) {
		rotation = rotate;
	}

	public final void drawAt(Canvas canvas, int x, int y, int animIndex,
			int frameOffset) {
		this.drawFlipped(canvas, x, y, false, false, animIndex, frameOffset,
				this.palette);
	}

	public final void drawScaled(Canvas canvas, int x, int y, int animIndex, int frameOffset,
			int palette, float scaleX, float scaleY) {
		// only scale x&y.
		int ownPalette = this.palette;
		if (palette != this.palette) {
			this.palette = palette;
		}
		setScale(scaleX, scaleY);
		// drawX and drawY are passed on as the origin for scaling and rotation, so they must be
		// set before drawFrame.
		drawX = x;
		drawY = y;
		this.drawFrame(canvas, x, y, false,
				false, animIndex, frameOffset);
		// Scale is reset and the sprite's own palette comes back after each call, so neither
		// carries over into the next draw.
		setScale(1, 1);
		this.palette = ownPalette;
	}

	public final void drawFlipped(Canvas canvas, int x, int y, boolean horizontal,
			boolean vertical, int animIndex, int frameOffset, int palette) {
		int ownPalette = this.palette;
		if (palette != this.palette) {
			this.palette = palette;
		}
		drawX = x;
		drawY = y;
		this.drawFrame(canvas, x, y, horizontal, vertical, animIndex, frameOffset);
		this.palette = ownPalette;
	}

	public final void enableRotation() {
		// No shown method clears this, so from here every drawFrame on this sprite takes the
		// rotation branch.
		rotationEnabled = true;
	}
}
