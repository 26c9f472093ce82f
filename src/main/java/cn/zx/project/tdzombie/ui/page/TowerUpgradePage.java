/*
 * Shows the pop-up for a tapped tower in the play scene: a full-screen backdrop that sends
 * closeCommand, a range ring at the anchor, and an upgrade node and a sell node. Taps on the nodes
 * send 10010 and 10011 back to handleMessage, which calls the level's upgradeTower or sellTower on
 * the stored Tower. createCommands must run before createViews, because the views take the command
 * objects. activate may hand the page to the tutorial guide at guide step 9.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.geom.Point;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.BasePanel;
import cn.zx.android.client.engine.ui2.Button;
import cn.zx.android.client.engine.ui2.ImageRenderer;
import cn.zx.android.client.engine.ui2.Panel;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.play.Tower;
import cn.zx.project.tdzombie.ui.widget.GlowFrame;

/**
 * Opened by a tap on a tower: an upgrade and a sell control beside it. A tap anywhere else closes
 * it.
 */
public final class TowerUpgradePage extends PageBase {
    Point cell = null;
    Tower tower = null;
    Command closeCommand = null;
    Command upgradeAction = null;
    Command sellAction = null;
    Button backdrop = null;
    BasePanel rangeRing = null;
    Panel upgradeNode = null;
    Panel sellNode = null;
    private int anchorX;
    private int anchorY;

    /**
     * anchorX and anchorY are the screen point used for the ring and the controls. cellPosition is
     * copied into a new Point, and its x chooses whether the controls go above or below in
     * layoutViews.
     */
    public TowerUpgradePage(int anchorX, int anchorY, Point cellPosition, Tower tower) {
        this.playScene = ZombieGame.getInstance().level;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.cell = Point.of(cellPosition.x, cellPosition.y);
        this.tower = tower;
    }

    @Override
    public final void activate() {
        super.activate();
        // The guide is shown only while the tutorial runs, no guide is already showing and the
        // guide index is 9.
        if (ZombieGame.tutorialActive && !ZombieGame.guideShowing && ZombieGame.guideIndex == 9) {
            ZombieGame.showGuide(this);
        }
    }

    @Override
    public final void handleMessage(int msg, Object[] args) {
        super.handleMessage(msg, args);
        switch (msg) {
            case 10010:
                // Refused at grade 3; upgradeTower charges the next row's price and refuses when
                // money is short. A refused upgrade leaves the page open.
                if (this.tower.data.grade < 3 && this.playScene.upgradeTower(this.tower)) {
                    close();
                }
                return;
            case 10011:
                // close runs before sellTower, so the page is already closing when the tower is
                // removed.
                close();
                this.playScene.sellTower(this.tower);
                return;
            default:
                return;
        }
    }

    @Override
    public final void createCommands() {
        this.closeCommand = Command.create(this, 10002, null);
        this.upgradeAction = Command.create(this, 10010, null);
        this.sellAction = Command.create(this, 10011, null);
    }

    @Override
    public final void createViews() {
        this.backdrop = new Button();
        this.backdrop.setFlags(9);
        this.backdrop.getProperties().put("CLICK", this.closeCommand);
        this.rangeRing = new BasePanel();
        this.rangeRing.renderer = new GlowFrame(this.rangeRing, GameConstants.pngFiles[261]);
        // shengji.png, or dingji.png once the tower is at grade 3; chaichu.png sells.
        this.upgradeNode = new Panel();
        // Starts at zero size; layoutViews reads these bounds' width and height to place both
        // nodes.
        this.upgradeNode.bounds = Rect2.of(0, 0, 0, 0);
        this.upgradeNode.renderer = new ImageRenderer(this.upgradeNode, GameConstants.pngFiles[this.tower.data.grade >= 3 ? 65 : 103]);
        this.upgradeNode.setClickListener(this.upgradeAction);
        this.sellNode = new Panel();
        this.sellNode.bounds = Rect2.of(0, 0, 0, 0);
        this.sellNode.renderer = new ImageRenderer(this.sellNode, GameConstants.pngFiles[53]);
        this.sellNode.setClickListener(this.sellAction);
    }

    @Override
    public final void layoutViews() {
        // Cleared first, so each layout pass places the views again from an empty child list.
        this.children.clear();
        placeAt(this.rangeRing, this.anchorX, this.anchorY);
        placeAt(this.backdrop, 0, 0);
        // Both controls sit side by side above the tower, below it on the top two rows (the HUD
        // bar covers what lies above row 1), kept inside the screen width.
        int width = this.upgradeNode.bounds.size.width;
        // anchorX - width centres the pair of controls on the tower, clamped to [0, screenWidth -
        // 2 * width]; with width 60, anchor 30 and screen 800, min(-30, 680) is -30, and max gives
        // 0.
        int x = Math.max(0, Math.min(this.anchorX - width, ZombieGame.getInstance().screenSize.width - 2 * width));
        // A cell x of 0 or 1 puts the controls 32 pixels below the anchor; otherwise their bottom
        // edge sits 32 pixels above it.
        int y = this.cell.x <= 1 ? this.anchorY + 32 : this.anchorY - 32 - this.upgradeNode.bounds.size.height;
        placeAt(this.upgradeNode, x, y);
        // The sell node's width is not read; it is placed one upgrade-node width to the right.
        placeAt(this.sellNode, x + width, y);
    }

    @Override
    public final void releaseViews() {
        this.backdrop = null;
    }

    public final Panel getUpgradeNode() {
        return this.upgradeNode;
    }
}
