/*
 * Runs one level of a tower-defence game on a tile map whose collision cells double as game codes:
 * 0 marks the road start, 1 and 3 to 6 are road (3 to 6 also turn the walker), 2 is a free build
 * cell, 8 holds a tower and 7 holds the girl. On entry, onEnter flattens the level's route tables
 * into one monster-type array per wave and traces the road with buildPath. update is a per-frame
 * state machine: in SS_PLAY it spawns the current wave one monster every spawnInterval frames and
 * polls the stored tap through handleInput. sortActors drops finished monsters and calls
 * checkWaveEnd, which either starts the next wave through spawnNextWave or scores the level. Money
 * changes only through addMoney, tryBuyTower, upgradeTower and sellTower.
 */
package cn.zx.project.tdzombie.play;

import cn.zx.android.client.engine.Actor;
import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.TileScene;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.android.client.engine.touch.TouchDispatcher;
import cn.zx.android.client.engine.touch.TouchEvent;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.ItemTable;
import cn.zx.project.tdzombie.data.LevelTable;
import cn.zx.project.tdzombie.data.PathTable;
import cn.zx.project.tdzombie.data.RouteTable;
import cn.zx.project.tdzombie.data.TextTable;
import cn.zx.project.tdzombie.data.UnitTable;
import cn.zx.project.tdzombie.ui.page.GameHudPage;
import cn.zx.project.tdzombie.ui.page.PageBase;
import cn.zx.project.tdzombie.ui.page.PageId;
import cn.zx.project.tdzombie.ui.page.TowerBuildPage;
import cn.zx.project.tdzombie.ui.page.TowerUpgradePage;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class PlayScene extends TileScene {
   /**
    * Shared by every PlayScene: buildPath writes the road start's pixel centre and the first step
    * direction here, and the girl's tile centre in girlHomeX and girlHomeY.
    */
   public static int pathStartX = 0;
   public static int pathStartY = 0;
   public static int dirX = 0;
   public static int dirY = 0;
   public static int girlHomeX = 0;
   public static int girlHomeY = 0;
   public static int spareA = 0;
   public static int spareB = 0;
   /**
    * Both timings are in update frames: startDelay frames pass before a wave's first spawn
    * countdown begins, then one monster appears every spawnInterval frames.
    */
   public static int spawnInterval = 20;
   public static int startDelay = 10;
   public static int defaultMoney = 300;
   /**
    * Maps a cell index (row * columns + col) to the tower placed on it; tower taps in handleInput
    * look the tower up here.
    */
   public Hashtable unitsByCell;
   public Girl girl;
   private boolean restarted;
   private boolean birdCarrierPending;
   boolean blocksCleared;
   /**
    * Counts the waves already built by spawnNextWave, so it is also the index of the next wave in
    * waveGroups.
    */
   public int waveIndex;
   public int spawnIndex;
   /**
    * One array per wave listing each monster's type in spawn order; it stays empty until onEnter
    * fills it from the route tables.
    */
   public int[][] waveGroups;
   /**
    * The monsters of the current wave, created up front by spawnNextWave and released one by one
    * in update, with spawnIndex pointing at the next to appear.
    */
   public Zombie[] teamMonsters;
   public Vector teamMonsterIds;
   Actor pathArrow;
   /**
    * First entry is the step direction leaving the start tile; each later entry is the new
    * direction taken at a turn tile, in road order.
    */
   public Vector pathNodes;
   
   /**
    * Pixel centres of every tile 2, drawn with highlightImage as a 32-frame fade in drawOverlay
    * while highlightActive is set.
    */
   Vector highlightPoints;
   ImageElement highlightImage;
   int highlightFrame;
   boolean highlightActive;
   /**
    * True from the end of the wave delay until the last monster of teamMonsters has been released.
    */
   public boolean spawning;
   public int spawnTimer;
   public Vector activeMonsters;
   public Vector barricades;
   public Unit selectedUnit;
   
   Bird bird;
   boolean waveDelayActive;
   int waveDelayTimer;
   Actor guideActor;
   TowerBuildPage towerBuildPage;
   private SceneState prevState;
   private SceneState sceneState;
   public int selectedTowerType;
   public PageBase loadoutPage;
   public GameHudPage hud;
   /**
    * Never allowed below zero by addMoney; upgradeTower subtracts directly but only after checking
    * the balance covers the cost.
    */
   private int money;
   private boolean speedUp;
   public int result;
   Vector supportTowers;
   public int touchDownX;
   public int touchDownY;
   public int touchEndX;
   public int touchEndY;
   public int touchMoveX;
   public int touchMoveY;
   public int clickX;
   public int clickY;
   int bgmId;
   int zombieSoundId;

   public PlayScene(int levelIndex) {
      super(levelIndex);
      this.restarted = false;
      this.birdCarrierPending = true;
      this.blocksCleared = false;
      this.waveIndex = 0;
      this.spawnIndex = 0;
      this.teamMonsters = null;
      this.spawning = false;
      this.spawnTimer = 0;
      this.activeMonsters = new Vector();
      this.bird = null;
      this.waveDelayActive = true;
      this.waveDelayTimer = 0;
      this.guideActor = null;
      this.towerBuildPage = null;
      this.prevState = SceneState.SS_TOWERCONFIG;
      this.sceneState = SceneState.SS_TOWERCONFIG;
      this.selectedTowerType = -1;
      this.loadoutPage = null;
      this.hud = null;
      this.result = -1;
      this.money = defaultMoney;
      this.speedUp = false;
      this.supportTowers = new Vector();
      this.touchDownX = 0;
      this.touchDownY = 0;
      this.touchEndX = 0;
      this.touchEndY = 0;
      this.touchMoveX = 0;
      this.touchMoveY = 0;
      this.clickX = 0;
      this.clickY = 0;
      // The scene records touch positions through the onDown, onRelease, onDrag, onCancel and
      // onClick callbacks once registered with the dispatcher.
      TouchDispatcher.getInstance().addListener(this);
      this.bgmId = GameConstants.worldMusic[ZombieGame.getInstance().selectedWorld];
      this.zombieSoundId = GameConstants.zombieSounds[GameUtils.randomInt(GameConstants.zombieSounds.length - 1)];
      // Sets the starting balance from the level index; SS_RESTART calls it again so a restart
      // starts with the same money.
      this.setDifficultyMoney();
      // 25 is the normal frame time; setSpeedUp switches between 25 and 8, so entering a level
      // always starts at normal speed.
      Config.frameTime = 25;

      // Pre-placed towers per level, given as type, grade, row and column. These calls use
      // unitsByCell and the map, so both must exist once the super constructor returns.
      switch(this.level) {
      case 0:
         this.placeTower(4, 3, 5, 1);
         this.placeTower(9, 3, 3, 4);
         this.placeTower(12, 3, 1, 5);
         this.placeTower(4, 3, 3, 7);
         this.placeTower(9, 3, 1, 9);
         this.placeTower(7, 1, 7, 2);
         this.placeTower(16, 1, 4, 4);
         this.placeTower(7, 3, 5, 3);
         this.placeTower(14, 3, 4, 3);
         this.placeTower(12, 2, 1, 2);
         this.placeTower(14, 2, 4, 6);
         break;
      case 1:
         this.placeTower(6, 1, 1, 0);
         this.placeTower(2, 2, 6, 1);
         this.placeTower(4, 3, 3, 2);
         this.placeTower(6, 1, 2, 5);
         this.placeTower(10, 3, 4, 6);
         this.placeTower(3, 3, 5, 8);
         this.placeTower(6, 1, 6, 7);
         this.placeTower(4, 3, 5, 9);
         break;
      case 2:
         this.placeTower(12, 1, 7, 1);
         this.placeTower(13, 3, 3, 4);
         this.placeTower(2, 1, 1, 5);
         this.placeTower(7, 1, 6, 4);
         this.placeTower(14, 1, 6, 9);
         this.placeTower(14, 2, 4, 6);
         break;
      case 3:
         this.placeTower(12, 3, 6, 0);
         this.placeTower(6, 1, 2, 2);
         this.placeTower(9, 3, 1, 4);
         this.placeTower(12, 3, 1, 5);
         this.placeTower(6, 1, 4, 8);
         this.placeTower(14, 2, 6, 10);
         this.placeTower(2, 3, 7, 4);
         this.placeTower(2, 3, 7, 5);
         break;
      case 4:
         this.placeTower(12, 3, 2, 0);
         this.placeTower(9, 2, 1, 4);
         this.placeTower(9, 2, 1, 5);
         this.placeTower(3, 3, 3, 3);
         this.placeTower(6, 1, 4, 3);
         this.placeTower(6, 3, 4, 11);
         this.placeTower(10, 1, 5, 8);
         this.placeTower(13, 3, 7, 1);
         break;
      case 5:
         this.placeTower(6, 1, 1, 1);
         this.placeTower(9, 2, 1, 5);
         this.placeTower(9, 2, 1, 6);
         this.placeTower(7, 3, 5, 1);
         this.placeTower(6, 2, 7, 5);
         break;
      case 6:
         this.placeTower(6, 3, 7, 1);
         this.placeTower(12, 1, 1, 5);
         this.placeTower(3, 3, 3, 6);
         this.placeTower(9, 2, 6, 5);
         this.placeTower(6, 3, 7, 6);
         this.placeTower(6, 3, 7, 9);
         break;
      case 7:
         this.placeTower(6, 1, 3, 0);
         this.placeTower(14, 2, 5, 4);
         this.placeTower(9, 3, 1, 5);
         this.placeTower(3, 3, 3, 6);
         this.placeTower(6, 1, 4, 6);
         break;
      case 8:
         this.placeTower(9, 2, 1, 2);
         this.placeTower(6, 1, 1, 5);
         this.placeTower(9, 2, 1, 11);
         this.placeTower(6, 1, 7, 4);
         this.placeTower(6, 1, 1, 7);
         break;
      case 9:
         this.placeTower(6, 1, 1, 0);
         this.placeTower(12, 1, 2, 0);
         this.placeTower(13, 1, 4, 6);
         this.placeTower(6, 1, 6, 10);
         break;
      case 10:
         this.placeTower(12, 2, 2, 0);
         this.placeTower(6, 3, 2, 4);
         this.placeTower(6, 3, 2, 7);
         break;
      case 11:
         this.placeTower(9, 3, 1, 2);
         this.placeTower(12, 2, 1, 4);
         this.placeTower(6, 1, 7, 6);
      }

      // Runs after the pre-placed towers have turned their cells into 8, so only the cells still
      // coded 2 are collected as highlight points.
      this.collectFlagPoints();
   }

   /**
    * Stops the running level, clears the game's children and starts the level again through
    * startLevel.
    */
   public static void reloadLevel() {
      ZombieGame.getInstance().removeAll();
      ZombieGame.getInstance().aborted = true;
      ZombieGame.getInstance().level.running = false;
      ZombieGame.getInstance().level = null;
      ZombieGame.getInstance().startLevel();
   }

   public static void closeToMainMenu() {
      // Resets the frame time so a level left at speed-up does not keep the fast rate in the
      // menus.
      Config.frameTime = 25;
      ZombieGame.getInstance().removeAll();
      ZombieGame.getInstance().aborted = true;
      ZombieGame.getInstance().level.running = false;
      ZombieGame.getInstance().level = null;
      PageBase.open(PageId.PAGE_MAIN_UI_BG, null);
      PageBase.open(PageId.PAGE_LEVEL, null);
   }

   /**
    * Level 0 starts with 10000, levels 2 to 5 with 5000, 2500, 1000 and 500, and every other
    * level, level 1 included, with 300.
    */
   private void setDifficultyMoney() {
      this.money = defaultMoney;
      switch(this.level) {
      case 0:
         this.money = 10000;
         break;
      case 2:
         this.money = 5000;
         break;
      case 3:
         this.money = 2500;
         break;
      case 4:
         this.money = 1000;
         break;
      case 5:
         this.money = 500;
         break;
      default:
         this.money = 300;
      }

   }

   // Finds the path start (tile 0) and the girl's tile (7), and records every turn along the road.
   private void buildPath() {
      // Scans cells in row-major order and stops early once both the start walk and the girl have
      // been handled.
      byte[] tiles = map.collisionLayer.cells;
      boolean girlPlaced = false;
      boolean pathDone = false;

      for(int index = 0; index < tiles.length; ++index) {
         // Only the first tile 0 is used; pathDone keeps any later start tile from being traced
         // again.
         if(pathDone == false && tiles[index] == 0) {
            int col = index % map.columns;
            int row = index / map.columns;
            pathStartX = map.tileWidth * col + map.tileWidth / 2;
            pathStartY = map.tileHeight * row + map.tileHeight / 2;
            byte stepX = 0;
            byte stepY = 0;
            // The first step is taken towards the first road neighbour found, checked in the order
            // left, right, up, down, with the map edges guarded.
            if(col - 1 >= 0 && isPathTile(tiles[row * map.columns + col - 1])) {
               stepX = -1;
               stepY = 0;
            } else if(col + 1 < map.columns && isPathTile(tiles[row * map.columns + col + 1])) {
               stepX = 1;
               stepY = 0;
            } else if(row - 1 >= 0 && isPathTile(tiles[(row - 1) * map.columns + col])) {
               stepX = 0;
               stepY = -1;
            } else if(row + 1 < map.rows && isPathTile(tiles[(row + 1) * map.columns + col])) {
               stepX = 0;
               stepY = 1;
            }

            // Tile centres use half the tile size: with 32-pixel tiles, column 3 gives pathStartX
            // = 32 * 3 + 16 = 112.
            Point direction = Point.of(stepX, stepY);
            dirX = direction.x;
            dirY = direction.y;
            this.pathNodes = new Vector();
            this.pathNodes.add(Point.of(dirX, dirY));
            int moveX = dirX;
            int moveY = dirY;

            // Walks tile by tile in the current direction until it reaches tile 7, so the road
            // must lead to the girl's tile without leaving the map. Plain road tiles keep the
            // direction; tiles 3 to 6 set it to up, down, left or right and add that direction to
            // pathNodes.
            while(true) {
               row += moveY;
               col += moveX;
               if(tiles[row * map.columns + col] == 7) {
                  pathDone = true;
                  break;
               }

               switch(tiles[row * map.columns + col]) {
               case 3:
                  this.pathNodes.add(Point.of(0, -1));
                  moveY = -1;
                  moveX = 0;
                  break;
               case 4:
                  this.pathNodes.add(Point.of(0, 1));
                  moveY = 1;
                  moveX = 0;
                  break;
               case 5:
                  this.pathNodes.add(Point.of(-1, 0));
                  moveY = 0;
                  moveX = -1;
                  break;
               case 6:
                  this.pathNodes.add(Point.of(1, 0));
                  moveY = 0;
                  moveX = 1;
               }
            }
         }

         // Checked for every scanned cell, so the girl is placed wherever tile 7 appears in the
         // scan order, independent of the road walk.
         if(girlPlaced == false && tiles[index] == 7) {
            int girlCol = index % map.columns;
            int girlRow = index / map.columns;
            girlHomeX = girlCol * map.tileWidth + map.tileWidth / 2;
            girlHomeY = map.tileHeight * girlRow + map.tileHeight / 2;
            this.girl = new Girl(this);
            this.girl.onLoad();
            this.girl.setPos(girlHomeX, girlHomeY);
            this.addActor(this.girl);
            girlPlaced = true;
         }

         if(pathDone && girlPlaced) {
            break;
         }
      }

      // The arrow is placed one tile past the start in the first step direction; animation 0 is
      // used for horizontal and 1 for vertical, mirrored when the step is negative.
      this.pathArrow = new Actor(GameConstants.abinFiles[17]);
      this.pathArrow.setPos(pathStartX + map.tileWidth * dirX, pathStartY + map.tileHeight * dirY);
      this.pathArrow.active = true;
      this.pathArrow.setVisible(true);
      this.pathArrow.loopAnimation = true;
      if(Math.abs(dirX) == 1) {
         this.pathArrow.setAnimation(0, true);
         if(dirX == -1) {
            this.pathArrow.flipH = true;
         }
      }

      if(Math.abs(dirY) == 1) {
         this.pathArrow.setAnimation(1, true);
         if(dirY == -1) {
            this.pathArrow.flipV = true;
         }
      }

      this.addActor(this.pathArrow);
   }

   /**
    * Collects the centre of every tile 2 and leaves the highlight off; setState turns it on when
    * play starts after the countdown.
    */
   private void collectFlagPoints() {
      this.highlightPoints = new Vector();
      this.highlightImage = ZombieGame.getBitmapAt(253);
      byte[] tiles = map.collisionLayer.cells;

      for(int index = 0; index < tiles.length; ++index) {
         if(tiles[index] == 2) {
            int col = index % map.columns;
            int row = index / map.columns;
            this.highlightPoints.add(Point.of(col * map.tileWidth + map.tileWidth / 2, row * map.tileHeight + map.tileHeight / 2));
         }
      }

      this.highlightFrame = 0;
      this.highlightActive = false;
   }

   /**
    * Builds every monster of the wave at waveIndex before any is shown; update later activates
    * them one at a time. Callers are handleMessage 10006 and checkWaveEnd, which calls it only
    * when no monster is active and none is still spawning.
    */
   private void spawnNextWave() {
      GameUtils.logDebug("CreateMonsterTeam");
      int[] waveTypes = this.waveGroups[this.waveIndex];
      this.teamMonsters = new Zombie[waveTypes.length];
      int birdCarrier = -1;
      // When birdCarrierPending is set, one random monster of the wave is marked carriesBird. When it
      // finishes, a bird is dropped where it ends. The flag is consumed so only one wave gets it.
      if(this.birdCarrierPending) {
         birdCarrier = GameUtils.randomInt(this.teamMonsters.length - 1);
         this.birdCarrierPending = false;
      }

      for(int i = 0; i < this.teamMonsters.length; ++i) {
         this.teamMonsters[i] = new Zombie();
         this.teamMonsters[i].creationOrder = actorCounter++;
         int monsterId = UnitTable.getMonsterId(waveTypes[i]);
         this.teamMonsters[i].spriteIndex = monsterId;
         this.teamMonsters[i].sprite = (Sprite)ZombieGame.getInstance().spriteFactory.getResource(ItemTable.getSpriteFile(monsterId));
         // Bounds are anchored at the feet: getWidth is the width and getHeight is the height from
         // ItemTable. For example, width 30 and height 50 give {-15, -50, 15, 0}.
         this.teamMonsters[i].boundsB = new int[]{-ItemTable.getWidth(monsterId) / 2, -ItemTable.getHeight(monsterId), ItemTable.getWidth(monsterId) / 2, 0};
         this.teamMonsters[i].boundsA = this.teamMonsters[i].boundsB;
         this.teamMonsters[i].typeId = waveTypes[i];
         this.teamMonsters[i].owner = this;
         this.teamMonsters[i].playScene = this;
         // Health scaling comes from a per-wave percent list looked up by the game's current cell,
         // read with waveIndex before it is advanced below.
         this.teamMonsters[i].setup(PathTable.getHealthPercents(ZombieGame.getInstance().getLinearCell())[this.waveIndex]);
         this.teamMonsters[i].carriesBird = birdCarrier == i;
      }

      // Resetting spawnIndex and turning on the wave delay makes update wait startDelay frames and
      // then release teamMonsters from index 0.
      this.spawnIndex = 0;
      ++this.waveIndex;
      this.zombieSoundId = GameConstants.zombieSounds[GameUtils.randomInt(GameConstants.zombieSounds.length - 1)];
      this.waveDelayActive = true;
      this.waveDelayTimer = 0;
      // The previous wave's list is emptied so only monsters of this wave are tracked for taps and
      // wave-end checks.
      this.activeMonsters.clear();
   }

   /**
    * Toggles the selection: a new unit becomes selected with its overlay shown, selecting another
    * unit moves the overlay and clears the old unit's links, selecting the same unit again
    * deselects it, and null is ignored.
    */
   private void selectUnit(Unit unit) {
      if(unit != null) {
         if(this.selectedUnit == null) {
            this.selectedUnit = unit;
            unit.linked.clear();
            this.selectedUnit.overlayVisible = true;
         } else if(this.selectedUnit != unit) {
            this.selectedUnit.overlayVisible = false;
            this.selectedUnit.clearLinks();
            this.selectedUnit = unit;
            this.selectedUnit.overlayVisible = true;
         } else {
            this.selectedUnit.overlayVisible = false;
            this.selectedUnit.clearLinks();
            this.selectedUnit = null;
         }
      }

   }

   /**
    * Registers the tower in unitsByCell under its cell index and marks the cell as 8. A later tap on
    * that cell then opens the upgrade page for this tower.
    */
   private void placeTower(int type, int grade, int row, int col) {
      Tower tower = new Tower(type, grade);
      tower.setPos(map.tileWidth * col + map.tileWidth / 2, map.tileHeight * row + map.tileHeight / 2);
      // The creationOrder comes from the shared counter, so later actors get higher creationOrder values.
      tower.creationOrder = actorCounter++;
      int cellIndex = map.columns * row + col;
      this.unitsByCell.put(cellIndex, tower);
      tower.occupiedCells = new int[]{cellIndex};
      map.collisionLayer.cells[cellIndex] = 8;
      tower.stage = this;
      this.addActor(tower);
      tower.linkNeighbours();
   }

   private static boolean isPathTile(int tile) {
      boolean result;
      switch(tile) {
      case 1:
      case 3:
      case 4:
      case 5:
      case 6:
         result = true;
         break;
      case 2:
      default:
         result = false;
      }

      return result;
   }

   /**
    * Type 27 becomes a plain Unit; every other type becomes a Barricade, also gathered into
    * barricades, which is created on the first one.
    */
   @Override
   public final Actor createActor(int type) {
      Unit unit;
      switch(type) {
      case 27:
         unit = new Unit();
         break;
      default:
         unit = new Barricade();
         if(this.barricades == null) {
            this.barricades = new Vector();
         }

         this.barricades.add(unit);
      }

      return unit;
   }

   /**
    * Same as showEffect with an empty extra array.
    */
   public final VisualEffect showEffect(int type, int x, int y, int drawOffsetY) {
      return this.showEffect(type, x, y, drawOffsetY, new int[0]);
   }

   /**
    * Wraps the effect in a new VisualEffect and adds it to the scene; the returned effect lets
    * callers adjust it further.
    */
   public final VisualEffect showEffect(int type, int x, int y, int drawOffsetY, int[] extra) {
      VisualEffect effect;
      (effect = new VisualEffect(x, y, type, extra)).setDrawOffsetY(drawOffsetY);
      this.addActor(effect);
      return effect;
   }

   /**
    * Resets the per-level collections, including the static monster effect list shared by all
    * Zombie instances, so a restart does not keep effects from the previous run.
    */
   @Override
   protected final void onInit() {
      this.unitsByCell = new Hashtable();
      this.waveGroups = new int[0][0];
      this.teamMonsterIds = new Vector();
      Zombie.activeEffects.clear();
   }

   /**
    * Plays an effect at the unit's position, one pixel below it. Types 0, 1 and 2 take their
    * drawOffsetY from the unit's bounds, types 4 and 5 use 0, and type 3 plays nothing.
    */
   public final void showEffectAt(int type, Unit unit) {
      switch(type) {
      case 0:
         // With boundsA {-15, -50, 15, 0} the offset here is -50 / 3 = -16, while types 1 and 2
         // give -50 / 2 = -25.
         this.showEffect(type, unit.getPosX(), unit.getPosY() + 1, (unit.boundsA[1] - unit.boundsA[3]) / 3);
         break;
      case 1:
      case 2:
         this.showEffect(type, unit.getPosX(), unit.getPosY() + 1, (unit.boundsA[1] - unit.boundsA[3]) / 2);
         break;
      case 3:
      default:
         break;
      case 4:
      case 5:
         this.showEffect(type, unit.getPosX(), unit.getPosY() + 1, 0);
      }

   }

   /**
    * Message 10005 carries the new SceneState as args[0]; 10006 builds the next wave.
    */
   @Override
   public final void handleMessage(int message, Object[] args) {
      super.handleMessage(message, args);
      switch(message) {
      case 10005:
         this.setState((SceneState)args[0]);
         break;
      case 10006:
         this.spawnNextWave();
      }

   }

   /**
    * prevState only changes when the state really changes, so setting the same state twice keeps
    * the earlier previous state. stateFrameCount restarts at 0 on every call, including a repeat
    * of the same state.
    */
   public final void setState(SceneState newState) {
      if(this.sceneState != newState) {
         this.prevState = this.sceneState;
      }

      this.sceneState = newState;
      this.stateFrameCount = 0;
      GameUtils.logDebug("SceneStatus : " + this.sceneState);
      switch(this.sceneState) {
      case SS_TOWERCONFIG:
         this.refresh(true);
         break;
      case SS_PLAY:
         if(this.pathArrow != null) {
            // The start arrow stops looping and is removed when its current animation ends.
            this.pathArrow.removeAtEnd = true;
            this.pathArrow.loopAnimation = false;
         }

         // The guide can take over from SS_PLAY straight away. This nested call leaves sceneState as
         // SS_GUIDE and prevState as SS_PLAY when this call returns, so the state play came from
         // is kept first.
         SceneState fromState = this.prevState;
         if(ZombieGame.tutorialActive && !ZombieGame.guideShowing && ZombieGame.guideIndex == 6) {
            this.setState(SceneState.SS_GUIDE);
         }

         // The flag highlight only fades in when play begins straight after the countdown.
         if(fromState == SceneState.SS_COUNTDOWN) {
            this.highlightActive = true;
         }
         break;
      case SS_LOSEGAME:
         // Picks one of two lose pages depending on vipActive.
         if(!ZombieGame.vipActive) {
            PageBase.open(PageId.PAGE_LOSE_OPENVIP, null);
         } else {
            PageBase.open(PageId.PAGE_LOSE_GAME, null);
         }
         break;
      case SS_WINGAME:
         // A claimed reward of -1 means no tower, and the plain win page is shown; otherwise the
         // pay page or the unlock page is chosen by whether toCannonSlot finds a slot. loadoutPage
         // must be set before the game can be won.
         int towerId = ZombieGame.getInstance().claimCellReward();
         if(towerId != -1) {
            if(ZombieGame.toCannonSlot(towerId) != -1) {
               this.loadoutPage.handleMessage(10006, new Object[]{PageId.PAGE_PAY_TOWER, Integer.valueOf(towerId)});
            } else {
               this.loadoutPage.handleMessage(10006, new Object[]{PageId.PAGE_UNLOCK_TOWER, Integer.valueOf(towerId)});
            }
         } else {
            this.loadoutPage.handleMessage(10006, new Object[]{PageId.PAGE_WIN_GAME});
         }
         break;
      case SS_GIRLRUSH:
         this.girl.run();
         ZombieGame.getInstance().showGlassPage();
         break;
      default:
         break;
      }

   }

   /**
    * Places a grade-less tower on the cell, marks the cell 8 and plays the build effect. It leaves
    * money unchanged and always returns true.
    */
   public final boolean buildTower(int type, int row, int col) {
      AudioManager.getInstance().playSound(39);
      Tower tower = new Tower(type);
      tower.setPos(map.tileWidth * col + map.tileWidth / 2, map.tileHeight * row + map.tileHeight / 2);
      tower.creationOrder = actorCounter++;
      int cellIndex = map.columns * row + col;
      this.unitsByCell.put(cellIndex, tower);
      tower.occupiedCells = new int[]{cellIndex};
      map.collisionLayer.cells[cellIndex] = 8;
      tower.stage = this;
      this.addActor(tower);
      this.showEffectAt(4, tower);
      tower.linkNeighbours();
      return true;
   }

   /**
    * Converts the screen point to scene coordinates by adding the scroll offset; handleInput reads
    * only the touch-down position.
    */
   @Override
   public final boolean onRelease(TouchEvent point) {
      int x = point.getX() + offsetX;
      int y = point.getY() + offsetY;

      touchEndX = x;
      touchEndY = y;
      GameUtils.logDebug("touchesEnded : " + x + " " + y);
      return true;
   }

   /**
    * The cost is looked up at the tower's data id plus one. The sound plays even when the balance
    * is too small and false is returned.
    */
   public final boolean upgradeTower(Tower tower) {
      AudioManager.getInstance().playSound(39);
      int cost = LevelTable.getPrice(tower.data.id + 1);
      if(this.money >= cost) {
         this.money -= cost;
         tower.upgrade();
         this.showEffectAt(5, tower);
         tower.linkNeighbours();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Sprite ids map to resource names of the form "/<id>.abin".
    */
   @Override
   protected final Sprite createSprite(int id) {
      return (Sprite)ZombieGame.getInstance().spriteFactory.getResource("/" + id + ".abin");
   }

   @Override
   protected final void onActorRemoved(Actor actor) {
      if(actor instanceof Unit) {
         ((Unit)actor).onRemoved(this);
      }
   }

   /**
    * Turns every occupied cell back into 2 so it can be built on again, flags the tower finished
    * and refunds a third of its price by integer division, so a price of 100 returns 33.
    */
   public final void sellTower(Tower tower) {
      int[] cells = tower.occupiedCells;

      for(int i = 0; i < cells.length; ++i) {
         map.collisionLayer.cells[cells[i]] = 2;
      }

      tower.finished = true;
      tower.unlinkNeighbours();
      this.addMoney(tower.data.price / 3);
   }

   @Override
   public final boolean onDrag(TouchEvent point) {
      int x = point.getX() + offsetX;
      int y = point.getY() + offsetY;

      touchMoveX = x;
      touchMoveY = y;
      GameUtils.logDebug("touchesMoved : " + x + " " + y);
      return true;
   }

   @Override
   public final boolean onCancel(TouchEvent point) {
      int x = point.getX() + offsetX;
      int y = point.getY() + offsetY;

      touchEndX = x;
      touchEndY = y;
      GameUtils.logDebug("touchesCancelled : " + x + " " + y);
      return true;
   }

   /**
    * The towers array is only used for its length; the loop loads the sprite of each equipped
    * tower ahead of play.
    */
   @Override
   public final void onEnter() {
      Tower[] towers = new Tower[ZombieGame.getInstance().equippedTowers.length];

      for(int i = 0; i < towers.length; ++i) {
         ZombieGame.getInstance().spriteFactory.getResource(TextTable.getSpriteFile(ZombieGame.getInstance().equippedTowers[i]));
      }

      int levelId = this.level;
      int waveCount = PathTable.getWaveCount(levelId);
      this.waveGroups = new int[waveCount][];
      this.teamMonsterIds.clear();

      // Flattens each wave's groups into one array: counts {3, 2} with kinds {A, B} give {A, A, A,
      // B, B}. Each distinct monster id is added to teamMonsterIds once and marked in
      // seenMonsters.
      for(int wave = 0; wave < waveCount; ++wave) {
         int[][] groups = this.waveGroups;
         int route = PathTable.getWaveIds(levelId)[wave];
         int total = 0;

         for(int i = 0; i < RouteTable.getGroupCount(route); ++i) {
            total += RouteTable.getMonsterCounts(route)[i];
         }

         int[] monsterTypes = new int[total];
         int offset = 0;

         for(int group = 0; group < RouteTable.getGroupCount(route); ++group) {
            for(int i = 0; i < RouteTable.getMonsterCounts(route)[group]; ++i) {
               monsterTypes[offset + i] = RouteTable.getMonsterKinds(route)[group];
            }

            int monsterId = UnitTable.getMonsterId(RouteTable.getMonsterKinds(route)[group]);
            ZombieGame.getInstance().spriteFactory.getResource(ItemTable.getSpriteFile(monsterId));
            if(!this.teamMonsterIds.contains(monsterId)) {
               this.teamMonsterIds.add(Integer.valueOf(monsterId));
               ZombieGame.getInstance().seenMonsters[monsterId] = true;
            }

            offset += RouteTable.getMonsterCounts(route)[group];
            GameUtils.logDebug("create TeamMonster : " + ItemTable.getSpriteFile(monsterId) + " " + RouteTable.getMonsterCounts(route)[group]);
         }

         groups[wave] = monsterTypes;
      }

      // The road is traced only after the wave data is ready, and frameCounter starts from 0 for
      // the new play.
      this.buildPath();
      this.frameCounter = 0;
   }

   /**
    * Negative amounts spend money, and the balance is clamped at zero: 50 plus -80 leaves 0.
    */
   public final void addMoney(int amount) {
      this.money += amount;
      if(this.money < 0) {
         this.money = 0;
      }

   }

   @Override
   public final void drawOverlay(GraphicsCanvas canvas) {
      // Alpha rises 32 per frame over frames 0 to 8, stays 255 through frame 23, then falls as (32
      // - frame) * 32, so frame 4 gives 128 and frame 31 gives 32. At frame 32 the highlight ends
      // and its image is released, so it plays once.
      if(this.highlightActive) {
         int alpha;
         if(this.highlightFrame <= 8) {
            alpha = this.highlightFrame * 32;
            if(alpha >= 255) {
               alpha = 255;
            }
         } else if(this.highlightFrame >= 24) {
            alpha = Math.min((32 - this.highlightFrame) * 32, 255);
            if(alpha < 0) {
               alpha = 0;
            }
         } else {
            alpha = 255;
         }

         // The canvas alpha is restored afterwards so later drawing is not faded.
         int oldAlpha = canvas.getAlpha();
         canvas.setAlphaValue(alpha);
         Iterator iterator = this.highlightPoints.iterator();

         while(iterator.hasNext()) {
            Point point = (Point)iterator.next();
            canvas.drawImage(this.highlightImage, point.x, point.y, 3);
         }

         canvas.setAlphaValue(oldAlpha);
         ++this.highlightFrame;
         if(this.highlightFrame >= 32) {
            this.highlightActive = false;
            this.highlightImage = null;
         }
      }

   }

   /**
    * Stores the scene-space touch-down position; handleInput consumes it on the next frame it
    * runs.
    */
   @Override
   public final boolean onDown(TouchEvent point) {
      int x = point.getX() + offsetX;
      int y = point.getY() + offsetY;

      touchDownX = x;
      touchDownY = y;
      GameUtils.logDebug("touchesBegan : " + x + " " + y);
      return true;
   }

   // Handles a pending tap: the bird first, then monsters, then the tapped map tile.
   @Override
   public final void handleInput() {
      // A stored position of 0 on either axis means no pending tap, so a tap exactly on row or
      // column zero is ignored. The position is cleared before handling so each tap is handled
      // once.
      if(this.touchDownX != 0 && this.touchDownY != 0) {
         int x = this.touchDownX;
         int y = this.touchDownY;
         this.touchDownX = this.touchDownY = 0;
         // Tapping the bird sends it away and clears the reference, which lets sortActors drop a
         // new bird later.
         if(this.bird != null && !this.bird.finished && this.bird.hitTest(x, y)) {
            this.bird.flyAway();
            this.bird = null;
         } else {
            Iterator iterator = this.activeMonsters.iterator();

            while(true) {
               Zombie monster;
               // Selects the first active monster whose hit test contains the tap; if none does,
               // the tap falls through to the tile under it.
               do {
                  if(!iterator.hasNext()) {
                     int tile = this.getTileValue(x, y);
                     int cellIndex = this.getTileIndex(x, y);
                     switch(tile) {
                     case 1:
                     case 3:
                     case 4:
                     case 5:
                     case 6: {
                        Point cell = this.getCell(x, y);
                        // getCell's point holds the row in x and the column in y, so the column
                        // multiplies tileWidth and the row tileHeight.
                        int cellX = cell.y * map.tileWidth;
                        cellX += map.tileWidth / 2;
                        int cellY = cell.x * map.tileHeight + map.tileHeight / 2;
                        // Tapping the road plays effect 101 with the extra values {10, -24} and
                        // sound 7.
                        this.showEffect(101, cellX, cellY, 0, new int[]{10, -24});
                        AudioManager.getInstance().playSound(7);
                        break;
                     }
                     case 2: {
                        Point cell = this.getCell(x, y);
                        int centerX = cell.y * map.tileWidth + map.tileWidth / 2;
                        int centerY = cell.x * map.tileHeight + map.tileHeight / 2;
                        // The build page is created once and reused, moved to the tapped cell, and
                        // put back at page index 1 whenever it is not among the game's children.
                        if(this.towerBuildPage == null) {
                           this.towerBuildPage = (TowerBuildPage)PageBase.create(PageId.PAGE_TOWER_BUILD, new Object[]{PageId.PAGE_TOWER_BUILD, Integer.valueOf(centerX), Integer.valueOf(centerY), cell, ZombieGame.getInstance().equippedTowers});
                        } else {
                           this.towerBuildPage.moveToCell(cell, map.tileWidth, map.tileHeight);
                        }

                        if(ZombieGame.getInstance().children.indexOf(this.towerBuildPage) == -1) {
                           ZombieGame.getInstance().addPageAt(this.towerBuildPage, 1);
                        }
                        break;
                     }
                     case 7:
                     case 11:
                        if(!this.girl.singing) {
                           this.girl.sing();
                        }
                        break;
                     case 8: {
                        Point cell = this.getCell(x, y);
                        int cellX = cell.y * map.tileWidth;
                        int centerX = map.tileWidth / 2 + cellX;
                        int cellY = cell.x * map.tileHeight;
                        int centerY = map.tileHeight / 2 + cellY;
                        Tower tower = (Tower)this.unitsByCell.get(cellIndex);
                        // A new upgrade page is created for each tap on a tower cell and given the
                        // tower stored under that cell index.
                        TowerUpgradePage upgradePage = (TowerUpgradePage)PageBase.create(PageId.PAGE_TOWER_UPGRADE, new Object[]{PageId.PAGE_TOWER_UPGRADE, Integer.valueOf(centerX), Integer.valueOf(centerY), cell, tower});
                        ZombieGame.getInstance().addPageAt(upgradePage, 1);
                        break;
                     }
                     case 9:
                     case 10:
                        // A cell with no unit stored gives null, which selectUnit ignores.
                        this.selectUnit((Barricade)this.unitsByCell.get(Integer.valueOf(cellIndex)));
                        break;
                     case 12:
                        GameUtils.logDebug("Blank Tile... ");
                        break;
                     default:
                        break;
                     }

                     return;
                  }

                  monster = (Zombie)iterator.next();
               } while(!monster.hitTest(x, y));

               this.selectUnit(monster);
               return;
            }
         }
      }

   }

   @Override
   public final void drawBackground(GraphicsCanvas canvas) {
      // Layer 8 is drawn on top of the base background.
      super.drawBackground(canvas);
      this.drawLayer(canvas, 8);
   }

   public final void setSpeedUp(boolean enabled) {
      this.speedUp = enabled;
      // The smaller frame time makes each update come sooner, roughly three times as often.
      Config.frameTime = this.speedUp?8:25;
   }

   public final boolean tryBuyTower(int type) {
      // The price is looked up at type * 3 and spent through addMoney.
      int cost = LevelTable.getPrice(type * 3);
      if(this.money >= cost) {
         this.addMoney(-cost);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final boolean onClick(TouchEvent point) {
      int x = point.getX() + offsetX;
      int y = point.getY() + offsetY;

      clickX = x;
      clickY = y;
      GameUtils.logDebug("click : " + x + " " + y);
      return true;
   }

   /**
    * Walks backwards so remove(i) does not skip the next monster. Dead monsters drop their auras;
    * finished ones leave the list, and the wave end is checked after each removal.
    */
   @Override
   public final void sortActors() {
      super.sortActors();

      for(int i = this.activeMonsters.size() - 1; i >= 0; --i) {
         Zombie monster;
         if((monster = (Zombie)this.activeMonsters.get(i)).dead) {
            monster.leaveAuras();
         }

         if(monster.finished) {
            this.activeMonsters.remove(i);
            // Only a finished carriesBird monster leaves a bird, and only if no bird is already
            // present.
            if(monster.carriesBird) {
               int x = monster.getPosX();
               int y = monster.getPosY();
               if(this.bird == null) {
                  this.bird = new Bird(this, x, y);
                  this.addActor(this.bird);
               }
            }

            this.checkWaveEnd();
         }
      }

   }

   @Override
   public final void updateScene() {
      // Both static effect lists are advanced backwards, removing effects that are no longer
      // active without skipping entries.
      for(int i = Zombie.activeEffects.size() - 1; i >= 0; --i) {
         Effect effect;
         if((effect = (Effect)Zombie.activeEffects.get(i)).isActive()) {
            effect.advance();
         } else {
            Zombie.activeEffects.remove(i);
         }
      }

      for(int i = Tower.activeEffects.size() - 1; i >= 0; --i) {
         Effect effect;
         if((effect = (Effect)Tower.activeEffects.get(i)).isActive()) {
            effect.advance();
         } else {
            Tower.activeEffects.remove(i);
         }
      }

   }

   // Starts the next wave, or ends the scene once every wave is cleared.
   // The result holds the star count in its low bits and 4 for a perfect clear.
   public final void checkWaveEnd() {
      // Does nothing while monsters are still active or spawning.
      int stars = 1;
      if(this.activeMonsters.size() == 0 && !this.spawning) {
         if(this.waveIndex >= this.waveGroups.length) {
            if(this.girl.health > 0) {
               this.result = 0;
               int previous = this.result;
               // Stars: full health gives 3, at least half of maxHealth gives 2, anything
               // lower gives 1. For example, with a maximum of 10, health 5 gives 2 and health 4
               // gives 1.
               if(this.girl.health == Girl.maxHealth) {
                  stars = 3;
               } else if(this.girl.health >= Girl.maxHealth / 2) {
                  stars = 2;
               } else if(this.girl.health <= 0) {
                  stars = 0;
               }

               // A full-health clear with blocksCleared set gives 3 | 4 = 7; a clear at half
               // health without it gives 2.
               this.result = stars | previous;
               this.result |= this.blocksCleared?4:0;
               ZombieGame.getInstance().recordLevelResult(this.result);
            } else {
               // -1 marks a loss, which SS_SCENEOVER turns into the lose state.
               this.result = -1;
            }

            this.setState(SceneState.SS_SCENEOVER);
         } else {
            // The last-wave notice appears just before the final wave is built: with five waves it
            // shows when waveIndex is 4.
            if(this.waveIndex == this.waveGroups.length - 1 && this.girl.health > 0) {
               this.loadoutPage.handleMessage(10006, new Object[]{PageId.PAGE_LAST_WAVE});
            }

            this.spawnNextWave();
         }
      }

   }

   public final boolean isAllWavesSpawned() {
      return this.waveIndex == this.waveGroups.length;
   }

   /**
    * Pauses play and opens the girl-rush page with the HUD, so hud must be set before this is
    * called.
    */
   public final void triggerGirlRush() {
      this.setState(SceneState.SS_PAUSE);
      this.hud.showRushHint();
      PageBase.open(PageId.PAGE_CLICK_GIRLRUSH, new Object[]{PageId.PAGE_CLICK_GIRLRUSH, this.hud});
   }

   /**
    * Runs once per frame and dispatches on sceneState; states with no case only advance the
    * counters at the end.
    */
   @Override
   public final void update() {
      switch(this.sceneState) {
      case SS_COUNTDOWN:
         if(this.pathArrow != null) {
            this.pathArrow.advanceFrame();
         }

         this.refresh(true);
         break;
      case SS_PLAY:
         if(this.waveDelayActive) {
            ++this.waveDelayTimer;
            if(this.waveDelayTimer >= startDelay) {
               this.waveDelayActive = false;
               this.waveDelayTimer = 0;
               this.spawning = true;
               this.spawnTimer = 0;
            }
         }

         if(this.spawning) {
            ++this.spawnTimer;
            // The spawn effect plays 4 frames before the monster appears at its position: with
            // spawnInterval 20 the effect shows on frame 16 and the monster on frame 20.
            if(spawnInterval - 4 == this.spawnTimer) {
               this.showEffectAt(0, this.teamMonsters[this.spawnIndex]);
            }

            if(spawnInterval <= this.spawnTimer) {
               AudioManager.getInstance().playSound(26);
               this.spawnTimer = 0;
               Zombie monster;
               (monster = this.teamMonsters[this.spawnIndex]).active = true;
               monster.setVisible(true);
               monster.joinAuras();
               this.activeMonsters.add(monster);
               // The monster is added to actors directly, since it was created and set up when the
               // wave was built.
               this.actors.add(monster);
               ++this.spawnIndex;
               if(this.spawnIndex >= this.teamMonsters.length) {
                  this.spawning = false;
               }
            }
         }

         this.handleInput();
         this.refresh(true);
         // stateFrameCount restarts on every setState, so the music restarts at the start of play and
         // then every 600 frames.
         if(this.stateFrameCount % 600 == 0) {
            AudioManager.instance.playMusic(this.bgmId, false, true);
         }
         break;
      case SS_RESTART:
         // A restart re-creates the per-level collections, reloads the map, resets the money and
         // wave counters, opens a countdown of 3 and moves to SS_PREVPLAY.
         this.onInit();
         this.load();
         this.setDifficultyMoney();
         this.waveIndex = 0;
         this.spawnIndex = 0;
         this.teamMonsters = null;
         this.restarted = false;
         PageBase.open(PageId.PAGE_COUNTDOWN, new Object[]{PageId.PAGE_COUNTDOWN, Integer.valueOf(3)});
         this.refresh(true);
         this.setState(SceneState.SS_PREVPLAY);
         break;
      // While paused, taps are still handled but the scene is refreshed with false.
      case SS_PAUSE:
         this.handleInput();
         this.refresh(false);
         break;
      case SS_GIRLRUSH:
         // Only the girl is stepped during the rush; other actors are not updated here.
         this.girl.advanceFrame();
         this.girl.preUpdate();
         this.girl.applyVelocity();
         this.girl.postUpdate();
         this.refresh(false);
         break;
      case SS_SCENEOVER:
         // Waits 20 frames after the scene ends, then chooses the lose or win state from result.
         if(this.stateFrameCount >= 20) {
            if(this.result == -1) {
               this.setState(SceneState.SS_LOSEGAME);
            } else {
               this.setState(SceneState.SS_WINGAME);
            }
         }
         break;
      case SS_GUIDE:
         ZombieGame.getInstance().updateGuide();
         this.handleInput();
         this.refresh(true);
         break;
      default:
         break;
      }

      // frameCounter stops while paused, interrupted or configuring towers. stateFrameCount always
      // advances.
      if(this.sceneState != SceneState.SS_PAUSE && this.sceneState != SceneState.SS_INTERRUPT && this.sceneState != SceneState.SS_TOWERCONFIG) {
         ++this.frameCounter;
      }

      ++this.stateFrameCount;
   }

   /**
    * Sets the bit that adds 4 to the result when the level is won.
    */
   public final void setBlocksCleared() {
      this.blocksCleared = true;
   }

   public final SceneState getState() {
      return this.sceneState;
   }

   public final int getMoney() {
      return this.money;
   }

   public final boolean isSpeedUp() {
      return this.speedUp;
   }

   /**
    * Switches between SS_PAUSE and SS_PLAY; every other state goes to SS_PAUSE.
    */
   public final void togglePause() {
      if(this.sceneState == SceneState.SS_PAUSE) {
         this.setState(SceneState.SS_PLAY);
      } else {
         this.setState(SceneState.SS_PAUSE);
      }

   }

   public final void resume() {
      this.setState(SceneState.SS_PLAY);
   }

   public final void interrupt() {
      this.setState(SceneState.SS_INTERRUPT);
   }

   /**
    * Marks the level lost and enters SS_SCENEOVER, which moves to SS_LOSEGAME after 20 frames.
    */
   public final void forceGameOver() {
      this.result = -1;
      this.setState(SceneState.SS_SCENEOVER);
   }
}
