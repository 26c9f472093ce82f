/*
 * Simulates one projectile fired by a Tower. create copies position, heading, target and stats
 * from the tower and its data, picks a graphic from the image key's suffix, and precomputes
 * geometry for the bullet's mode. Each frame the engine calls applyVelocity and postUpdate, and
 * drawAt and drawPlaceholder render the result. The beam, splash, area and position paths record
 * each victim in hitList so one bullet hits it once. A bullet ends through explode, which either
 * sets finished at once or, for tower id 7, plays animation 3 and removes the bullet when that
 * animation ends.
 */
package cn.zx.project.tdzombie.play;

import android.graphics.Rect;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.project.tdzombie.SoundResources;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.ItemTable;
import cn.zx.project.tdzombie.data.TextTable;

import java.util.Iterator;
import java.util.Vector;

/**
 * A shot fired by a Tower. Its mode is a single bit (4 beam, 16 splash, 32 aimed spread, 64 circle
 * spread, 128/256 hit at position, 512 drop, anything else homing), and postUpdate advances it one
 * step.
 */
public final class Bullet extends Unit {
	/** half opening angle of the beam for each spread index */
	private static final int[] BEAM_HALF_ANGLES = { 10, 15, 20 };
	/** stores the pattern of angles, for the aimed spread mode (32) */
	private static final int[][] AIMED_SPREAD_PATTERN = {
			/** 0 */
			new int[] { 0 },
			/** 1 */
			new int[] { -22, 0, 22 },
			/** 2 */
			new int[] { -45, -22, 0, 22, 45 } };
	/** stores the pattern of angles, for the circle spread mode (64) */
	private static final int[][] CIRCLE_SPREAD_PATTERN = {
			/** 0 */
			new int[] { 0, 90, 180, 270 },
			/** 1 */
			new int[] { 0, 45, 90, 135, 180, 225, 270, 315 },
			/** 2 */
			new int[] { 0, 22, 45, 68, 90, 112, 135, 158, 180, 202, 225, 248, 270, 292, 315, 338 } };
	/**
	 * Builds and fully initializes a bullet, playing its sound straight away. If the key ends in
	 * neither suffix and is not "null", kind stays 0 and no sprite is loaded. Because needsUpdate
	 * ends false, updateSpeed runs only once here unless another caller sets needsUpdate.
	 */
	public static Bullet create(Tower tower, String imageLocationKey, Effect effect) {
		Bullet bullet = new Bullet();
		bullet.stage = bullet.playScene = tower.stage;
		bullet.effect = effect;
		bullet.tower = tower;
		bullet.spriteGroup = 8;
		if (imageLocationKey.endsWith(".abin")) {
			bullet.loadSprite(imageLocationKey);
			bullet.animIndex = -1;
			// The animation row follows the tower grade, so grade 1 uses animation 0.
			bullet.setAnimation(tower.data.grade - 1, true);
			bullet.kind = 0;
		} else if (imageLocationKey.endsWith(".png")) {
			bullet.sprite = null;
			bullet.image = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(imageLocationKey);
			// The bounds cover the whole image, starting at its top-left corner.
			bullet.bounds = new Rect(0, 0, bullet.image.getWidth(), bullet.image.getHeight());
			bullet.kind = 1;
		} else if (imageLocationKey.equals("null")) {
			bullet.sprite = null;
			bullet.kind = 2;
		}
		bullet.boundsB = new int[] {0, 0, 1, 1};
		bullet.boundsA = new int[] {0, 0, 1, 1};
		bullet.removeAtEnd = false;
		bullet.fixedPosition = true;
		bullet.active = true;
		bullet.setVisible(true);
		bullet.enabled = true;
		// The bullet starts on the tower's position, before any turret shift below.
		bullet.posX = tower.getPosX();
		bullet.posY = tower.getPosY();
		// Target and heading are copied once; homing bullets recompute their angle toward the
		// target in updateSpeed.
		bullet.target = tower.target;
		bullet.angle = tower.heading;
		bullet.damage = tower.data.damage;
		bullet.speed = tower.data.bulletSpeed;
		// Both values are single bits built from bit indices, so a modeBit of 2 gives mode 4
		// (beam) and a modeBit of 4 gives mode 16 (splash).
		bullet.attackMask = 1 << tower.data.attackBit;
		bullet.mode = 1 << tower.data.modeBit;
		bullet.range = tower.data.range;
		// spreadIndex indexes BEAM_HALF_ANGLES and both spread patterns, which each have three
		// rows, so only grades 1 to 3 stay in range.
		bullet.spreadIndex = tower.data.grade - 1;
		bullet.fromTurret = tower.isPreAttack();
		// soundId holds the sound index, and the sound plays as soon as the bullet is created.
		bullet.soundId = GameUtils.indexOfString(TextTable.getSoundFile(tower.data.id), SoundResources.mp3Files);
		AudioManager.instance.playSound(bullet.soundId);
		bullet.towerRole = tower.data.role;
		bullet.offsetX4 = tower.data.offsetX;
		bullet.offsetY4 = tower.data.offsetY;
		if (bullet.fromTurret) {
			// At this point radius still holds its default of 32, so a heading of 0 moves the
			// start 32 pixels right and a heading of 90 moves it 32 pixels down.
			double shiftX = bullet.radius * Math.cos(bullet.angle * Math.PI / 180);
			double shiftY = bullet.radius * Math.sin(bullet.angle * Math.PI / 180);
			bullet.posX = (int) (bullet.posX + shiftX);
			bullet.posY = (int) (bullet.posY + shiftY);
			if (bullet.mode == 4) {
				bullet.image = ZombieGame.getBitmapAt(220);
				bullet.quad = new float[] { 0, 0, bullet.image.getWidth(), 0, bullet.image.getWidth(),
						bullet.image.getHeight(), 0, bullet.image.getHeight() };
				// Each offset is half the gap between a point radius away at the beam's edge angle
				// and the shifted start, which gives the beam's near end its width. With
				// spreadIndex 0 the edges lie 10 degrees either side of the heading.
				bullet.offsetX1 = (float) (bullet.radius * Math.cos((bullet.angle - BEAM_HALF_ANGLES[bullet.spreadIndex])
						* Math.PI / 180) - shiftX) / 2;
				bullet.offsetY1 = (float) (bullet.radius * Math.sin((bullet.angle - BEAM_HALF_ANGLES[bullet.spreadIndex])
						* Math.PI / 180) - shiftY) / 2;
				bullet.offsetX2 = (float) (bullet.radius * Math.cos((bullet.angle + BEAM_HALF_ANGLES[bullet.spreadIndex])
						* Math.PI / 180) - shiftX) / 2;
				bullet.offsetY2 = (float) (bullet.radius * Math.sin((bullet.angle + BEAM_HALF_ANGLES[bullet.spreadIndex])
						* Math.PI / 180) - shiftY) / 2;
			}
			// This branch uses sprite, so the tower's key must be an .abin file. The shift is
			// added a second time, which puts the start 2 * radius from the tower.
			if (bullet.tower.data.id == 4) {
				bullet.sprite.enableRotation();
				bullet.sprite.setRotation(bullet.angle);
				bullet.posX = (int) (shiftX + bullet.posX);
				bullet.posY = (int) (bullet.posY + shiftY);
			}
		}
		// The drop mode starts radius pixels above the tower, then rises at speed (see
		// velocityY below).
		if (bullet.mode == 512) {
			bullet.posY -= bullet.radius;
		}
		switch (bullet.mode) {
			case 4: { // beam
				if (bullet.target == null) {
					bullet.finished = true;
					break;
				}
				// Every branch of the angle switch below overwrites targetX and targetY, so the
				// target only needs to be non-null here.
				bullet.targetX = bullet.target.getPosX() + bullet.target.halfWidth;
				bullet.targetY = bullet.target.getPosY() + bullet.target.halfHeight;
				int screenWidth = ZombieGame.getInstance().screenSize.width;
				int screenHeight = ZombieGame.getInstance().screenSize.height;
				// Adding 360 and then taking the remainder maps any heading from -360 up into
				// 0..359, so -90 becomes 270.
				bullet.angle = bullet.angle + 360;
				bullet.angle = bullet.angle % 360;
				float slope;
				// the beam ends 20 pixels outside the screen edge it points to
				switch (bullet.angle) {
					case 90:
						bullet.targetX = bullet.posX;
						bullet.targetY = screenHeight + 20;
						break;
					case 180:
						bullet.targetX = -20;
						bullet.targetY = bullet.posY;
						break;
					case 270:
						bullet.targetX = bullet.posX;
						bullet.targetY = -20;
						break;
					case 0:
						bullet.targetX = screenWidth + 20;
						bullet.targetY = bullet.posY;
						break;
					default:
						// The line is followed to the vertical edge that lies 20 pixels outside
						// the screen, and if it crosses the horizontal edge first, the horizontal
						// edge is used instead. For example, with angle 45, start (100,100) and a
						// 800x480 screen, yNew = 100 + 1 * 720 = 820, which is past 500, so the
						// end becomes (500, 500).
						slope = (float) Math.tan(bullet.angle * Math.PI / 180);
						if (bullet.angle < 90) {
							float yNew = bullet.posY + slope * (screenWidth + 20 - bullet.posX);
							if (screenHeight + 20 > yNew) {
								bullet.targetX = screenWidth + 20;
								bullet.targetY = yNew;
							} else {
								bullet.targetY = screenHeight + 20;
								bullet.targetX = bullet.posX + (screenHeight + 20 - bullet.posY) / slope;
							}
						} else if (bullet.angle < 180) {
							// Between 90 and 180 degrees the slope is negative and the beam heads
							// left, so the left edge at -20 is tried first.
							float yNew = bullet.posY + slope * (-20 - bullet.posX);
							if (screenHeight + 20 > yNew) {
								bullet.targetX = -20;
								bullet.targetY = yNew;
							} else {
								bullet.targetY = screenHeight + 20;
								bullet.targetX = bullet.posX + (screenHeight + 20 - bullet.posY) / slope;
							}
						} else if (bullet.angle < 270) {
							float yNew = bullet.posY + slope * (-20 - bullet.posX);
							if (-20 < yNew) {
								bullet.targetX = -20;
								bullet.targetY = yNew;
							} else {
								bullet.targetY = -20;
								bullet.targetX = bullet.posX + (-20 - bullet.posY) / slope;
							}
						} else {
							float yNew = bullet.posY + slope * (screenWidth + 20 - bullet.posX);
							if (-20 < yNew) {
								bullet.targetX = screenWidth + 20;
								bullet.targetY = yNew;
							} else {
								bullet.targetY = -20;
								bullet.targetX = bullet.posX + (-20 - bullet.posY) / slope;
							}
						}
						break;
				}
				// The coefficients of the line a*x + b*y + c = 0 through the start and the end
				// point. Substituting either endpoint gives 0, and postUpdate uses them for both
				// the monster and the tile intersection tests.
				bullet.lineA = bullet.posY - bullet.targetY;
				bullet.lineB = bullet.targetX - bullet.posX;
				bullet.lineC = bullet.posY * (bullet.posX - bullet.targetX) - bullet.posX
						* (bullet.posY - bullet.targetY);
				// The four corners are relative to posX and posY: two at the far end and two at
				// the near end, each moved by the edge offsets. drawAt warps quad onto this shape.
				bullet.polygon = new float[] { bullet.targetX - bullet.posX + bullet.offsetX1,
						bullet.targetY - bullet.posY + bullet.offsetY1,
						bullet.targetX - bullet.posX + bullet.offsetX2,
						bullet.targetY - bullet.posY + bullet.offsetY2, bullet.offsetX2, bullet.offsetY2,
						bullet.offsetX1, bullet.offsetY1, };
				// postUpdate explodes once sweepCount has reached 0 and decrements afterwards, so
				// a start of 5 gives six sweeps.
				bullet.isSweeping = true;
				bullet.sweepCount = 5;
				break;
			}
			case 16: { // splash
				// Scales the graphic so that it spans radius. For example, radius 32 on a 64-pixel
				// image gives 0.5, and without an image radius 32 gives 0.32.
				bullet.setScale(bullet.kind == 1 ? bullet.radius / (float) bullet.image.getWidth() : bullet.radius / 100.0f);
				break;
			}
			case 64: { // circle spread
				bullet.initCircleSpread();
				break;
			}
			case 32: { // aimed spread
				bullet.initAimedSpread();
				break;
			}
			case 512: {
				if (bullet.target == null) {
					bullet.finished = true;
					break;
				}
				// This is where the drop lands. landingX stays fixed, and landingY is refreshed
				// from the target while the bullet falls.
				bullet.landingX = bullet.target.getPosX() + bullet.target.halfWidth;
				bullet.landingY = bullet.target.getPosY() + bullet.target.halfHeight;
				// A negative velocityY makes the bullet rise first. postUpdate reverses it once
				// posY passes -64.
				bullet.velocityY = -bullet.speed;
				// The blast area comes from the tower's range and replaces the field default of
				// 64.
				bullet.blastRadius = bullet.tower.data.range;
				break;
			}
			default: {
				break;
			}
		}
		// updateSpeed needs the final mode, target and position, so it runs last.
		bullet.needsUpdate = false;
		bullet.updateSpeed();
		return bullet;
	}

	public PlayScene playScene;
	public Unit target;
	public Effect effect = null;
	public Tower tower = null;
	public int angle = 0;
	public int damage = 1;
	public boolean needsUpdate = false;
	public boolean isSticky = false;
	public int remainingHits = 1;
	public int attackMask = 0;
	public int mode = 0;
	public ImageElement image = null;
	public Rect bounds = null;
	public int range = 32;
	public int soundId = -1; // sound index
	/** 0 = use animation, 1 = use image (sprite), 2 = no graphic */
	private int kind = 0;
	/**
	 * A nonzero value makes both the splash and the homing paths skip dealing damage.
	 */
	private int towerRole = 0;
	private int offsetX4 = 0;
	private int offsetY4 = 0;
	private boolean fromTurret = false;
	private int spreadIndex = 0;
	/** monsters and barricades hit are stored within this list */
	@SuppressWarnings("unchecked")
	Vector hitList = new Vector(20);
	/**
	 * Beam line coefficients. The defaults describe the line x = 0 until create sets them.
	 */
	private float lineA = 1.0f;
	private float lineB = 0.0f;
	private float lineC = 0.0f;
	private boolean isSweeping = false;
	/**
	 * Sweeps left for a beam. create sets it to 5.
	 */
	private int sweepCount = 2;
	/**
	 * Far end of the beam in screen pixels. It may lie 20 pixels outside the screen.
	 */
	private float targetX = 0f;
	private float targetY = 0f;
	private float offsetX1 = 0f;
	private float offsetY1 = 0f;
	private float offsetX2 = 0f;
	private float offsetY2 = 0f;
	private float[] quad = null;
	private float[] polygon = null;
	/**
	 * Parallel arrays for the aimed spread, one entry per sub-bullet: angle, live flag and current
	 * position.
	 */
	private int[] angles = new int[0];
	private boolean[] activeFlags = new boolean[0];
	private int[][] positions = new int[0][];
	/**
	 * Parallel arrays for the circle spread, laid out like the aimed spread arrays.
	 */
	private int[] circleAngles = new int[0];
	private boolean[] circleActive = new boolean[0];
	private int[][] circlePositions = new int[0][];
	int blastRadius = 8 * 8;
	/**
	 * Distance used for the turret shift and the spread start points. It is also the growing
	 * splash radius and, in the spread modes, the distance each sub-bullet has travelled.
	 */
	int radius = 32;
	/**
	 * Set once the splash has reached its full range. holdTimer then counts the frames it stays
	 * there.
	 */
	private boolean isHolding = false;
	private int holdTimer = 0;
	int landingX;
	int landingY;

	/**
	 * damages nearby units when an area effect is expanded from circular activation
	 * @param x center absolute coordinate x
	 * @param y center absolute coordinate y
	 * @param size area of effect
	 */
	private void damageArea(int x, int y, int size) {
		int row = 0;
		int col = 0;
		int centerX = 0;
		int centerY = 0;
		Zombie monster = null;
		Barricade barricade = null;
		for (Iterator iterator = playScene.activeMonsters.iterator(); iterator.hasNext();) {
			monster = (Zombie) iterator.next();
			if (!withinRange(this, monster, size) || hitList.contains(monster)) {
				continue;
			}
			monster.onHit(this);
			hitList.add(monster);
		}
		int cw = playScene.map.tileWidth;
		int ch = playScene.map.tileHeight;
		int reach = (cw / 2 + size) / cw;
		Point cell = playScene.getCell(x, y);
		for (int dRow = -reach; dRow <= reach; dRow++) {
			// Per getCell's result, its x is used as the row and its y as the column.
			row = cell.x + dRow;
			if (row < 0 || row >= playScene.map.rows) {
				continue;
			}
			for (int dCol = -reach; dCol <= reach; dCol++) {
				col = cell.y + dCol;
				if (col < 0 || col >= playScene.map.columns) {
					continue;
				}
				centerX = col * cw + cw / 2;
				centerY = row * ch + ch / 2;
				int value = playScene.getTileValue(centerX, centerY);
				int index = playScene.getTileIndex(centerX, centerY);
				switch (value) {
					// Only tile values 9 and 10 are looked up in unitsByCell. hitList keeps a
					// barricade from being damaged twice by one bullet.
					case 9:
					case 10: {
						barricade = (Barricade) playScene.unitsByCell.get(index);
						if (barricade == null || hitList.contains(barricade) || !barricade.overlapsCircle(x, y, size)) {
							// Skips to the next column, because continue applies to the enclosing
							// loop and not to the switch.
							continue;
						}
						barricade.onHit(this);
						hitList.add(barricade);
						break;
					}
				}
			}
		}
	}

	/**
	 * damages a monster or barricade at the center (current coordinate) of this bullet
	 * @param pierceBarricades true to keep flying after a barricade has been hit
	 */
	private void hitAtPosition(boolean pierceBarricades) {
		if (posX < 0 || posX > ZombieGame.getInstance().screenSize.width || posY < 0
				|| posY > ZombieGame.getInstance().screenSize.height) {
			hitList.clear();
			finished = true;
			return;
		}
		int x = posX, y = posY;
		for (Iterator iterator = playScene.activeMonsters.iterator(); iterator.hasNext();) {
			Zombie monster = (Zombie) iterator.next();
			if (monster.hitTest(x, y) && !hitList.contains(monster)) {
				monster.onHit(this);
				hitList.add(monster);
			}
		}
		int tileValue = playScene.getTileValue(x, y);
		int index = playScene.getTileIndex(x, y);
		switch (tileValue) {
			case 9:
			case 10: {
				Barricade barricade = (Barricade) playScene.unitsByCell.get(index);
				if (barricade == null || hitList.contains(barricade)) {
					// An already-hit barricade ends this frame's check without exploding, so a
					// piercing bullet passes through it.
					return;
				}
				barricade.onHit(this);
				hitList.add(barricade);
				if (!pierceBarricades) {
					explode();
				}
				return;
			}
			default:
				break;
		}
	}

	/**
	 * this function handles the area of effect of this bullet when an impact has been made.
	 * @param maxRadius the area of impact surrounding the center
	 */
	private void hitSplash(int maxRadius) {
		// A nonzero towerRole lets the splash run its course without dealing damage.
		if (towerRole == 0) {
			damageArea(posX, posY, maxRadius);
		}
	}

	/**
	 * initializes the angles for spreading at equal distances towards a circle
	 */
	private void initCircleSpread() {
		int[] position;
		circleAngles = new int[CIRCLE_SPREAD_PATTERN[spreadIndex].length];
		for (int i = 0; i < circleAngles.length; i++) {
			circleAngles[i] = angle + CIRCLE_SPREAD_PATTERN[spreadIndex][i];
		}
		circlePositions = new int[circleAngles.length][2];
		for (int i = 0; i < circlePositions.length; i++) {
			position = circlePositions[i];
			position[0] = posX + (int) (radius * Math.cos(circleAngles[i] * Math.PI / 180));
			position[1] = posY + (int) (radius * Math.sin(circleAngles[i] * Math.PI / 180));
		}
		circleActive = new boolean[circleAngles.length];
		for (int i = 0; i < circleActive.length; i++) {
			circleActive[i] = true;
		}
	}

	/**
	 * initializes the angles and positions of the bullets' individual effect
	 */
	private void initAimedSpread() {
		if (target == null) {
			finished = true;
			return;
		}
		angle = angleBetween(this, target);
		angles = new int[AIMED_SPREAD_PATTERN[spreadIndex].length];
		for (int i = 0; i < angles.length; i++) {
			angles[i] = angle + AIMED_SPREAD_PATTERN[spreadIndex][i];
			angles[i] = angles[i] + 360;
			angles[i] = angles[i] % 360;
		}
		positions = new int[angles.length][2];
		for (int i = 0; i < positions.length; i++) {
			int[] position = positions[i];
			position[0] = posX + (int) (radius * Math.cos(angles[i] * Math.PI / 180));
			position[1] = posY + (int) (radius * Math.sin(angles[i] * Math.PI / 180));
		}
		activeFlags = new boolean[positions.length];
		for (int i = 0; i < activeFlags.length; i++) {
			activeFlags[i] = true;
		}
	}

	/**
	 * causes an explosion..
	 */
	private void explode() {
		if (tower.data.id == 7) {
			setAnimation(3, true);
			loopAnimation = false;
			removeAtEnd = true;
			frameEnded = false;
			velocityX = velocityY = 0;
			speed = 0;
		} else {
			finished = true;
		}
	}

	/**
	 * updates the horizontal and vertical velocity of this object.
	 */
	private void updateSpeed() {
		switch (mode) {
			case 4: // MODE_BEAM
			case 16: // MODE_SPLASH
			case 32: // MODE_SPREAD
			case 64: // MODE_CIRCLE
			{
				velocityX = velocityY = 0;
				break;
			}
			case 512: {
				break;
			}
			default: {
				if (tower != null && target != null) {
					int angle = angleBetween(this, target);
					Unit monster = target;
					int distanceSq = GameUtils.square(getPosX() + halfWidth - monster.getPosX() - monster.halfWidth)
							+ GameUtils.square(getPosY() + halfHeight - monster.getPosY() - monster.halfHeight);
					int distance = (int) Math.sqrt(distanceSq);
					// remainingHits counts the steps to the target, each at most speed long.
					// Distance 100 with speed 30 gives 3 steps of 30 px, and the hit lands on
					// the third postUpdate. speed must not be 0 here, or the integer division
					// throws.
					remainingHits = distance / speed;
					distance = distance >= speed ? speed : distance;
					// Each step points straight at the target's center and is capped at speed, so
					// the last step lands on the target rather than overshooting.
					velocityX = (int) (distance * Math.cos(angle * Math.PI / 180));
					velocityY = (int) (distance * Math.sin(angle * Math.PI / 180));
					// Tower id 4 does not move its bullet; the hit comes on the next postUpdate.
					if (tower.data.id == 4) {
						velocityX = velocityY = 0;
						remainingHits = 1;
					}
					break;
				} else {
					// With no target, remainingHits is 0 and postUpdate explodes on the next
					// frame.
					velocityX = velocityY = 0;
					remainingHits = 0;
				}
				break;
			}
		}
	}

	/**
	 * OVERRIDE - update current drawable if necessary
	 */
	@Override
	public final void drawAt(GraphicsCanvas g, int x, int y) {
		if (finished) {
			return;
		}
		switch (mode) {
			case 4: { // beam
				if (polygon == null) {
					break;
				}
				GraphicsCanvas.drawImagePolyWarp(g.getCanvas(), image, quad, polygon, posX, posY);
				break;
			}
			case 32: { // aimed spread
				for (int i = 0; i < activeFlags.length; i++) {
					if (!activeFlags[i]) {
						continue;
					}
					super.drawAt(g, positions[i][0], positions[i][1]);
				}
				break;
			}
			case 64: { // circle spread
				for (int i = 0; i < circleActive.length; i++) {
					if (!circleActive[i]) {
						continue;
					}
					super.drawAt(g, circlePositions[i][0], circlePositions[i][1]);
				}
				break;
			}
			default:
				super.drawAt(g, x, y);
				break;
		}
	}

	/**
	 * draws the splash image four times around the given point, each with another transform.
	 * @see #drawAt(GraphicsCanvas, int, int)
	 */
	@Override
	public final void drawPlaceholder(GraphicsCanvas g, int x, int y) {
		if (kind != 1 || mode != 16) {
			return;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		GraphicsCanvas.drawImageTransformed(g.getCanvas(), image, 0, 0, w, h, 0, x, y, 40, null, x, y, getScale(), getScale());
		GraphicsCanvas.drawImageTransformed(g.getCanvas(), image, 0, 0, w, h, 2, x, y, 36, null, x, y, getScale(), getScale());
		GraphicsCanvas.drawImageTransformed(g.getCanvas(), image, 0, 0, w, h, 1, x, y, 24, null, x, y, getScale(), getScale());
		GraphicsCanvas.drawImageTransformed(g.getCanvas(), image, 0, 0, w, h, 3, x, y, 20, null, x, y, getScale(), getScale());
	}

	/**
	 * OVERRIDE: update or refresh for speed-related or sprite-related properties
	 */
	@Override
	public final void applyVelocity() {
		if (needsUpdate) {
			updateSpeed();
		}
		super.applyVelocity();
	}

	/**
	 * OVERRIDE: moves the bullet and applies its hits according to the current mode
	 */
	@Override
	public final void postUpdate() {
		switch (mode) {
			case 4: // MODE_BEAM
			{
				if (isSweeping) {
					int cx = 0;
					int cy = 0;
					int cwidth = 0;
					int cheight = 0;
					boolean intersects = false;
					for (Iterator iterator = playScene.activeMonsters.iterator(); iterator.hasNext();) {
						Zombie monster = (Zombie) iterator.next();
						cwidth = ItemTable.getWidth(monster.config.monsterId);
						cheight = ItemTable.getHeight(monster.config.monsterId);
						float a = lineA, b = lineB, c = lineC;
						intersects = false;
						// The monster's box is anchored at its bottom center, so it spans from
						// posX - width / 2 and from posY - height up to posY.
						cx = monster.getPosX() - cwidth / 2;
						cy = monster.getPosY() - cheight;
						int x1 = posX, y1 = posY;
						int x2 = (int) targetX, y2 = (int) targetY;
						int minX = Math.min(x1, x2);
						int minY = Math.min(y1, y2);
						int maxX = Math.max(x1, x2);
						int maxY = Math.max(y1, y2);
						// A quick bounding-box overlap check runs first. After it, the line is
						// solved for y at the box's left and right edges, and if neither y lies
						// within the box, for x at its top and bottom edges.
						if (cx <= maxX && cx + cwidth >= minX && cy <= maxY && cy + cheight >= minY) {
							float yAtLeft, yAtRight, xAtTop, xAtBottom;
							if (a == 0) {
								// A line with a equal to 0 is horizontal, so its y is the same at
								// both edges.
								yAtLeft = yAtRight = -c / b;
							} else {
								yAtRight = (-c - a * cx - a * cwidth) / b;
								yAtLeft = (-c - a * cx) / b;
							}
							if ((yAtRight >= cy && yAtRight <= cy + cheight) || (yAtLeft >= cy && yAtLeft <= cy + cheight)) {
								intersects = true;
							} else {
								if (b == 0) {
									xAtTop = xAtBottom = -c / a;
								} else {
									xAtTop = (-c - b * cy) / a;
									xAtBottom = (-c - b * cy - b * cheight) / a;
								}
								if ((xAtTop >= cx && xAtTop <= cx + cwidth) || (xAtBottom >= cx && xAtBottom <= cx + cwidth)) {
									intersects = true;
								}
							}
						} else {
							intersects = false;
						}
						if (intersects) {
							if (!hitList.contains(monster)) {
								monster.onHit(this);
								hitList.add(monster);
							}
						}
					}
					int cw = playScene.map.tileWidth;
					int ch = playScene.map.tileHeight;
					// minRow..maxRow spans rows from the y extent, and minCol..maxCol spans columns
					// from the x extent.
					int minRow = (int) (Math.min(targetY, posY)) / ch;
					int minCol = (int) (Math.min(targetX, posX)) / cw;
					int maxRow = (int) (Math.max(targetY, posY)) / ch;
					int maxCol = (int) (Math.max(targetX, posX)) / cw;
					for (int row = minRow; row <= maxRow; row++) {
						if (row < 0 || row >= playScene.map.rows) {
							continue;
						}
						for (int col = minCol; col <= maxCol; col++) {
							if (col < 0 || col >= playScene.map.columns) {
								continue;
							}
							cx = cw / 2 + col * cw;
							cy = ch / 2 + row * ch;
							float a = lineA, b = lineB, c = lineC;
							int cr = cw / 2;
							// the cell is hit when its center lies closer to the beam line than half a cell
							intersects = (c + (cx * a + cy * b)) * (cx * a + cy * b + c) < (a * a + b * b) * cr * cr;
							if (intersects) {
								int value = playScene.getTileValue(cx, cy);
								int index = playScene.getTileIndex(cx, cy);
								switch (value) {
									case 9: // fall-through
									case 10: {
										Barricade barricade = (Barricade) playScene.unitsByCell.get(index);
										if (barricade != null && !hitList.contains(barricade)) {
											barricade.onHit(this);
											hitList.add(barricade);
										}
										break;
									}
								}
							}
						}
					}
					if (sweepCount <= 0) {
						hitList.clear();
						explode();
						isSweeping = false;
					}
					sweepCount--;
				}
				break;
			}
			case 16: // MODE_SPLASH 
			{
				// While holding, the full range is damaged every frame, but hitList lets each
				// victim be hit only once. holdTimer starts at 5, so the explosion comes on the
				// sixth holding frame.
				if (isHolding) {
					hitSplash(range);
					if (holdTimer <= 0) {
						hitList.clear();
						explode();
						isHolding = false;
					}
					holdTimer--;
				} else {
					// The radius grows before the check, so it can overshoot once. With range 100
					// and speed 30 it goes 32, 62, 92, 122, then clamps to 100 and starts
					// holding.
					if (radius <= range) {
						radius += speed;
					} else {
						radius = range;
						isHolding = true;
						holdTimer = 5;
					}
					setScale(kind == 1 ? radius / (float) image.getWidth() : radius / 100.0f);
					hitSplash(radius);
				}
				break;
			}
			case 32: // MODE_SPREAD 
			{
				radius += speed;
				// The flag stays true only if no sub-bullet is live, which makes the bullet
				// explode once every sub-bullet has stopped.
				finished = true;
				for (int index, i = 0; i < activeFlags.length; i++) {
					if (activeFlags[i]) {
						finished = false;
						int x = posX + (int) (radius * Math.cos(angles[i] * Math.PI / 180));
						int y = posY + (int) (radius * Math.sin(angles[i] * Math.PI / 180));
						positions[i][0] = x;
						positions[i][1] = y;
						if (x < 0 || x > ZombieGame.getInstance().screenSize.width || y < 0
								|| y > ZombieGame.getInstance().screenSize.height) {
							activeFlags[i] = false;
							continue;
						}
						// Every monster at the point is hit in the same frame, so one sub-bullet
						// can hit several overlapping monsters before it stops. No hitList is used
						// here.
						for (Iterator iterator = playScene.activeMonsters.iterator(); iterator.hasNext();) {
							Zombie monster = (Zombie) iterator.next();
							if (monster.hitTest(x, y)) {
								monster.onHit(this);
								activeFlags[i] = false;
							}
						}
						int tileValue = playScene.getTileValue(x, y);
						index = playScene.getTileIndex(x, y);
						switch (tileValue) {
							case 9:
							case 10: {
								Barricade barricade = (Barricade) playScene.unitsByCell.get(index);
								if (barricade != null) {
									barricade.onHit(this);
									activeFlags[i] = false;
								}
								break;
							}
						}
					}
				}
				if (finished) {
					explode();
				}
				break;
			}
			case 64: // MODE_CIRCLE 
			{
				radius += speed;
				finished = true;
				for (int index, i = 0; i < circleActive.length; i++) {
					if (circleActive[i]) {
						finished = false;
						// Mirrors the aimed spread: each live sub-bullet moves to radius along its
						// angle and stops on leaving the screen or on hitting a monster or
						// barricade.
						int x = posX + (int) (radius * Math.cos(circleAngles[i] * Math.PI / 180));
						int y = posY + (int) (radius * Math.sin(circleAngles[i] * Math.PI / 180));
						circlePositions[i][0] = x;
						circlePositions[i][1] = y;
						if (x < 0 || x > ZombieGame.getInstance().screenSize.width || y < 0
								|| y > ZombieGame.getInstance().screenSize.height) {
							circleActive[i] = false;
							continue;
						}
						for (Iterator iterator = playScene.activeMonsters.iterator(); iterator.hasNext();) {
							Zombie monster = (Zombie) iterator.next();
							if (monster.hitTest(x, y)) {
								monster.onHit(this);
								circleActive[i] = false;
							}
						}
						int tileValue = playScene.getTileValue(x, y);
						index = playScene.getTileIndex(x, y);
						switch (tileValue) {
							case 9:
							case 10: {
								Barricade barricade = (Barricade) playScene.unitsByCell.get(index);
								if (barricade != null) {
									barricade.onHit(this);
									circleActive[i] = false;
								}
								break;
							}
						}
					}
				}
				if (finished) {
					explode();
				}
				break;
			}
			case 128: // hits at its position, keeps flying after a barricade
			{
				hitAtPosition(true);
				break;
			}
			case 256: // hits at its position, stops at a barricade
			{
				hitAtPosition(false);
				break;
			}
			case 512: {
				// Once the bullet has risen above -64, it turns around, moves over the landing
				// column and is drawn flipped while falling.
				if (posY < -64) {
					velocityY = -velocityY;
					posX = landingX;
					flipV = true;
				}
				// On reaching the target's current center while falling, it snaps to that height,
				// stops and plays animation 3 once. The animIndex check keeps this from repeating.
				if (velocityY > 0 && posY >= landingY && animIndex != 3) {
					landingY = target.getPosY() + target.halfHeight;
					posY = landingY;
					setAnimation(3, true);
					flipV = false;
					loopAnimation = false;
					frameEnded = false;
					velocityY = 0;
				}
				// The area damage uses blastRadius and happens only after the landing animation
				// has finished.
				if (frameEnded && animIndex == 3) {
					damageArea(posX, posY, blastRadius);
					explode();
				}
				if (velocityY > 0) {
					landingY = target.getPosY() + target.halfHeight;
				}
				break;
			}
			default: {
				// Counts down the steps computed in updateSpeed. When the count reaches 0, the
				// bullet hits the target directly, or for attack masks 4 and 8 it damages an area
				// one tile wide. A target that is gone makes the bullet explode without a hit.
				if (target != null && !target.finished) {
					remainingHits--;
					if (remainingHits <= 0) {
						if (towerRole == 0) {
							if (attackMask != 4 && attackMask != 8) {
								target.onHit(this);
							} else {
								damageArea(target.getPosX() + target.halfWidth, target.getPosY() + target.halfHeight, playScene.map.tileWidth);
							}
						}
						explode();
					}
				} else {
					explode();
				}
				break;
			}
		}
	}
}
