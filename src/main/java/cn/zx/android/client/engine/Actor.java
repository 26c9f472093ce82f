/*
 * Represents one animated, positioned sprite in a TileScene. load fills position, flags and two
 * bounds boxes from a DataReader record. onUpdate steps the animation clock through advanceFrame,
 * and onDraw places the current frame through the shared Sprite, or draws a red placeholder when
 * no sprite is set. Animation state is frameIndex, an offset into the sprite's animations row that
 * moves in steps of six entries, plus frameTick, which counts updates within the current record. A
 * sprite must be assigned, by the constructor or loadSprite, before setAnimation is called,
 * because that method reads sprite.animations without a null check.
 */
package cn.zx.android.client.engine;

import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

public class Actor extends Element {

	public TileScene owner;
	public int speed;
	public int creationOrder;
	public int spriteIndex;
	public boolean loopAnimation = true;
	public int spriteGroup = 0;

	public boolean enabled = true;
	public boolean fixedPosition = false;

	public int velocityX;
	public int velocityY;
	/**
	 * After load these hold the left, top, right and bottom edges; until then they are empty
	 * arrays.
	 */
	public int[] boundsA = new int[0];
	public int[] boundsB = new int[0];
	public int[] extraData = new int[0];
	protected int posX;
	protected int posY;
	protected float scale = 1;

	public boolean finished = false;
	private long startTime = System .currentTimeMillis();

	public int flags;
	public boolean flipH;
	public boolean flipV;
	public boolean active;
	public boolean removeAtEnd;
	public int animIndex;
	public int prevAnimIndex;
	public int frameIndex;
	public int frameTick;
	public boolean frameEnded;
	public Sprite sprite = null;
	/**
	 * Added to posX and posY in onDraw unless fixedPosition is set; drawOffsetX and drawOffsetY
	 * are added on top only when the sprite itself is drawn.
	 */
	protected int offsetX = 0;
	protected int offsetY = 0;
	protected int drawOffsetX = 0;
	protected int drawOffsetY = 0;
	public int palette = 0;
	private boolean dirty = false;
	private boolean floatDraw = true;
	public static boolean debugEnabled = false;

	public Actor() {
	}

	public Actor(String resPath) {
		this.loadSprite(resPath);
	}

	public final int getPosX() {
		return posX;
	}

	public final float getScale() {
		return this.scale;
	}

	public final void setScale(float scale) {
		// Truncates to one decimal place: 1.57 becomes 15.7, then 15, then 1.5. This lets drawAt
		// test scale == 1 exactly, since 1.05 also truncates to 1.0.
		this.scale = (int)(scale * 10) / 10.0f;
	}

	public final void setPosX(int posX) {
		this.posX = posX;
	}

	public final void setPos(int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
	}

	public final void setAnimation(int index, boolean force) {
		// An index past the sprite's animation count is ignored. Without force, asking for the
		// current animation keeps its running frame; otherwise frame and tick restart at zero and
		// the old index moves to prevAnimIndex.
		if (index < this.sprite.animations.length) {
			if (!force && animIndex == index)
				return;
			prevAnimIndex = animIndex;
			animIndex = index;
			frameIndex = 0;
			frameTick = 0;
			frameEnded = false;
		}
	}

	public final void load(DataReader reader, int dataLength, int spriteIndex, int anim, int spriteGroup, int flagBits)
			throws IOException {
		int length = 0;
		this.spriteIndex = spriteIndex;
		this.animIndex = anim;
		this.spriteGroup = spriteGroup;
		this.flags = flagBits;
		// Flag bits: 0 horizontal flip, 1 vertical flip, 2 active, 3 visible, 6 remove at end, 7 fixed
		// position. Bits 4 and 5 are not read here.
		this.flipH = (flags & (1 << 0)) != 0;
		this.flipV = (flags & (1 << 1)) != 0;
		this.active = (flags & (1 << 2)) != 0;
		this.setVisible((flags & (1 << 3)) != 0);
		this.removeAtEnd = (flags & (1 << 6)) != 0;
		this.fixedPosition = (flags & (1 << 7)) != 0;
		reader.skip(1);
		this.posX = reader.readShort();
		this.posY = reader.readShort();
		this.boundsA = new int[4];
		this.boundsA[0] = reader.readShort();
		this.boundsA[1] = reader.readShort();
		this.boundsA[2] = reader.readShort();
		// The record stores width and height, which become right and bottom edges here; the short
		// cast wraps the sum to 16 bits. Reading 10, 20, 30, 40 gives {10, 20, 40, 60}.
		this.boundsA[2] = (short) (this.boundsA[0] + this.boundsA[2]);
		this.boundsA[3] = reader.readShort();
		this.boundsA[3] = (short) (this.boundsA[1] + this.boundsA[3]);
		this.boundsB = new int[4];
		this.boundsB[0] = reader.readShort();
		this.boundsB[1] = reader.readShort();
		this.boundsB[2] = reader.readShort();
		this.boundsB[2] = (short) (this.boundsB[0] + this.boundsB[2]);
		this.boundsB[3] = reader.readShort();
		this.boundsB[3] = (short) (this.boundsB[1] + this.boundsB[3]);
		// Whatever follows the fixed fields is read as 16-bit values: a dataLength of 34 gives
		// three extra values, and 28 leaves extraData as it was.
		length = (dataLength - 28) / 2;
		if (length != 0) {
			this.extraData = new int[length];
			for (int i = 0; i < length; i++) {
				this.extraData[i] = reader.readShort();
			}
		}
	}

	@Override
	public final void onDraw(GraphicsCanvas g) {
		int x = this.posX, y = this.posY;
		if (!this.fixedPosition) {
			x = this.offsetX + this.posX;
			y = this.offsetY + this.posY;
		}
		if (!this.isVisible()) {
			return;
		}
		this.drawAt(g, x, y);
		// renderAt does nothing here; a subclass overrides it to draw over the sprite, and
		// setFloatDraw(false) skips it.
		if (this.floatDraw) {
			this.renderAt(g, x, y);
		}
	}

	public void renderAt(GraphicsCanvas g, float x, float y) {

	}

	public void drawAt(GraphicsCanvas g, int x, int y) {
		if (this.sprite != null) {
			if (scale == 1) {
				this.sprite.drawFlipped(g.getCanvas(), x + this.drawOffsetX, y
						+ this.drawOffsetY, this.flipH, this.flipV, this.animIndex,
						this.frameIndex, this.palette);
			} else {
				try {
					g.saveState();
					// Translating to the actor position before scaling makes the scale pivot on x,
					// y, and the draw offsets are scaled along with the frame.
					g.translateOffset(x, y);
					g.scaleCanvas(scale, scale);
					this.sprite.drawFlipped(g.getCanvas(), this.drawOffsetX,
							this.drawOffsetY, this.flipH, this.flipV,
							this.animIndex, this.frameIndex, this.palette);
					g.restoreState();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			drawPlaceholder(g, x, y);
		}
	}

	public final void loadSprite(String spriteName) {
		this.sprite = (Sprite) GameThread.getInstance().spriteFactory.getResource(spriteName);
	}

	public final void setFloatDraw(boolean drawFloat) {
		this.floatDraw = drawFloat;
	}

	public boolean hitTest(float mouseX, float mouseY) {
		return false;
	}

	public final int getPosY() {
		return posY;
	}

	public final void setPosY(int posY) {
		this.posY = posY;
	}

	public void drawPlaceholder(GraphicsCanvas g, int pivotX, int pivotY) {
		GameUtils.logDebug("GActor : drawNoAnimActor");
		g.setColor(0xff0000);
		// The box spans x - 10 to x + 10 and y - 20 to y, so the pivot sits at its bottom centre.
		int top = (int) (pivotY - 20.0F), left = (int) (pivotX - 10.0F);
		g.drawStrokeRect(left, top, 20, 20);
		g.drawLine(left, top, left + 20, top + 20);
		g.drawLine(left + 20, top, left, top + 20);
	}

	public final void advanceFrame() {
		if (this.sprite == null)
			return;
		++frameTick;
		// Entry 3 of the current six-entry record is its duration in updates: with a value of 3,
		// the third call moves frameIndex from 0 to 6 and resets the tick.
		if (frameTick >= sprite.animations[animIndex][frameIndex + 3]) {
			frameIndex += 6;
			if (frameIndex >= sprite.animations[animIndex].length) {
				frameEnded = true;
				// At the end of an animation, loopAnimation wraps to the first record. Otherwise
				// the removeAtEnd flag marks the actor finished and returns without resetting
				// frameTick. With neither set, the last record is held.
				if (loopAnimation) {
					frameIndex = 0;
				} else {
					if (removeAtEnd) {
						this.finished = true;
						return;
					}
					frameIndex -= 6;
				}
			} else {
				frameEnded = false;
			}
			frameTick = 0;
		}
	}

	public void onLoad() {

	}

	public final void setDrawOffsetY(int drawOffsetY) {
		this.drawOffsetY = drawOffsetY;
	}

	public final int getDrawOffsetX() {
		return drawOffsetX;
	}

	public final int getDrawOffsetY() {
		return drawOffsetY;
	}

	@Override
	public final void onUpdate() {
		advanceFrame();
	}

	public void applyVelocity() {
		// Moves by one velocity step per call; onUpdate only advances the animation, so callers
		// decide when this runs.
		if (this.velocityX != 0)
			this.posX += this.velocityX;
		if (this.velocityY != 0)
			this.posY += this.velocityY;
	}

	public void preUpdate() {

	}

	public void postUpdate() {

	}

}
