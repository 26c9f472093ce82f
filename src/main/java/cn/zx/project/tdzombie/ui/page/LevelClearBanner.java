package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * Draws the clearance-rate message on one line, horizontally centred on the component.
 */
public final class LevelClearBanner extends ComponentRenderer {
    final LevelSelectScreen owner;
    String message = null;

    public LevelClearBanner(final LevelSelectScreen owner, UiComponent component) {
        super(component);
        this.owner = owner;
        // The percentage is read once, when the banner is built, so it does not change while the
        // banner is shown.
        this.message = "%a的玩家顺利通过了本关";
        // %a becomes the percentage of players that cleared the current level
        this.message = this.message.replace("%a", String.valueOf(ZombieGame.getRankPercent(ZombieGame.getInstance().level.level)) + "%");
    }

    @Override
    public final void drawIdle(final GraphicsCanvas element, final UiComponent uiComponent) {
        // n and n2 give the absolute top-left corner: position plus offset plus bounds origin.
        final int n = uiComponent.posX + uiComponent.offsetX + uiComponent.bounds.origin.x;
        final int n2 = uiComponent.posY + uiComponent.offsetY + uiComponent.bounds.origin.y;
        final int n3 = n + uiComponent.bounds.size.width / 2;
        final int y = uiComponent.bounds.size.height;
        element.setTextSize(24);
        element.setColor(16777215);
        // Centred on n3, the horizontal midpoint, and placed 38 px below the top edge. The
        // component height is not used.
        element.drawText(this.message, n3, n2 + 38, 3);
    }
}
