package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * Draws the clearance-rate message on one line, horizontally centred on the component.
 */
public final class LevelClearBanner extends ComponentRenderer {
    final WinGamePage owner;
    String message = null;

    public LevelClearBanner(final WinGamePage owner, UiComponent component) {
        super(component);
        this.owner = owner;
        // The percentage is read once, when the banner is built, so it does not change while the
        // banner is shown.
        this.message = "%a的玩家顺利通过了本关";
        // %a becomes the percentage of players that cleared the current level
        this.message = this.message.replace("%a", String.valueOf(ZombieGame.getRankPercent(ZombieGame.getInstance().level.level)) + "%");
    }

    @Override
    public final void drawIdle(final GraphicsCanvas g, final UiComponent component) {
        // left and top give the absolute top-left corner: position plus offset plus bounds origin.
        final int left = component.posX + component.offsetX + component.bounds.origin.x;
        final int top = component.posY + component.offsetY + component.bounds.origin.y;
        final int centerX = left + component.bounds.size.width / 2;
        final int y = component.bounds.size.height;
        g.setTextSize(24);
        g.setColor(16777215);
        // Centred on centerX, the horizontal midpoint, and placed 38 px below the top edge. The
        // component height is not used.
        g.drawText(this.message, centerX, top + 38, 3);
    }
}
