/*
 * Runs the girl unit that zombies hurt at the end of their path, and that can sing or make a run
 * along the path. setState sets up each state's animation and movement, and applyVelocity and
 * postUpdate then drive the current state each tick. On a run she walks the path nodes from the
 * last one back to the first and snaps to tile centres where she turns. Each tick she gathers
 * nearby zombies into collected, and a tile of value 0 ends the run through endRun. onLoad must
 * run before run or hurt, because it sets stage, which those paths read.
 */
package cn.zx.project.tdzombie.play;

import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;

import java.util.Iterator;
import java.util.Vector;

/**
 * 小女孩单位
 */
public final class Girl extends Unit {
    /**
     * Static, so every girl shares it; initHealth rewrites it as the save bonus plus 10, and heal
     * caps health at it.
     */
    public static int maxHealth = 10;
    public static final String hpImageKey = GameConstants.pngFiles[216];
    public static final String numberFontKey = GameConstants.pngFiles[110];
    public static int fullPercent = 100;
    int health = 1;
    /**
     * Holds the health value that digitFrames was last built from, so hurt rebuilds the digits
     * only when the value changes.
     */
    int lastHealth = 1;
    /**
     * Character indices for the health number, rebuilt by mapCharsToIndices from the decimal text
     * of health each time health changes.
     */
    int[] digitFrames = null;
    int digitWidth = 10;
    int digitHeight = 10;
    ImageElement hpImage = null;
    ImageElement numberFont = null;
    int pathIndex = 0;
    private GirlState state = GirlState.GIRL_IDLE;
    /**
     * Tile index of the last cell where she turned, so a turning tile is handled once while she is
     * still inside it.
     */
    int lastCell = -1;
    /**
     * Zombies gathered during the current run; endRun queues lethal damage on each and then
     * empties it.
     */
    Vector collected = new Vector();
    boolean singing = false;
    /**
     * Current path node; velocity is its negation times speed, so she travels the path against its
     * node directions.
     */
    Point direction = Point.of(0, 0);

    public Girl(PlayScene playScene) {
        owner = playScene;
    }

    /**
     * The state field is assigned only after the switch, so code inside a case still sees the
     * previous state.
     */
    private void setState(GirlState newState) {
        switch (newState) {
            case GIRL_IDLE:
                loopAnimation = true;
                setAnimation(0, false);
                break;
            case GIRL_HURT:
                loopAnimation = false;
                setAnimation(1, true);
                break;
            case GIRL_RUN:
                loopAnimation = true;
                setFloatDraw(false);
                setAnimation(2, true);
                // She starts from the last path node. With node (1, 0) and speed 32, velocityX
                // becomes -32 and velocityY 0.
                direction = (Point) stage.pathNodes.elementAt(stage.pathNodes.size() - 1);
                pathIndex = 0;
                // speed serves both as the running speed per step and as the collection radius
                // in collectNearby.
                speed = 32;
                velocityX = -direction.x * speed;
                velocityY = -direction.y * speed;
                int tileWidth = owner.map.tileWidth;
                int tileHeight = owner.map.tileHeight;
                // Integer division snaps her to the tile centre: with tileWidth 40 and posX 95, 95
                // / 40 * 40 = 80, plus 20 gives 100.
                this.posX = (this.posX / tileWidth * tileWidth) + (tileWidth / 2);
                this.posY = (this.posY / tileHeight * tileHeight) + (tileHeight / 2);
                this.collected.clear();
                AudioManager.getInstance().playSound(33);
                this.collectNearby();
                break;
            case GIRL_DEAD:
                setAnimation(1, true);
                // Forces game over at once; the dead state is never left in the shown code.
                stage.forceGameOver();
                break;
            case GIRL_SING:
                loopAnimation = false;
                // frameEnded is cleared so postUpdate waits for the sing animation to finish
                // before returning to idle.
                frameEnded = false;
                setAnimation(3, true);
                break;
        }

        this.state = newState;
    }


    /**
     * Adds every active zombie within speed on both axes, which tests a square rather than a
     * circle. The contains check keeps each zombie once, and the sound plays once per new zombie.
     */
    private void collectNearby() {
        Iterator iterator = this.stage.activeMonsters.iterator();

        while (iterator.hasNext()) {
            Zombie monster = (Zombie) iterator.next();
            if (Math.abs(monster.getPosX() - this.posX) <= this.speed
                    && Math.abs(monster.getPosY() - this.posY) <= this.speed
                    && !this.collected.contains(monster)) {
                this.collected.addElement(monster);
                AudioManager.getInstance().playSound(27);
            }
        }

        // flipH changes only when velocityX is nonzero, so she keeps her last facing while moving
        // vertically.
        if (this.velocityX > 0) {
            this.flipH = true;
        }

        if (this.velocityX < 0) {
            this.flipH = false;
        }

    }


    @Override
    public final void renderAt(GraphicsCanvas canvas, float drawX, float drawY) {
        int baseX = (int) drawX;
        int baseY = (int) drawY + 23;
        canvas.drawImage(this.hpImage, baseX, baseY, 33);
        // Draws digitFrames, which match health only because every method that changes health
        // rebuilds them.
        canvas.drawImageStripScaled(this.digitFrames, this.numberFont, baseX + 5, baseY - this.hpImage.getHeight() + 6, 20, this.digitWidth, this.digitHeight, -1, 0, 0, 1.0F, 1.0F);
    }

    /**
     * Called from any state, a run included. Example: health 3 and damage 5 gives -2, which is
     * clamped to 0 and ends the game.
     */
    public final void hurt(int damage) {
        this.health -= damage;
        // 判断单位血值是否小于0
        if (this.health > 0) {
            // 单位受伤动画
            setState(GirlState.GIRL_HURT);
        } else {
            // 单位死亡
            this.health = 0;
            this.setState(GirlState.GIRL_DEAD);
        }

        // A damage of 0 leaves health unchanged, so the digits are not rebuilt.
        if (this.lastHealth != this.health) {
            this.digitFrames = GameUtils.mapCharsToIndices(String.valueOf(this.health), "+0123456789");
            this.lastHealth = this.health;
        }
    }

    /**
     * Only an upper bound is applied. The shown number is refreshed as in hurt and initHealth.
     */
    public final void heal(int amount) {
        this.health += amount;
        this.health = Math.min(this.health, maxHealth);
        this.lastHealth = this.health;
        this.digitFrames = GameUtils.mapCharsToIndices(String.valueOf(this.health), "+0123456789");
    }

    @Override
    public final void onLoad() {
        // She is float-drawn at home. A run turns this off and endRun turns it back on.
        setFloatDraw(true);
        // stage must be set before setState, because the run and dead states read it.
        this.stage = (PlayScene) this.owner;
        this.sprite = ZombieGame.getSpriteAt(29);
        // 加载单位时，重置单位速度
        this.velocityY = 0;
        this.velocityX = 0;
        this.active = true;

        // 初始化生命数据
        this.initHealth();
        this.hpImage = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(hpImageKey);
        this.numberFont = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(numberFontKey);
        // One cell per character of the 11-character alphabet; a font 220 pixels wide gives cells
        // 20 pixels wide.
        this.digitWidth = this.numberFont.getWidth() / 11;
        this.digitHeight = this.numberFont.getHeight();
        this.speed = 32;
        this.pathIndex = 0;
        this.spriteGroup = 0;
        setState(GirlState.GIRL_IDLE);
    }

    @Override
    public final void applyVelocity() {
        // Position changes only during a run; in every other state she stays where she is.
        if (this.state == GirlState.GIRL_RUN) {
            int tileWidth = this.owner.map.tileWidth;
            int tileHeight = this.owner.map.tileHeight;
            int tileValue = this.stage.getTileValue(this.posX, this.posY);
            int offsetX = this.posX % tileWidth;
            int offsetY = this.posY % tileHeight;
            int tileIndex = this.stage.getTileIndex(this.posX, this.posY);
            // Tiles of value 3 to 6 take the next path node as her direction, once per cell.
            if (this.lastCell != tileIndex && (tileValue == 3 || tileValue == 4 || tileValue == 5 || tileValue == 6)) {
                // The centre counts as passed in her direction of travel: moving right on a
                // 40-pixel tile, an offset of 20 or more qualifies.
                if ((this.velocityX > 0 && offsetX >= tileWidth / 2)
                        || (this.velocityX < 0 && offsetX <= tileWidth / 2)
                        || (this.velocityY > 0 && offsetY >= tileHeight / 2)
                        || (this.velocityY < 0 && offsetY <= tileHeight / 2)) {
                    this.posY = (this.posY / tileHeight * tileHeight) + (tileHeight / 2);
                    this.posX = (this.posX / tileWidth * tileWidth) + (tileWidth / 2);
                    this.lastCell = tileIndex;
                    ++this.pathIndex;
                    // pathIndex counts back from the end of pathNodes, matching the start at the
                    // last node in setState.
                    this.direction = (Point) this.stage.pathNodes.elementAt(this.stage.pathNodes.size() - 1 - this.pathIndex);
                    this.velocityX = -this.speed * this.direction.x;
                    this.velocityY = -this.speed * this.direction.y;
                }
            } else if (tileValue == 0
                    && ((this.velocityX > 0 && offsetX >= tileWidth / 2)
                    || (this.velocityX < 0 && offsetX <= tileWidth / 2)
                    || (this.velocityY > 0 && offsetY >= tileHeight / 2)
                    || (this.velocityY < 0 && offsetY <= tileHeight / 2))) {
                // A tile of value 0 past its centre ends the run. checkPathEnd repeats the centre test
                // per axis before returning home.
                this.checkPathEnd();
            }

            // Position advances after any turn, so a new velocity already applies on this tick.
            if (this.velocityX != 0) {
                this.posX += this.velocityX;
            }

            if (this.velocityY != 0) {
                this.posY += this.velocityY;
            }

        }
    }

    @Override
    public final void postUpdate() {
        // Cases fall through. The sing state clears singing and, like the hurt state, goes idle
        // once frameEnded is set; hurt then falls to the break. A run gathers zombies every tick.
        switch (this.state) {
            case GIRL_SING:
                this.singing = false;
            case GIRL_HURT:
                if (this.frameEnded) {
                    // 空闲动画
                    this.setState(GirlState.GIRL_IDLE);
                }
            case GIRL_DEAD:
            default:
                break;
            case GIRL_RUN:
                this.collectNearby();
        }

    }

    @Override
    protected final void checkPathEnd() {
        int tileWidth = this.owner.map.tileWidth;
        int tileHeight = this.owner.map.tileHeight;
        int offset;
        // endRun zeroes both velocities, so after the first call the velocityY check below is
        // skipped and endRun runs at most once.
        if (this.velocityX != 0) {
            offset = this.posX % tileWidth;
            if ((this.velocityX > 0 && offset >= tileWidth / 2)
                    || (this.velocityX < 0 && offset <= tileWidth / 2)) {
                this.endRun();
            }
        }

        if (this.velocityY != 0) {
            offset = this.posY % tileHeight;
            if ((this.velocityY > 0 && offset >= tileHeight / 2) || (this.velocityY < 0 && offset <= tileHeight / 2)) {
                this.endRun();
            }
        }

    }

    public final void initHealth() {
        // Example: a health bonus of 5 gives maxHealth 15, and health starts full.
        maxHealth = ZombieGame.getSaveManager().getHealthBonus() + 10;
        this.health = maxHealth;
        this.lastHealth = this.health;
        this.digitFrames = GameUtils.mapCharsToIndices(String.valueOf(this.health), "+0123456789");
    }

    public final void run() {
        // No state check applies, so a run can start from any state.
        this.setState(GirlState.GIRL_RUN);
    }

    public final void sing() {
        // Only an idle girl sings. singing stays true only until the next postUpdate, which clears
        // it on every tick in the sing state.
        if (this.state == GirlState.GIRL_IDLE) {
            this.setState(GirlState.GIRL_SING);
            this.singing = true;
        }

    }

    /**
     * Ends a run: the girl goes back home at rest, then every collected zombie is finished off
     * before the scene returns to play and the game is saved.
     */
    private void endRun() {
        // She is placed back at the scene's home point. speed stays 0 until onLoad or a new run
        // sets it to 32 again.
        setPos(PlayScene.girlHomeX, PlayScene.girlHomeY);
        this.speed = 0;
        this.velocityX = 0;
        this.velocityY = 0;
        this.pathIndex = 0;
        this.singing = false;
        this.setFloatDraw(true);
        Iterator iterator = this.collected.iterator();

        while (iterator.hasNext()) {
            Zombie monster = (Zombie) iterator.next();
            // Queues damage equal to the zombie's remaining config.health, so its next postUpdate
            // takes that value to 0.
            monster.queueLethalDamage();
        }

        // Cleared after the loop so the next run starts empty.
        this.collected.clear();
        ZombieGame.getInstance().hideGlassPage();
        // The girl returns to idle before the scene resumes play and the game is saved.
        this.setState(GirlState.GIRL_IDLE);
        this.stage.setState(SceneState.SS_PLAY);
        ZombieGame.getInstance().saveGame();
    }
}
