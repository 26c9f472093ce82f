package cn.zx.project.tdzombie.play;

import cn.zx.android.client.engine.Actor;
import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.UnitTable;

import java.util.Iterator;
import java.util.Vector;

/**
 * 僵尸怪物
 */
public final class Zombie extends Unit {
    /**
     * Static and shared by all zombies. Auras published in joinAuras are read by every zombie's
     * applyVelocity and preUpdate.
     */
    public static Vector activeEffects = new Vector();
    PlayScene playScene = null;
    public UnitTable config = null;
    /**
     * Percent scale for the table's health value; 100 leaves it unchanged.
     */
    private int levelPercent = 100;
    protected int lastCell = -1;
    protected int pathIndex = 0;
    Point direction = Point.of(0, 0);
    /**
     * Compared against the current tile index so the per-cell ability action runs once per cell
     * change.
     */
    protected int lastCellKey = 0;
    int phaseCounter = 0;
    boolean enraged = false;
    int deathCounter = 0;
    boolean dying = false;
    private int regenTimer = 0;
    /**
     * Hit damage is gathered here and applied in one step in postUpdate.
     */
    int pendingDamage = 0;
    boolean immune = false;
    public boolean carriesBird = false;

    public Zombie() {
        this.overlay = new Actor(this.focusMarkerImage);
    }

    /**
     * Action 1 changes config.health on every 30th effect frame. Action 3 sets config.armor from
     * the table value.
     */
    private void applyEffect(Effect effect) {
        switch (effect.getAction()) {
            case 1:
                if (effect.frame % 30 == 0) {
                    // Example: health list 200, levelPercent 100, percent -5 and amount 0 give 200 *
                    // 100 * -5 / 100 / 100 = -10.
                    int amount = UnitTable.getHealth(this.typeId) * this.levelPercent * effect.getPercent() / 100 / 100 + effect.getAmount();
                    // A result that rounds to 0 becomes the sign of percent, then the sign of amount
                    // if that is nonzero. A nonzero effect therefore always moves the value by at
                    // least 1.
                    if (amount == 0) {
                        if (effect.getPercent() != 0) {
                            amount = effect.getPercent() / Math.abs(effect.getPercent());
                        }

                        if (effect.getAmount() != 0) {
                            amount = effect.getAmount() / Math.abs(effect.getAmount());
                        }
                    }

                    int oldDamage = this.config.health;
                    this.config.health += amount;
                    // Flashes only when the value actually changed.
                    if (oldDamage != this.config.health) {
                        this.startFlash();
                    }

                    break;
                }
                break;
            case 3:
                int amount = UnitTable.getArmor(this.typeId) * effect.getPercent() / 100 + effect.getAmount();
                if (amount == 0) {
                    if (effect.getPercent() != 0) {
                        amount = effect.getPercent() / Math.abs(effect.getPercent());
                    }

                    if (effect.getAmount() != 0) {
                        amount = effect.getAmount() / Math.abs(effect.getAmount());
                    }
                }

                // Sets the armor from the table base rather than adding to it, so repeated
                // applications never stack.
                this.config.armor = UnitTable.getArmor(this.typeId) + amount;
        }

    }

    /**
     * Runs when the zombie passes the centre of a tile of value 7. The girl loses config.girlDamage, and
     * this zombie's aura is taken out of the shared list.
     */
    private void reachGirl() {
        AudioManager.getInstance().playSound(27);
        this.finished = true;
        this.leaveAuras();
        this.playScene.girl.hurt(this.config.girlDamage);
        // checkWaveEnd is skipped once the girl has died; hurt has already forced game over.
        if (this.playScene.girl.health > 0) {
            this.playScene.checkWaveEnd();
        }

    }

    @Override
    public final void renderAt(GraphicsCanvas canvas, float drawX, float drawY) {
        // config.health serves as the zombie's hit points and is drawn against the level-scaled
        // table maximum.
        this.drawHealthBar(canvas, (int) drawX + this.halfWidth, (int) drawY + this.boundsB[1] - 10, this.config.health, UnitTable.getHealth(this.config.kind) * this.levelPercent / 100);
        this.drawOverlay(canvas, (int) drawX, (int) drawY + this.boundsB[1] - 10);
        this.drawIndicator(canvas, (int) drawX, (int) drawY);
    }

    @Override
    public final void drawAt(GraphicsCanvas canvas, int drawX, int drawY) {
        // Reset on every draw, so a removed effect no longer sets a flag.
        this.palette = 0;
        if (this.primaryEffect != null) {
            switch (this.primaryEffect.getKindId()) {
                case 1:
                    this.palette = 5;
                    break;
                case 2:
                    this.palette = 4;
                    break;
                case 3:
                    this.palette = 6;
            }
        }

        super.drawAt(canvas, drawX, drawY);
    }

    @Override
    public final void addEffect(Effect effect) {
        // Kind 0 effects bypass both immunity and the ability checks.
        if (effect != null) {
            if (effect.getKindId() == 0) {
                super.addEffect(effect);
            } else if (!this.immune) {
                // Each kind from 1 to 5 is refused by zombies whose ability is 8 to 12
                // respectively.
                if (effect.getKindId() == 1 && this.config.ability != 8
                        || effect.getKindId() == 2 && this.config.ability != 9
                        || effect.getKindId() == 3 && this.config.ability != 10
                        || effect.getKindId() == 4 && this.config.ability != 11
                        || effect.getKindId() == 5 && this.config.ability != 12) {
                    // An accepted action-6 effect keeps the zombie immune until removeEffect takes
                    // it off.
                    if (effect.getAction() == 6) {
                        this.immune = true;
                    }

                    super.addEffect(effect);
                }

            }
        }
    }

    @Override
    public final void onHit(Bullet bullet) {
        Effect effect = bullet.effect;
        int damage = bullet.damage;
        this.addEffect(effect);
        // An immune zombie still receives the bullet's effect through addEffect, but takes no
        // damage.
        if (!this.immune) {
            // config.armor is subtracted from every hit. A hit of 30 against armor 12 deals 18, and
            // an armor above the hit deals 0, never healing.
            int dealt = damage - this.config.armor;
            if (dealt < 0) {
                dealt = 0;
            }

            this.pendingDamage += dealt;
        }

    }

    @Override
    public final void onRemoved(PlayScene scene) {
        this.clearLinks();
        // Drops the level's focus reference when it points at this zombie.
        if (this == ZombieGame.getInstance().level.selectedUnit) {
            ZombieGame.getInstance().level.selectedUnit = null;
        }

    }

    public final boolean isInRangeOf(Tower tower) {
        boolean hit = false;
        // An enraged zombie is never hit by a tower.
        if (!this.enraged) {
            int dx = tower.getPosX() + tower.halfWidth - this.getPosX() - this.halfWidth;
            int dy = tower.getPosY() - this.getPosY();
            // The per-axis test rejects cheaply before the squared distance is checked. With range
            // 100, dx 60 and dy 80, 3600 + 6400 = 10000, which still counts as a hit.
            if (Math.abs(dx) <= tower.data.range
                    && Math.abs(dy) <= tower.data.range
                    && tower.data.range * tower.data.range >= dx * dx + dy * dy) {
                hit = true;
            }
        }

        return hit;
    }

    @Override
    public final void removeEffect(Effect effect) {
        // Immunity ends with the action-6 effect. preUpdate sets it again from the shared list.
        if (effect.getAction() == 6) {
            this.immune = false;
        }

        super.removeEffect(effect);
    }

    /**
     * The owner must already be a PlayScene. The zombie starts hidden at the path start, heading
     * in the start direction.
     */
    public final void setup(int percent) {
        this.levelPercent = percent;
        this.setFloatDraw(true);
        this.playScene = (PlayScene) this.owner;
        this.setVisible(false);
        this.active = false;
        // config fields such as health, armor and speed are changed during play.
        this.config = UnitTable.create(this.typeId);
        // Example: health 200 at percent 150 becomes 300.
        this.config.health = this.config.health * this.levelPercent / 100;
        this.posX = PlayScene.pathStartX;
        this.posY = PlayScene.pathStartY;
        this.velocityX = this.config.speed * PlayScene.dirX;
        this.velocityY = this.config.speed * PlayScene.dirY;
        this.direction = Point.of(PlayScene.dirX, PlayScene.dirY);
        this.dead = false;
        this.pathIndex = 0;
        this.lastCellKey = this.playScene.getTileIndex(this.posX, this.posY);
        this.setAnimation(1, false);
        this.halfWidth = 0;
        this.halfHeight = (this.boundsB[1] - this.boundsB[3]) / 2;
    }

    @Override
    protected final void drawIndicator(GraphicsCanvas canvas, int drawX, int drawY) {
        super.drawIndicator(canvas, drawX, drawY);
        if (this.immune) {
            // The indicator is created on first use and reused afterwards.
            if (this.indicator == null) {
                this.indicator = new Actor(GameConstants.abinFiles[1]);
                this.indicator.loopAnimation = true;
                this.indicator.active = true;
                this.indicator.setVisible(true);
            }

            this.indicator.setAnimation(4, false);
            this.indicator.drawAt(canvas, drawX, drawY);
            this.indicator.advanceFrame();
        }

    }

    @Override
    public final void applyVelocity() {
        // Speed restarts from the table value on every step, so slows never build up across
        // frames.
        this.speed = UnitTable.getSpeed(this.typeId);
        if (!this.dying) {
            boolean stopped = false;
            Iterator iterator = activeEffects.iterator();

            Effect effect;
            while (iterator.hasNext()) {
                effect = (Effect) iterator.next();
                // An action-2 effect changes speed by a percent. Speed 4 with percent -50 gives 4 *
                // -50 / 100 = -2, and a result of 0 falls back to the sign rule.
                if (effect.getAction() == 2) {
                    int delta = UnitTable.getSpeed(this.typeId) * effect.getPercent() / 100 + effect.getAmount();
                    if (delta == 0) {
                        if (effect.getPercent() != 0) {
                            delta = effect.getPercent() / Math.abs(effect.getPercent());
                        }

                        if (effect.getAmount() != 0) {
                            delta = effect.getAmount() / Math.abs(effect.getAmount());
                        }
                    }

                    this.speed += delta;
                    // Stops as soon as speed reaches 0; later effects are not read.
                    if (this.speed <= 0) {
                        stopped = true;
                        break;
                    }
                }

                // An action-4 effect halts the zombie outright.
                if (effect.getAction() == 4) {
                    stopped = true;
                    break;
                }
            }

            // Own effects are read only when the shared ones did not stop the zombie, and they add
            // to the same running speed.
            if (!stopped) {
                iterator = this.effects.iterator();
                while (iterator.hasNext()) {
                    effect = (Effect) iterator.next();
                    if (effect.getAction() == 2) {
                        int delta = UnitTable.getSpeed(this.typeId) * effect.getPercent() / 100 + effect.getAmount();
                        if (delta == 0) {
                            if (effect.getPercent() != 0) {
                                delta = effect.getPercent() / Math.abs(effect.getPercent());
                            }

                            if (effect.getAmount() != 0) {
                                delta = effect.getAmount() / Math.abs(effect.getAmount());
                            }
                        }

                        this.speed += delta;
                        if (this.speed <= 0) {
                            stopped = true;
                            break;
                        }
                    }

                    if (effect.getAction() == 4) {
                        stopped = true;
                        break;
                    }
                }
            }

            if (stopped) {
                this.speed = 0;
            }

            this.velocityX = this.speed * this.direction.x;
            this.velocityY = this.speed * this.direction.y;
        } else {
            this.speed = 0;
            this.velocityX = 0;
            this.velocityY = 0;
        }

        int tileWidth = this.owner.map.tileWidth;
        int tileHeight = this.owner.map.tileHeight;
        int tileValue = this.playScene.getTileValue(this.posX, this.posY);
        int offsetX = this.posX % tileWidth;
        int offsetY = this.posY % tileHeight;
        int tileIndex = this.playScene.getTileIndex(this.posX, this.posY);
        // Turns once per cell on tile values 3 to 6 after the centre is reached in the travel
        // direction, snapping to the centre. lastCell prevents a repeat turn in the same cell.
        if (this.lastCell != tileIndex && (tileValue == 3 || tileValue == 4 || tileValue == 5 || tileValue == 6)) {
            if (this.velocityX > 0 && offsetX >= tileWidth / 2
                    || this.velocityX < 0 && offsetX <= tileWidth / 2
                    || this.velocityY > 0 && offsetY >= tileHeight / 2
                    || this.velocityY < 0 && offsetY <= tileHeight / 2) {
                this.posY = this.posY / tileHeight * tileHeight + tileHeight / 2;
                this.posX = this.posX / tileWidth * tileWidth + tileWidth / 2;
                this.lastCell = tileIndex;
                ++this.pathIndex;
                // pathIndex walks forward through pathNodes, the reverse of the girl's order.
                this.direction = (Point) this.playScene.pathNodes.elementAt(this.pathIndex);
                this.velocityX = this.speed * this.direction.x;
                this.velocityY = this.speed * this.direction.y;
                // From two thirds of the path on, every turn also calls hud.showRushHint, unless
                // girlRushSeen is set.
                if (!ZombieGame.girlRushSeen && this.pathIndex >= this.playScene.pathNodes.size() * 2 / 3) {
                    this.playScene.hud.showRushHint();
                }

                // Example: with 12 nodes, 12 * 3 / 4 = 9, so this fires from pathIndex 9 on.
                if (this.playScene.level == 0 && this.playScene.isAllWavesSpawned() && this.pathIndex >= this.playScene.pathNodes.size() * 3 / 4) {
                    this.playScene.triggerGirlRush();
                }
            }
        } else if (tileValue == 7 && (this.velocityX > 0 && offsetX >= tileWidth / 2 || this.velocityX < 0 && offsetX <= tileWidth / 2 || this.velocityY > 0 && offsetY >= tileHeight / 2 || this.velocityY < 0 && offsetY <= tileHeight / 2)) {
            // On a tile of value 7 past its centre, checkPathEnd checks each axis and calls reachGirl.
            this.checkPathEnd();
        }

        // Runs once per new cell. For ability 1 it calls addMoney with minus abilityPercent percent of
        // current money, then minus abilityValue; money 500 with abilityPercent 10 gives -50.
        if (this.lastCellKey != tileIndex) {
            switch (this.config.ability) {
                case 1:
                    this.playScene.addMoney(-this.playScene.getMoney() * this.config.abilityPercent / 100);
                    this.playScene.addMoney(-this.config.abilityValue);
                    this.playScene.showEffect(100, this.posX + this.halfWidth, this.posY + this.boundsB[1] - 20, 0, new int[]{this.config.abilityValue, 10, -24, 0, -2});
            }

            this.lastCellKey = tileIndex;
        }

        // With velocityX at 0 the facing stays as it was.
        if (this.velocityX > 0) {
            this.flipH = false;
        } else if (this.velocityX < 0) {
            this.flipH = true;
        }

        super.applyVelocity();
    }

    @Override
    public final void preUpdate() {
        // Immunity is recomputed from the shared list at every tick. Zombies with ability
        // 12 or 5 never get it this way.
        this.immune = false;
        Iterator iterator = activeEffects.iterator();

        Effect effect;
        while (iterator.hasNext()) {
            effect = (Effect) iterator.next();
            this.applyEffect(effect);
            if (effect.getAction() == 6 && this.config.ability != 12 && this.config.ability != 5) {
                this.immune = true;
            }
        }

        iterator = this.effects.iterator();

        while (iterator.hasNext()) {
            effect = (Effect) iterator.next();
            this.applyEffect(effect);
        }

        switch (this.config.ability) {
            case 2:
                // Ability 2 cycles: animation 2 plays when the count equals abilityValue, and past abilityValue the
                // enraged flag flips and counting restarts. Each phase therefore lasts abilityValue + 1
                // ticks.
                ++this.phaseCounter;
                if (!this.enraged) {
                    if (this.phaseCounter == this.config.abilityValue) {
                        this.setAnimation(2, true);
                    } else if (this.phaseCounter > this.config.abilityValue) {
                        this.setAnimation(3, true);
                        this.enraged = true;
                        this.phaseCounter = 0;
                    }
                } else if (this.phaseCounter == this.config.abilityValue) {
                    this.setAnimation(2, true);
                } else if (this.phaseCounter > this.config.abilityValue) {
                    this.setAnimation(1, true);
                    this.enraged = false;
                    this.phaseCounter = 0;
                }
                break;
            case 3:
                ++this.regenTimer;
                if (this.regenTimer >= 30) {
                    int oldDamage = this.config.health;
                    // Worked the same way as the action-1 amount; the percent comes from
                    // config.abilityPercent, and abilityValue is added afterwards.
                    this.config.health += UnitTable.getHealth(this.typeId) * this.levelPercent * this.config.abilityPercent / 100 / 100;
                    this.config.health += this.config.abilityValue;
                    if (oldDamage != this.config.health) {
                        this.startFlash();
                    }

                    this.regenTimer = 0;
                }
                break;
            case 6:
                // A dying ability-6 zombie revives after abilityValue ticks, with table speed and
                // health restored.
                if (this.dying) {
                    ++this.deathCounter;
                    if (this.deathCounter >= this.config.abilityValue) {
                        this.dying = false;
                        this.setAnimation(1, true);
                        this.config.speed = UnitTable.getSpeed(this.config.kind);
                        this.speed = this.config.speed;
                        this.config.health = UnitTable.getHealth(this.config.kind);
                    }
                }
        }

        super.preUpdate();
    }

    @Override
    public final void postUpdate() {
        // Applies all hits gathered since the last call in one step.
        this.config.health -= this.pendingDamage;
        if (this.pendingDamage > 0) {
            this.playScene.showEffectAt(1, this);
            this.startFlash();
        }

        if (this.config.health <= 0) {
            // The first death of an ability-6 zombie becomes a dying phase with health refilled.
            // Only a later death removes it.
            if (this.config.ability == 6 && !this.dying) {
                this.dying = true;
                this.deathCounter = 0;
                this.setAnimation(2, true);
                this.speed = 0;
                this.config.health = UnitTable.getHealth(this.config.kind);
                this.playScene.showEffectAt(2, this);
            } else {
                this.playScene.showEffect(100, this.posX + this.halfWidth, this.posY + this.boundsB[1] - 20, 0, new int[]{this.config.killMoney, 10, -24, 0, -2});
                this.playScene.showEffectAt(2, this);
                // The payout is killMoney times the saved money scale.
                this.playScene.addMoney(this.config.killMoney * ZombieGame.getSaveManager().getMoneyMultiplier());
                AudioManager.instance.playSound(this.playScene.zombieSoundId);
                this.dead = true;
                this.finished = true;
                this.leaveAuras();
            }
        } else if (this.config.health >= UnitTable.getHealth(this.typeId) * this.levelPercent / 100) {
            // Caps healing at the level-scaled table maximum.
            this.config.health = UnitTable.getHealth(this.typeId) * this.levelPercent / 100;
        }

        // Cleared so the same hits are never applied twice.
        this.pendingDamage = 0;
    }

    @Override
    protected final void checkPathEnd() {
        int tileWidth = this.owner.map.tileWidth;
        int tileHeight = this.owner.map.tileHeight;
        int offset;
        if (this.velocityX != 0) {
            offset = this.posX % tileWidth;
            // Each moving axis checks whether the centre has been reached in its direction before
            // calling reachGirl.
            if (this.velocityX > 0 && offset >= tileWidth / 2 || this.velocityX < 0 && offset <= tileWidth / 2) {
                this.reachGirl();
            }
        }

        if (this.velocityY != 0) {
            offset = this.posY % tileHeight;
            if (this.velocityY > 0 && offset >= tileHeight / 2 || this.velocityY < 0 && offset <= tileHeight / 2) {
                this.reachGirl();
            }
        }

    }

    /**
     * Applies the shared auras to this zombie, then publishes this zombie's own aura keyed by its
     * hashCode.
     */
    public final void joinAuras() {
        Iterator iterator = activeEffects.iterator();
        while (iterator.hasNext()) {
            Effect effect = (Effect) iterator.next();
            if (effect.getAction() == 6 && this.config.ability != 12) {
                this.immune = true;
                continue;
            }
            this.applyEffect(effect);
        }

        switch (this.config.ability) {
            case 4:
                activeEffects.add(Effect.obtain(this.hashCode(), 0, 1, -1, this.config.abilityPercent, this.config.abilityValue));
                break;
            case 5:
                activeEffects.add(Effect.obtain(this.hashCode(), 5, 6, -1, this.config.abilityPercent, this.config.abilityValue));
                GameUtils.logVerbose("buf", "code : " + this.hashCode());
                break;
            case 7:
                activeEffects.add(Effect.obtain(this.hashCode(), 0, 2, -1, this.config.abilityPercent, this.config.abilityValue));
        }

    }

    /**
     * Must use the same hashCode, kinds, abilityPercent and abilityValue as joinAuras, so findActive returns the
     * aura that was registered.
     */
    public final void leaveAuras() {
        switch (this.config.ability) {
            case 4:
                activeEffects.remove(Effect.findActive(this.hashCode(), 0, 1, this.config.abilityPercent, this.config.abilityValue));
                break;
            case 5:
                activeEffects.remove(Effect.findActive(this.hashCode(), 5, 6, this.config.abilityPercent, this.config.abilityValue));
                GameUtils.logVerbose("buf", "code : " + this.hashCode());
                break;
            case 7:
                activeEffects.remove(Effect.findActive(this.hashCode(), 0, 2, this.config.abilityPercent, this.config.abilityValue));
        }

    }

    /**
     * With pendingDamage equal to the remaining value, the next postUpdate takes config.health to 0.
     */
    public final void queueLethalDamage() {
        this.pendingDamage = this.config.health;
    }
}
