/*
 * Checks battle rules directly on units while a real level runs paused. The rules covered are
 * range, armour, refused effects, zombie abilities, kill pay and wave advance, upgrade limits,
 * where tower controls go, barricade clearing, targeting, and stars at the end. Each test starts a
 * level through BattleHost and pauses it, so the game loop neither moves nor kills units while the
 * test calls onHit, preUpdate and postUpdate itself. hit builds a bare Bullet and calls onHit; the
 * damage collects in pendingDamage until postUpdate applies it, as a frame would.
 */
package cn.zx.project.tdzombie.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.project.tdzombie.GameHost;
import cn.zx.project.tdzombie.data.UnitTable;
import cn.zx.project.tdzombie.ui.page.BlockClearPage;
import cn.zx.project.tdzombie.ui.page.LastWavePage;
import cn.zx.project.tdzombie.ui.page.TowerUpgradePage;

@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {

	@Test
	public void towerRangeIsACircle() throws Exception {
		GameHost host = BattleHost.play();
		PlayScene level = host.game().level;
		BattleHost.pause(host); // nothing moves while the rules are checked
		assertEquals(1, level.waveIndex); // the countdown started the first wave
		Tower tower = new Tower(0);
		tower.setPos(300, 300);
		Zombie zombie = new Zombie();
		// The zombie is exactly range pixels away on x.
		zombie.setPos(300 + tower.data.range, 300); // on the edge of the range: in
		assertTrue(zombie.isInRangeOf(tower));
		// range + 1 pixels away on y.
		zombie.setPos(300, 300 - tower.data.range - 1); // just outside
		assertFalse(zombie.isInRangeOf(tower));
		// With range 100, for example, the offset (75, 75) is about 106 pixels away: within range
		// on each axis but beyond the circle.
		zombie.setPos(300 + tower.data.range * 3 / 4, 300 + tower.data.range * 3 / 4); // inside the square, outside the circle
		assertFalse(zombie.isInRangeOf(tower));
		host.stop();
	}

	@Test
	public void hitsLoseTheArmourAndEffectsAreRefusedByKind() throws Exception {
		GameHost host = BattleHost.play();
		BattleHost.pause(host);
		Zombie zombie = zombie(3); // armour 3
		hit(zombie, 30, null);
		// 30 minus armour 3 leaves 27.
		assertEquals(27, zombie.pendingDamage);
		// 2 - 3 would be -1, and the pending damage does not change.
		hit(zombie, 2, null); // below the armour: nothing, and no healing
		assertEquals(27, zombie.pendingDamage);
		hit(zombie, 30, Effect.obtain(0, 5, 6, -1, 0, 0)); // the immunity effect lands first
		assertEquals(27, zombie.pendingDamage);
		for (int kind = 1; kind <= 5; kind++) {
			zombie = zombie(0);
			// Abilities 8 to 12 pair with effect kinds 1 to 5: ability 7 + k refuses kind k.
			zombie.config.ability = 7 + kind;
			hit(zombie, 0, Effect.obtain(0, kind, 0, 10, 0, 0));
			assertTrue(zombie.effects.isEmpty());
			// kind % 5 + 1 maps 1 to 2, 2 to 3 and so on up to 5 to 1, so this is always a kind
			// the ability does not refuse.
			hit(zombie, 0, Effect.obtain(0, kind % 5 + 1, 0, 10, 0, 0)); // any other kind is taken
			assertEquals(1, zombie.effects.size());
		}
		host.stop();
	}

	@Test
	public void zombiesRegenerateAndRage() throws Exception {
		GameHost host = BattleHost.play();
		BattleHost.sellTowers(host);
		BattleHost.pauseWhenWaveIsOut(host);
		// With the towers sold nothing kills, so the first zombie is still on the road.
		Zombie zombie = (Zombie) host.game().level.activeMonsters.get(0);
		zombie.config.ability = 3; // regenerates abilityValue every 30 ticks
		zombie.config.abilityPercent = 0;
		zombie.config.abilityValue = 5;
		int health = zombie.config.health;
		// Ticks 1 to 29 leave the health as it is, and tick 30 adds abilityValue, which is 5.
		for (int i = 0; i < 29; i++) {
			zombie.preUpdate();
		}
		assertEquals(health, zombie.config.health);
		zombie.preUpdate();
		assertEquals(health + 5, zombie.config.health);
		zombie.config.ability = 2; // rages for abilityValue + 1 ticks after abilityValue + 1 calm ones
		zombie.config.abilityValue = 2;
		Tower tower = new Tower(0);
		tower.setPos(300, 300);
		zombie.setPos(300, 300);
		// At the tower's own position, isInRangeOf reads true while the zombie is calm and false
		// while it rages. So three in-range ticks, then out of range, then three more ticks, then
		// in range again, trace one calm and one rage period for abilityValue 2.
		for (int i = 0; i < 3; i++) {
			assertTrue(zombie.isInRangeOf(tower));
			zombie.preUpdate();
		}
		assertFalse(zombie.isInRangeOf(tower));
		for (int i = 0; i < 3; i++) {
			zombie.preUpdate();
		}
		assertTrue(zombie.isInRangeOf(tower));
		host.stop();
	}

	@Test
	public void killsPayAndAClearedWaveBringsTheNext() throws Exception {
		GameHost host = BattleHost.play(); // three waves, no armour in the first two
		PlayScene level = host.game().level;
		BattleHost.sellTowers(host);
		for (int wave = 1; wave < 3; wave++) {
			BattleHost.pauseWhenWaveIsOut(host);
			assertEquals(wave, level.waveIndex);
			assertNull(host.findPage(LastWavePage.class));
			// toArray takes a copy, so kills that remove zombies from activeMonsters do not
			// disturb the loop.
			for (Object each : level.activeMonsters.toArray()) {
				assertEquals(wave, level.waveIndex); // a zombie is left: no new wave yet
				Zombie zombie = (Zombie) each;
				int health = zombie.config.health;
				int money = level.getMoney();
				hit(zombie, 10, null);
				// Health changes only when postUpdate applies the queued hit.
				zombie.postUpdate(); // as the game applies a frame's hits
				assertEquals(health - 10, zombie.config.health);
				// After the first hit, health - 10 is left, so a hit of the full starting health
				// kills. The first two waves carry no armour, so the damage lands in full.
				hit(zombie, health, null);
				zombie.postUpdate();
				assertEquals(money + zombie.config.killMoney, level.getMoney());
				host.waitMs(300); // the game takes the dead off the road
			}
			// Killing the last zombie of the wave started the next one.
			assertEquals(wave + 1, level.waveIndex);
			host.tap(636, 30); // resume
		}
		assertTrue(host.findPage(LastWavePage.class) != null); // the last wave is announced
		host.stop();
	}

	@Test
	public void upgradeIsRefusedAtGradeThreeAndWhenMoneyIsShort() throws Exception {
		GameHost host = BattleHost.play();
		PlayScene level = host.game().level;
		BattleHost.pause(host);
		// A preset tower at grade 3, then one at grade 2 whose next grade costs 364 of the 300.
		for (int[] at : new int[][] {{160, 224}, {96, 416}}) {
			// getTileIndex maps the screen point to the cell key used by unitsByCell.
			Tower tower = (Tower) level.unitsByCell.get(level.getTileIndex(at[0], at[1]));
			int grade = tower.data.grade;
			host.tap(at[0], at[1]);
			assertTrue(host.waitForPage(TowerUpgradePage.class, 3000));
			// Both upgrades are refused: the grade stays the same and the money stays at 300.
			host.tapOn(host.findPage(TowerUpgradePage.class).getUpgradeNode());
			host.waitMs(300);
			assertEquals(grade, tower.data.grade);
			assertEquals(300, level.getMoney());
			// A tap on open map closes the upgrade page.
			host.tap(400, 300); // close
			host.waitMs(300);
		}
		host.stop();
	}

	@Test
	public void towerControlsGoBelowTheTowerOnTheTopTwoRowsElseAbove() throws Exception {
		GameHost host = BattleHost.play();
		BattleHost.pause(host);
		// Preset towers on row 1 (under the HUD bar) and row 3, their centres 32 px from the edges.
		for (int[] at : new int[][] {{32, 96}, {160, 224}}) {
			host.tap(at[0], at[1]);
			assertTrue(host.waitForPage(TowerUpgradePage.class, 3000));
			Panel upgrade = host.findPage(TowerUpgradePage.class).getUpgradeNode();
			// The node's top on screen is its position plus its bounds origin.
			int top = upgrade.posY + upgrade.bounds.origin.y;
			// For a centre in the top two rows (y < 128), the control's top must be at least 32 px
			// below the centre; otherwise its bottom must be at least 32 px above it. For example,
			// the tower at y 96 needs top ≥ 128, and the one at 224 needs bottom ≤ 192.
			assertTrue(at[1] < 128 ? top >= at[1] + 32 : top + upgrade.bounds.size.height <= at[1] - 32);
			host.tap(400, 300); // close
			host.waitMs(300);
		}
		host.stop();
	}

	@Test
	public void theLastBarricadeDownSetsTheClearBitAndPays() throws Exception {
		GameHost host = BattleHost.play(16); // level 16 has two barricades
		PlayScene level = host.game().level;
		BattleHost.pause(host);
		int money = level.getMoney();
		assertEquals(2, level.barricades.size());
		// The clear flag and BlockClearPage must stay absent until the last barricade falls.
		for (Object each : level.barricades) {
			assertFalse(level.blocksCleared);
			assertNull(host.findPage(BlockClearPage.class));
			Barricade wall = (Barricade) each;
			hit(wall, wall.life, null);
			wall.postUpdate();
			host.waitMs(300);
			// money += reward builds the expected total one barricade at a time.
			assertEquals(money += wall.reward, level.getMoney());
		}
		assertTrue(level.blocksCleared);
		assertTrue(host.waitForPage(BlockClearPage.class, 3000)); // PAGE_BLOCK_CLEAR
		host.stop();
	}

	@Test
	public void aTowerAimsAtTheFocusInReachElseTheFirstZombieInReach() throws Exception {
		GameHost host = BattleHost.play();
		PlayScene level = host.game().level;
		BattleHost.sellTowers(host);
		BattleHost.pauseWhenWaveIsOut(host);
		Zombie first = (Zombie) level.activeMonsters.get(0);
		Zombie second = (Zombie) level.activeMonsters.get(1);
		first.setPos(360, 300);
		second.setPos(300, 360);
		// Both zombies are 60 px from (300, 300), so both are in reach, and the selected one wins.
		level.selectedUnit = second;
		assertSame(second, aim(level));
		level.selectedUnit = first;
		// Once the focus is out of reach, the tower falls back to the zombie that is in reach.
		first.setPos(800, 300); // out of reach
		assertSame(second, aim(level));
		host.stop();
	}

	@Test
	public void starsFollowTheGirlsHealthAndAClearAddsFour() throws Exception {
		GameHost host = BattleHost.play();
		PlayScene level = BattleHost.endWaves(host);
		// Pairs of girl health and expected result: full health gives 3, exactly half gives 2, and
		// one less than half gives 1.
		int[][] healthStars = {{Girl.maxHealth, 3}, {Girl.maxHealth / 2, 2}, {Girl.maxHealth / 2 - 1, 1}};
		for (int[] each : healthStars) {
			level.girl.health = each[0];
			level.checkWaveEnd();
			assertEquals(each[1], level.result);
		}
		level.blocksCleared = true;
		// One star at that health plus 4 for the clear gives 5.
		level.checkWaveEnd();
		assertEquals(5, level.result);
		host.stop();
	}

	/** The target a new role-0 tower at (300, 300) takes on its first idle step. */
	private static Unit aim(PlayScene level) {
		Tower tower = new Tower(0);
		// Setting stage ties the tower to this level's units before postUpdate looks for a target.
		tower.stage = level;
		tower.setPos(300, 300);
		tower.postUpdate();
		return tower.target;
	}

	/** A tower's bullet of the given damage and effect lands on the unit. */
	private static void hit(Unit unit, int damage, Effect effect) {
		// Only damage and effect are set. onHit applies armour and effects and queues the damage
		// without needing a tower or a position.
		Bullet bullet = new Bullet();
		bullet.damage = damage;
		bullet.effect = effect;
		unit.onHit(bullet);
	}

	private static Zombie zombie(int kind) {
		Zombie zombie = new Zombie();
		// UnitTable.create(kind) supplies health, armour and ability. Kind 3 is the armour-3
		// zombie used above.
		zombie.config = UnitTable.create(kind);
		return zombie;
	}
}
