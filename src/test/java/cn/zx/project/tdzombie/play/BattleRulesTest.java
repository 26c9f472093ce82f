package cn.zx.project.tdzombie.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zx.project.tdzombie.GameHost;

@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {

	@Test
	public void towerRangeIsACircle() throws Exception {
		GameHost host = BattleHost.play();
		PlayScene level = host.game().level;
		host.tap(636, 30); // pause: nothing moves while the rules are checked
		assertTrue(BattleHost.waitState(host, SceneState.SS_PAUSE, 3000));
		assertEquals(1, level.waveIndex); // the countdown started the first wave
		Tower tower = new Tower(0);
		tower.setPos(300, 300);
		Zombie zombie = new Zombie();
		zombie.setPos(300 + tower.data.row, 300); // on the edge of the range: in
		assertTrue(zombie.isHitBy(tower));
		zombie.setPos(300, 300 - tower.data.row - 1); // just outside
		assertFalse(zombie.isHitBy(tower));
		zombie.setPos(300 + tower.data.row * 3 / 4, 300 + tower.data.row * 3 / 4); // inside the square, outside the circle
		assertFalse(zombie.isHitBy(tower));
		host.stop();
	}
}
