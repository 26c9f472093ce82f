/*
 * A WelcomePage variant shown after a lost level. Once the base purchase handling has run, it
 * reloads the level. It uses dialog style 2, and its reward command sends the player back to the
 * lose-game page.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.play.PlayScene;

public final class LoseVipOfferPage extends WelcomePage {
    @Override
    public final void onPurchaseResult(int result) {
        super.onPurchaseResult(result);
        ZombieGame.getInstance();
        // After the base purchase handling, the level is reloaded.
        PlayScene.reloadLevel();
    }

    @Override
    public final int getDialogStyle() {
        return 2;
    }

    @Override
    public final Command getRewardCommand() {
        // The start event posts 10005 with PAGE_LOSE_GAME.
        return Command.create(this, 10005, new Object[]{PageId.PAGE_LOSE_GAME});
    }
}
