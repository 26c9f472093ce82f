/*
 * Drives one placed tower each frame. The table row is 3*type+level-1, and upgrade moves to the
 * next row. preUpdate reloads the attack interval and damage from the table, then applies bonuses
 * from linked support towers. postUpdate then runs a TowerState machine: role 0 picks a zombie or
 * barricade, rotating types turn toward it first, then it fires and waits out the interval; roles
 * 1 to 3 cycle without a target. linkNeighbours and unlinkNeighbours keep the supported and
 * supporters lists that preUpdate reads.
 */
package cn.zx.project.tdzombie.play;

import cn.zx.android.client.engine.Actor;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.LevelTable;
import cn.zx.project.tdzombie.data.TextTable;

import java.util.Iterator;
import java.util.Vector;

public final class Tower extends Unit {
  public static Vector activeEffects = new Vector();
  /**
   * supported holds the role-0 towers this support tower buffs; supporters holds the role 2 or 3
   * towers whose bonuses preUpdate applies to this tower.
   */
  Vector supported = new Vector();
  Vector supporters = new Vector();

  private int delay = 0;

  public Unit target = null;
  private boolean preattack;
  /**
   * Heading in degrees, turned in steps of 30 in TT_PREATTACK.
   */
  public int heading = 270;

  public Tower(int towerType) {
    this(towerType, 1);
  }

  public Tower(int towerType, int towerLevel) {
    this.preattack = false;

    this.setFloatDraw(true);
    this.overlay = new Actor(upgradeMarkerImage);

    sprite = (Sprite)ZombieGame.getInstance().spriteFactory.getResource(TextTable.getSpriteFile(towerType));
    // Each type has three consecutive rows: type 2 at level 3 gives row 3*2+3-1 = 8.
    data = LevelTable.create(3 * towerType + towerLevel - 1);

    this.typeId = data.id;
    // Each level has an animation pair: 2(L-1) for idle and 2(L-1)+1 for attacking, so level 1
    // uses 0 and 1.
    this.setAnimation(2 * (towerLevel - 1), false);
    this.active = true;
    this.enabled = true;

    // Types 1, 4 and 12 rotate their sprite and must turn toward the target before firing.
    switch (towerType)
    {
    default:
      break;
    case 1:
    case 4:
    case 12:
      this.preattack = true;
      this.sprite.enableRotation();
    }

    // Non-zero role starts in the interval state with the timer at 0, so the first action waits a
    // full interval.
    if (this.data.role != 0)
      setState(TowerState.TT_INTERVALATTACK);
  }

  private void setState(TowerState tt){
    state = tt;
    if(state == TowerState.TT_INTERVALATTACK)
      attackTimer = 0;
  }
  /**
   * Only zombies and barricades can be targets; any other unit gives false. A barricade counts
   * when it overlaps the circle of data.range around the tower.
   */
  private boolean canTarget(Unit unit) {
    boolean bResult = false;

    if ((unit instanceof Zombie)) {
      bResult = ((Zombie)unit).isInRangeOf(this);
    }
    else if ((unit instanceof Barricade)) {
        bResult = ((Barricade)unit).overlapsCircle(getPosX(), getPosY(), data.range);      
    }

    return bResult;
  }


  /**
   * Rotating towers pass through TT_PREATTACK to turn before they fire.
   */
  private void startAttack() {
    if (!this.preattack)
      setState(TowerState.TT_ATTACK);
    else
      setState(TowerState.TT_PREATTACK);
  }

  // Shows the upgrade marker while the tower can still be upgraded and the player can afford it.
  @Override
  public final void renderAt(GraphicsCanvas graphics, float x, float y){
    // The marker is hidden at grade 3 or more, or when money is below the cost listed for the next
    // entry.
    if (this.data.grade >= 3 || ZombieGame.getInstance().level.getMoney() < LevelTable.getPrice(this.data.id + 1)){
      return;
    }
    
    // The marker is drawn half a tile above the tower, and its animation advances once per render.
    this.overlay.drawAt(graphics, (int)x, (int)y - ZombieGame.getInstance().level.map.tileHeight / 2);
    this.overlay.advanceFrame();
  }
  
  @Override
  public final void drawAt(GraphicsCanvas graphics, int x, int y){
    // Rotating towers draw a fixed base image, then the sprite rotated to the current heading.
    if (!this.preattack)
      super.drawAt(graphics, x, y);
    else{
      graphics.drawImage(ZombieGame.getBitmapAt(92), x, y, 3);
      this.sprite.setRotation(this.heading);
      this.sprite.drawFlipped(graphics.getCanvas(), x + getDrawOffsetX(), y + getDrawOffsetY(), this.flipH, this.flipV, this.animIndex, this.frameIndex, this.palette);
    }
  }

  @Override
  public final void preUpdate(){
    // Base values are reloaded every frame, so buffs never pile up across frames.
    this.data.attackInterval = LevelTable.getAttackInterval(this.data.id);
    this.data.damage = LevelTable.getDamage(this.data.id);
    Iterator iterator = this.supporters.iterator();

    while (iterator.hasNext()){
      Tower tower = (Tower)iterator.next();
      if (tower.data.role == 3) {
        // Percent cut first, then a flat cut: attackInterval 20, auraPercent 25, bonus 2 gives 20-5-2 = 13, using
        // integer division.
        this.data.attackInterval -= this.data.attackInterval * tower.data.auraPercent / 100;
        this.data.attackInterval -= tower.data.bonus;
      }
      if (tower.data.role == 2)
      {
        // Damage 10 with auraPercent 50 and bonus 3 gives 10+5+3 = 18.
        this.data.damage += this.data.damage * tower.data.auraPercent / 100;
        this.data.damage += tower.data.bonus;
      }
    }
    // Strong speed buffs are clamped to an interval of at least 1 frame.
    if (this.data.attackInterval <= 0) {
      this.data.attackInterval = 1;
    }
    // The superclass runs after the buffs are applied.
    super.preUpdate();
  }

  @Override
  public final void postUpdate() {
    // Role 1 to 3 act without a target; role 0 aims at zombies and barricades.
    switch (this.data.role) {
    default:
      break;
    case 1:
    case 2:
    case 3:
      switch (state) {
      default:
        break;
      case TT_IDLE:
        startAttack();
        break;
      case TT_ATTACK:
        if (this.data.role == 1) {
          stage.addMoney(this.data.bonus);
          stage.showEffect(100, posX + halfWidth, this.posY - this.stage.map.tileHeight / 2, 0, new int[]{this.data.bonus, 10, -24, 0, -2});
        }
        else{
          Effect effect = null;
          // A higher effectChance makes the effect more likely.
          if (this.data.effectChance >= GameUtils.randomInt(99)){
            effect = Effect.obtain(hashCode(), this.data.effectKind, this.data.effectStat, this.data.effectDuration, this.data.effectPercent, this.data.effectAmount);
          }
          Bullet bullet = Bullet.create(this, TextTable.getBulletFile(this.data.bulletIndex), effect);
          stage.addActor(bullet);
        }

        // After acting, the tower plays the odd attack animation of its current pair once.
        setState(TowerState.TT_INTERVALATTACK);
        this.setAnimation(2 * (this.animIndex / 2) + 1, true);
        this.loopAnimation = false;
        this.frameEnded = false;
        break;
      case TT_INTERVALATTACK:
        attackTimer++;
        // Once the attack animation ends, the tower goes back to the looping idle animation of the
        // same pair.
        if ((this.frameEnded) && (this.animIndex % 2 != 0)) {
          this.setAnimation(2 * (this.animIndex / 2), true);
          this.loopAnimation = true;
          this.frameEnded = false;
        }
        // With attackInterval 13, the timer reaches 13 on the 13th waiting frame. One idle frame
        // and one firing frame follow, so actions come 15 frames apart.
        if (attackTimer >= this.data.attackInterval){
          setState(TowerState.TT_IDLE);
        }
        break;
      }
      break;
    case 0:
      switch (state) {
      default:
        break;
      case TT_IDLE:
        Unit candidate = null;
        boolean bTarget = false;

        // The level's selected unit takes priority when it is in range, and this tower is added to
        // its linked list.
        if (ZombieGame.getInstance().level.selectedUnit != null) {
          candidate = ZombieGame.getInstance().level.selectedUnit;
          if (canTarget(candidate)){
            this.target = candidate;
            this.target.linked.add(this);
            bTarget = true;
          }
        }
        
        if(bTarget){
          startAttack();
          break;
        }

        if (this.target == null)
        {
          // With no current target, the first in-range monster in list order is taken.
          Iterator zIterator = this.stage.activeMonsters.iterator();
          Zombie zombie = null;

          while (zIterator.hasNext()){
            zombie = (Zombie)zIterator.next();
            if (canTarget(zombie)){
              this.target = zombie;
              break;
            }
          }

          if (this.target != null)
            startAttack();
        }
        else if (!this.target.dead && !this.target.finished && canTarget(this.target))
        {
          startAttack();
        }
        else {
          this.target = null;
        }
        break;
      case TT_PREATTACK:
        if (this.target != null) {
          int angle = Unit.angleBetween(this, this.target);
          int diff = angle - this.heading;
          // The difference is brought into -180..180 to find the shorter turn. For example,
          // heading 270 and angle 10 give -260, which becomes +100, so the tower turns +30.
          if (diff > 180)
            diff -= 360;
          else if (diff < -180) {
            diff += 360;
          }
          // Within 30 degrees the tower snaps to the exact angle and fires on the next frame.
          if (Math.abs(diff) < 30) {
            this.heading = angle;
            setState(TowerState.TT_ATTACK);
          }
          else {
            int step = diff > 0 ? 30 : -30;
            this.heading += step;
          }
        } else {
          // If the target is lost mid-turn, the tower goes back to idle.
          setState(TowerState.TT_IDLE);
        }
        break;
      case TT_ATTACK:
        Bullet bullet;
        if (this.data.effectChance >= GameUtils.randomInt(99)) {
          Effect effect = Effect.obtain(hashCode(), this.data.effectKind, this.data.effectStat, this.data.effectDuration, this.data.effectPercent, this.data.effectAmount);
          bullet = Bullet.create(this, TextTable.getBulletFile(this.data.bulletIndex), effect);
        } else {
          bullet = Bullet.create(this, TextTable.getBulletFile(this.data.bulletIndex), null);
        }
        this.stage.addActor(bullet);

        setState(TowerState.TT_INTERVALATTACK);
        this.setAnimation(2 * (this.animIndex / 2) + 1, true);
        this.loopAnimation = false;
        this.frameEnded = false;
        break;
      case TT_INTERVALATTACK:
        attackTimer++;
        if ((this.frameEnded) && (this.animIndex % 2 != 0)) {
          this.setAnimation(2 * (this.animIndex / 2), true);
          this.loopAnimation = true;
          this.frameEnded = false;
        }
        if (attackTimer >= this.data.attackInterval){
          setState(TowerState.TT_IDLE);
        }
        break;
      }

    }
  }

  /**
   * A support tower registers itself and links the role-0 towers in a square of tiles around it. A
   * new role-0 tower instead links to the existing support towers whose circular range covers it.
   * Each link is stored on both sides.
   */
  public final void linkNeighbours(){
    if ((this.data.role == 2) || (this.data.role == 3)){
      this.stage.supportTowers.add(this);
      
      int radius = this.data.range;
      int tileWidth = this.stage.map.tileWidth;
      int tileHeight = this.stage.map.tileHeight;
      
      // Range is turned into tiles with rounding to the nearest: range 100 with tileWidth 40 gives
      // (100+20)/40 = 3 tiles on each side.
      radius = (radius + tileWidth / 2) / tileWidth;

      Point tile = stage.getCell(this.posX, this.posY);
      
      for (int dRow = -radius; dRow <= radius; dRow++){
        // The cell's x is used as the row and its y as the column.
        int row = tile.x + dRow;
        if ((row < 0) || (row >= this.stage.map.rows)){
          continue;
        }

        for (int dCol = -radius; dCol <= radius; dCol++){
          int col = tile.y + dCol;
          if ((col < 0) || (col >= this.stage.map.columns)){
            continue;
          }

          // The loop tests the center pixel of each candidate cell.
          int px = col * tileWidth + tileWidth / 2;
          int py = row * tileHeight + tileHeight / 2;
          int tileType = this.stage.getTileValue(px, py);
          int tileIndex = this.stage.getTileIndex(px, py);
          // Only cells whose tile value is 8 are looked up in unitsByCell.
          if (tileType == 8){
            Tower tower = (Tower)this.stage.unitsByCell.get(tileIndex);
            // Only role-0 towers are supported; the contains checks keep each link single.
            if ((tower != null) && (tower.data.role == 0) && (!this.supported.contains(tower))){
              this.supported.add(tower);
              if (!tower.supporters.contains(this)){
                tower.supporters.add(this);
              }
            }
          }
        }
      }
    }
    else if (this.data.role == 0)
    {
      // A new role-0 tower links to every support tower whose range covers it.
      Iterator iterator = this.stage.supportTowers.iterator();
      while (iterator.hasNext())
      {
        Tower tower = (Tower)iterator.next();
        if ((!Unit.withinRange(this, tower, tower.data.range)) || (tower.supported.contains(this))){
          continue;
        }

        tower.supported.add(this);
        if (this.supporters.contains(tower)){
          continue;
        }

        this.supporters.add(tower);
      }
    }
  }
    
  public final void unlinkNeighbours() {
    // This tower is removed from the supporters of every tower it buffs, and then from the stage's
    // support list.
    Iterator iterator = supported.iterator();

    while (iterator.hasNext()){
      Tower tower = (Tower)iterator.next();
      tower.supporters.remove(this);
    }
    supported.clear();
    if (this.stage.supportTowers.contains(this))
      this.stage.supportTowers.remove(this);
  }

  public final boolean isPreAttack() {
    return this.preattack;
  }

  public final void upgrade() {
    // The next row is the next level of the same type, and +2 moves to that level's animation
    // pair, for example 0 to 2.
    this.data = LevelTable.create(1 + this.data.id);
    this.typeId = this.data.id;
    this.setAnimation(2 + this.animIndex, false);
  }

  /**
   * Current table row; preUpdate overwrites its interval and damage each frame.
   */
  public LevelTable data = null;

  private TowerState state = TowerState.TT_IDLE;
  /**
   * Frames counted while in TT_INTERVALATTACK; it is reset to 0 each time that state is entered.
   */
  private int attackTimer = 0;
}
