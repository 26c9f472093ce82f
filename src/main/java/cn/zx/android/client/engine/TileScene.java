/*
 * Loads a tile-map level from packed data files and runs it as a scene of actors. Construction
 * calls onInit and then load, which reads the scene record, loads the background map and sprites,
 * and binds each actor to its sprite; subclasses supply actors, sprites and per-frame logic
 * through the abstract hooks. While running, each update calls handleInput and then refresh, which
 * advances actors before sortActors rebuilds the visible and draw-sorted lists. draw paints the
 * map layers with actor groups interleaved according to drawOrder, then the subclass overlay.
 */
package cn.zx.android.client.engine;

import cn.zx.android.client.engine.background.Background;
import cn.zx.android.client.engine.touch.TouchDispatcher;
import cn.zx.android.client.engine.touch.TouchEvent;
import cn.zx.android.client.engine.geom.Color;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.android.client.engine.geom.Size;
import cn.zx.android.client.engine.geom.TileGrid;
import cn.zx.android.client.engine.io.DataReader;
import cn.zx.android.client.engine.ui.TouchComponent;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 游戏场景( 继承触屏组件类)
 */
public abstract class TileScene extends TouchComponent
{
	public static boolean loadEnabled = true;
	public int visibleCount;
	public boolean running;
	public int frameCounter;
	public int stateFrameCount;
	public int layers;
	public int scrollStepX;
	public int maxScrollX;
	public int scrollStepY;
	public int maxScrollY;
	public boolean canScroll;
	public boolean locked;
	public short frames[][];
	public int frameDelays[];
	public byte state;
	protected float zoom;	

	public int widthInCells;
	public int heightInCells;
	public int level;
	public int dependLevel;
	public byte drawOrder[];
	public Background map;
	public String labels[];
	public Sprite sprites[];
	public Vector actors;
	public Vector visibleActors;
	public Vector pendingActors;
	public int sortedCount;
	public Vector sortedActors;
	/**
	 * For each region index, a set of short arrays read from the scene file; regionFlags shares
	 * the same outer count.
	 */
	public short regionData[][][];
	public short regionFlags[][];
	/**
	 * Trigger data, one byte array and one short array per trigger, in file order.
	 */
	public byte triggerBytes[][];
	public short triggerShorts[][];
	public int actorCounter;
	public boolean sweepable;
	public String sceneName;
	/**
	 * Bitmask of the sprite slots to create: slot j is present when bit j % 64 of word j / 64 is
	 * set.
	 */
	public long flagBits[];
	protected TileGrid grid;
	public static int marginX = 50;
	public static int marginY = 50;
	/**
	 * Integer.MAX_VALUE until a map loads, after which it is tileWidth * columns.
	 */
	public int mapPixelWidth;
	public int mapPixelHeight;
	public final int screenWidth;
	public final int screenHeight;
	Color background;
	private int viewWidth, viewHeight;
	public int viewportWidth, viewportHeight;
	int centerX;
	int centerY;
	public int selectedId;
	public boolean enabled;
	public boolean autoSort;
	/**
	 * -1 until load finds the screen larger than the map, then the centring offset in pixels.
	 */
	protected int offsetX;
	protected int offsetY;

	public int lastAnimId;
	public int lastSoundId;
	public int lastEffectId;
	public int lastMusicId;
	public int lastTextId;
	public int lastPopupId;
	public int lastHudId;
	public int lastTriggerId;
	public int lastSpawnId;
	public int lastDeathId;

	public TileScene(int levelId)
	{
		// The screen size comes from GameThread's screenSize; the private constructor reads it
		// again for screenWidth and screenHeight.
		this(levelId, GameThread.getInstance().screenSize.width, GameThread.getInstance().screenSize.height);
	}

	private TileScene(int levelId, int width, int height)
	{
		mapPixelWidth = Integer.MAX_VALUE;
		mapPixelHeight = Integer.MAX_VALUE;
		grid = null;
		background = new Color();
		screenWidth = GameThread.getInstance().screenSize.width;
		screenHeight = GameThread.getInstance().screenSize.height;
		offsetX = -1;
		offsetY = -1;
		actorCounter = 0;
		sweepable = true;
		running = true;
		frameCounter = 0;
		stateFrameCount = 0;
		layers = 8;
		scrollStepX = 100;
		maxScrollX = 0x7fffffff;
		scrollStepY = 100;
		maxScrollY = 0x7fffffff;
		canScroll = true;
		locked = false;
		centerX = viewWidth >> 1;
		centerY = viewHeight >> 1;
		selectedId = -1;
		enabled = true;
		autoSort = true;
		frames = new short[8][];
		frameDelays = new int[8];
		state = 0;
		lastAnimId = -1;
		lastSoundId = -1;
		lastEffectId = -1;
		lastMusicId = -1;
		lastTextId = -1;
		lastPopupId = -1;
		lastHudId = -1;
		lastTriggerId = -1;
		lastSpawnId = -1;
		lastDeathId = -1;
		zoom = 1.0F;
		level = levelId;
		viewWidth = width;
		viewportWidth = width;
		viewHeight = height;
		viewportHeight = height;
		centerX = viewWidth >> 1;
		centerY = viewHeight >> 1;
		// Both run inside the constructor, so subclass overrides of onInit, createActor,
		// createSprite and onEnter execute before the subclass's own field initializers and
		// constructor body.
		onInit();
		load();
	}

	private void readScene(DataReader in) throws IOException{
		// Fields are read in a fixed order: name, depend level, flag words, draw order, labels,
		// actors, region data, region flags, triggers; a file written in any other order is
		// misread.
		sceneName = in.readString();
		dependLevel = in.readShort();
		int flagLen = in.readByte();
		flagBits = new long[flagLen];
		for( int i = 0; i < flagLen; i++ )
		{
			flagBits[i] = in.readLong();
		}
		
		int drawOrderLen = in.readByte();
		drawOrder = new byte[drawOrderLen];
		for( int i = 0; i < drawOrderLen; i++ )
		{
			drawOrder[i] = in.readByte();
		}
		int labelLen = in.readShort();
		labels = new String[labelLen];
		for( int i = 0; i < labelLen; i++ )
		{
			labels[i] = in.readString();
		}
		int actorsLen = in.readShort();
		actors = null;
		actors = new Vector();
		pendingActors = new Vector();
		visibleActors = null;
		visibleActors = new Vector();
		sortedActors = null;
		sortedActors = new Vector();
		for( int i = 0; i < actorsLen; i++ )
		{
			// Each actor record starts with a length, sprite index, animation, group and flags;
			// Actor.load then reads the rest, given dataLength.
			short dataLength = in.readShort();
			short spriteIndex = (short)in.readUnsignedByte();
			int anim = in.readUnsignedByte();
			byte spriteGroup = in.readByte();
			int flags = in.readInt();
			

			// createActor runs before any sprite exists; load attaches the sprite later.
			Actor actor = createActor(spriteIndex);
			actor.owner = this;
			actor.load(in, dataLength, spriteIndex, anim, spriteGroup, flags);
			
			GameUtils.logDebug("load actor : " + spriteIndex + " " + anim);

			// creationOrder records the load order.
			actor.creationOrder = actorCounter;
			actorCounter++;
			actors.add(actor);
		}

		short flagLen2 = in.readShort();
		regionData = new short[flagLen2][][];
		for( int i = 0; i < flagLen2; i++ )
		{
			byte count3 = in.readByte();
			regionData[i] = new short[count3][];
			for( int j = 0; j < count3; j++ )
			{
				// Lengths are stored in bytes and halved to a count of shorts, so a stored 8 reads
				// 4 values.
				int len = in.readShort() >> 1;
				regionData[i][j] = new short[len];
				for( int k = 0; k < len; k++ )
				{
					regionData[i][j][k] = in.readShort();
				}

			}

		}

		// Uses the same count as regionData, so the two arrays line up by index.
		regionFlags = new short[flagLen2][];
		for( int i = 0; i < flagLen2; i++ )
		{
			int len = in.readShort() >> 1;
			regionFlags[i] = new short[len];
			for( int j = 0; j < len; j++ )
			{
				regionFlags[i][j] = in.readShort();
			}

		}

		short triggerLen = in.readShort();
		triggerBytes = new byte[triggerLen][];
		triggerShorts = new short[triggerLen][];
		for( int i = 0; i < triggerLen; i++ )
		{
			byte len = in.readByte();
			triggerBytes[i] = new byte[len];
			for( int j = 0; j < len; j++ )
			{
				triggerBytes[i][j] = in.readByte();
			}

			int shortLen = in.readShort() >> 1;
			triggerShorts[i] = new short[shortLen];
			for( int j = 0; j < shortLen; j++ )
			{
				triggerShorts[i][j] = in.readShort();
			}

		}

		// Reset so that frame counting starts from the loaded scene.
		frameCounter = 0;
	}

	// 按层级与纵坐标排序
	protected static void sortByPriority(Vector vector)
	{
		// Exchange sort, ascending by spriteGroup and then by posY, so lower groups and smaller
		// posY come first and are drawn underneath; drawLayer depends on this group order.
		int i = 0;
		for( int k = vector.size(); i < k; i++ )
		{
			Actor actor = (Actor)vector.get(i);
			for( int j = i + 1; j < k; j++ )
			{
				Actor actor1 = (Actor)vector.get(j);
				if( actor.spriteGroup > actor1.spriteGroup || actor.spriteGroup == actor1.spriteGroup && actor.posY > actor1.posY )
				{
					vector.set(i, actor1);
					vector.set(j, actor);
					// Reloads the current minimum after a swap so that later comparisons use it.
					actor = (Actor)vector.get(i);
				}
			}

		}

	}

	private Sprite[] createSprites(int count)
	{
		Sprite result[] = new Sprite[count];
		for( int j = 0; j < count; j++ )
		{
			// Slot 70 tests bit 6 of flagBits[1]; flagBits must hold at least count / 64 words,
			// rounded up. Unflagged slots stay null.
			if( ( flagBits[j / 64] & 1L << j % 64 ) != 0L )
			{
				result[j] = createSprite(j);
				result[j].spriteId = j;
				result[j].loadImages();
			}
		}

		return result;
	}

	private void loadImages()
	{
		if( map != null )
		{
			// Map layers load their textures before the sprites do.
			for( int i = 0; i < map.layerCount; i++ )
			{
				map.layers[i].loadTexture();
			}

		}
		for( int i = 0; i < sprites.length; i++ )
		{
			if( sprites[i] != null )
			{
				sprites[i].loadImages();
			}
		}

	}

	public final int getTileValue(int x, int y)
	{
		Point point = getCell(x, y);
		// Row-major index: row 2, column 3 on a 10-column map gives 23; indices outside the
		// collision layer return -1.
		int index = point.y + point.x * map.columns;
		return index < 0 || index >= map.collisionLayer.cells.length ? -1 : map.collisionLayer.cells[index];
	}

	/**
	 * Coordinates are clamped to map pixels. The Point holds x as row and y as column. With
	 * 32-pixel tiles, x=70 gives column 2.
	 */
	public final Point getCell(int x, int y)
	{
		x = GameUtils.clamp(x, map.columns * map.tileWidth - 1);
		y = GameUtils.clamp(y, map.rows * map.tileHeight - 1);
		int row = y / map.tileHeight;
		int column = x / map.tileWidth;
		return Point.of(row, column);
	}

	public final int getTileIndex(int x, int y)
	{
		// Same clamping and cell as getCell, returned directly as a row-major index.
		x = GameUtils.clamp(x, map.columns * map.tileWidth - 1);
		y = GameUtils.clamp(y, map.rows * map.tileHeight - 1);
		int rowStart = y / map.tileHeight * map.columns;
		int column = x / map.tileWidth;
		return rowStart + column;
	}

	public abstract Actor createActor(int spriteIndex);

	protected void onInit()
	{
	}

	public final void addActor(Actor actor)
	{
		// Queued rather than added, so an actor added during refresh joins actors in the
		// sortActors call that ends that refresh, after the advance loop has passed.
		if( !pendingActors.contains(actor) )
		{
			pendingActors.add(actor);
		}
	}

	public final void drawLayer(GraphicsCanvas grp, int group)
	{
		Actor actor;
		// sortedActors is ordered by spriteGroup, so lower groups are skipped and the loop stops
		// at the first higher group.
		for( Enumeration enumeration = sortedActors.elements(); enumeration.hasMoreElements(); )
		{
			actor = (Actor)enumeration.nextElement();
			if( actor.spriteGroup < group )
			{
				continue;
			}
			if( actor.spriteGroup > group )
			{
				break;
			}
			if( actor.spriteGroup == group )
			{
				actor.draw(grp);
			}
		}

	}

	public final void refresh(boolean updateActors)
	{
		if( map != null )
		{
			map.frame++;
		}
		// updateScene runs before actors advance and sortActors runs after, so the draw lists
		// reflect this frame's moves.
		updateScene();
		Actor actor;
		for( Enumeration enumeration = actors.elements(); enumeration.hasMoreElements(); )
		{
			actor = (Actor)enumeration.nextElement();
			// Inactive actors are neither animated nor updated; with updateActors false, active
			// actors only advance their animation frame.
			if( actor.active )
			{
				actor.advanceFrame();
				if( updateActors )
				{
					actor.preUpdate();
					actor.applyVelocity();
					actor.postUpdate();
				}
			}
		}

		sortActors();
	}

	protected abstract void onActorRemoved(Actor actor);

	public void sortActors()
	{
		// Iterating backwards keeps indices valid while finished actors are removed;
		// onActorRemoved sees each actor before it leaves the list.
		for( int i = actors.size() - 1; i >= 0; i-- )
		{
			if( ( (Actor)actors.get(i) ).finished )
			{
				onActorRemoved( (Actor)actors.get(i) );
				actors.remove(i);
			}
		}

		Actor actor;
		for( Enumeration enumeration = pendingActors.elements(); enumeration.hasMoreElements(); )
		{
			actor = (Actor)enumeration.nextElement();
			actors.add(actor);
		}

		pendingActors.clear();
		visibleCount = 0;
		sortedCount = 0;
		visibleActors.clear();
		sortedActors.clear();
		for( Enumeration enumeration = actors.elements(); enumeration.hasMoreElements(); )
		{
			actor = (Actor)enumeration.nextElement();
			// Visible requires enabled and active; drawing further requires isVisible.
			if( actor.enabled && actor.active )
			{
				visibleActors.add(actor);
				visibleCount++;
				if( actor.isVisible() )
				{
					sortedActors.add(actor);
					sortedCount++;
				}
			}
		}

		sortByPriority(sortedActors);
	}

	@Override
	public final void register()
	{
		TouchDispatcher.getInstance().addListener(this);
	}

	public final void load()
	{
		//载入关卡数据
		DataReader in = null;
		try
		{
			String path = Config.scenePrefix;
			// With scenesPerFile 10, level 23 reads file 2, table entry 2. If no entry matches, pos
			// stays 0.
			int file = level / Config.scenesPerFile;
			in = new DataReader((new StringBuilder(String.valueOf(path))).append(file).toString());
			
			// The header is an unsigned count followed by that many ints; the whole table is read
			// before skip(pos), so pos is applied after the table.
			int count = in.readUnsignedShort();
			int pos = 0;
			for( int i = 0; i < count; i++ )
			{
				int start = in.readInt();
				if( i == level % Config.scenesPerFile - 1 )
				{
					pos = start;
				}
			}

			in.skip(pos);
			readScene(in);
			in.close();
			
			int mode = Config.mapsPerFile;
			int slot = Config.spriteCount;
			
			// A negative depend level leaves map null, so the scroll limits keep their defaults
			// and drawBackground draws nothing.
			if( dependLevel >= 0 )
			{
				map = Background.load(dependLevel, viewWidth, viewHeight, mode);
				mapPixelWidth = map.tileWidth * map.columns;
				mapPixelHeight = map.tileHeight * map.rows;
				// Map 2000 pixels wide, view 800, marginX 50: maxScrollX = 1150; a smaller map
				// gives 0.
				maxScrollX = Math.max(0, mapPixelWidth - viewWidth - marginX);
				maxScrollY = Math.max(0, mapPixelHeight - viewHeight - marginY);
				background = new Color(map.backgroundColor, (byte)0);
				grid = new TileGrid(map.collisionLayer.cells, map.columns, map.rows);
			}
			GameUtils.logDebug("loadDepend");
			//载入精灵
			sprites = createSprites(slot);

			for( int i = 0; i < actors.size(); i++ )
			{
				Actor actor = (Actor)actors.get(i);
				// spriteIndex must be a slot whose flag bit is set, or sprite is null.
				actor.sprite = sprites[actor.spriteIndex];
				// onLoad runs after the sprite is attached and before the saved animation is
				// applied.
				actor.onLoad();
				int anim = actor.animIndex;
				actor.animIndex = -1;
				actor.setAnimation(anim, true);
			}
			
		}
		catch( Throwable e )
		{
			// Load failures are logged and swallowed; onEnter and image loading still run with
			// whatever state was read.
			GameUtils.logException("XScene.loadScene() throw exception. level = " + level, e);
			try
			{
				if( in != null )
				{
					in.close();
				}
			}
			catch( IOException closeError )
			{
			}
		}
		onEnter();
		Size img = GameThread.getInstance().screenSize;
		if( map != null )
		{
			if( img.width > map.tileWidth * map.columns )
			{
				// Screen 800 wide and map 640: offsetX = (800 - 640) >> 1 = 80 and the view
				// narrows to 640; subtraction binds before the shift.
				offsetX = img.width - map.tileWidth * map.columns >> 1;
				viewWidth = map.tileWidth * map.columns;
				map.viewWidth = viewWidth;
			}
			if( img.height > map.tileHeight * map.rows )
			{
				offsetY = img.height - map.tileHeight * map.rows >> 1;
				viewHeight = map.tileHeight * map.rows;
				map.viewHeight = viewHeight;
			}
		}
		touchable = true;
		try
		{
			// One retry on failure; a second exception propagates out of load and the constructor.
			loadImages();
		}
		catch( Exception ex )
		{
			loadImages();
		}
	}

	protected abstract void handleInput();

	public abstract void updateScene();

	protected abstract Sprite createSprite(int spriteIndex);

	public abstract void onEnter();
	public abstract void drawOverlay(GraphicsCanvas g);

	@Override
	public final void draw(GraphicsCanvas grp)
	{
		if( isVisible() )
		{
			// Map and actors first, then the subclass overlay on top.
			drawBackground(grp);
			drawOverlay(grp);
		}
	}

	public void drawBackground(GraphicsCanvas grp)
	{
		if( map != null )
		{
			grp.clearWithColor(background.argb);
			for( int i = 0; i < map.layerCount; i++ )
			{
				map.layers[i].draw(grp);

				// Actor group j is drawn straight after map layer drawOrder[j]; drawOrder {0, 2}
				// puts group 0 over layer 0 and group 1 over layer 2.
				for( int j = 0; j < drawOrder.length; j++ )
				{
					if( drawOrder[j] == i )
					{
						drawLayer(grp, j);
					}
				}

			}
			//如果drawOrder为空，则于地图上绘制角色
			if( drawOrder.length==0 )
			{
				// With an empty draw order only group 0 is drawn, above every map layer.
				drawLayer(grp, 0);
			}
		}
	}

	@Override
	public boolean onDown(TouchEvent te)
	{
		return false;
	}

	@Override
	public boolean onRelease(TouchEvent te)
	{
		return false;
	}

	@Override
	public boolean onDrag(TouchEvent te)
	{
		return false;
	}

	@Override
	public void update()
	{
		if( running )
		{
			// While running, handleInput and refresh with per-actor hooks run every frame.
			handleInput();
			refresh(true);
			// frameCounter advances only while running; readScene resets it to 0.
			frameCounter++;
		}
	}
}
