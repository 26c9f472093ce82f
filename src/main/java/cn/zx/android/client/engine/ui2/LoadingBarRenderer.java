/*
 * Draws a LoadingBar as three rows: its label and its percentage, both centered horizontally, then
 * a bar filled in proportion to progress under an outline of the full width. Rows start 5 pixels
 * below the top and are spaced by the text size plus 5, so the 10-pixel bar sits at top plus twice
 * the text size plus 15.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.GraphicsCanvas;

public final class LoadingBarRenderer extends ComponentRenderer {

    LoadingBar bar = null;

    public LoadingBarRenderer(UiComponent owner) {
        super(owner);
    }

    @Override
    public final void drawIdle(GraphicsCanvas g, UiComponent owner) {
        // The owner must be a LoadingBar, or the cast throws ClassCastException.
        bar = (LoadingBar) owner;

        // black text
        g.setColor(0);

        final int gapY = 5;

        g.setTextSize(Config.fontMedium);

        // draw loading label
        g.drawText(bar.getLabel(), bar.posX + bar.offsetX + bar.bounds.origin.x + bar.bounds.size.width / 2, bar.posY + bar.offsetY + bar.bounds.origin.y + gapY, 17);

        // draw progress
        g.drawText(bar.getProgress() + "%", bar.posX + bar.offsetX + bar.bounds.origin.x + bar.bounds.size.width / 2, bar.posY + bar.offsetY + bar.bounds.origin.y + g.getTextSize() + gapY * 2, 17);

        // draw bar
        g.setColor(0x00FFFF);
        // Multiplying before dividing keeps integer precision: width 400 at 25 percent fills 100
        // pixels.
        final int progressX = bar.getProgress() * bar.bounds.size.width / 100;
        //绘制progress bar
        g.drawFillRect(bar.posX + bar.offsetX + bar.bounds.origin.x, bar.posY + bar.offsetY + bar.bounds.origin.y + g.getTextSize() * 2 + gapY * 3, progressX, 10.0F);

        g.setColor(0xFF0000);
        g.drawStrokeRect(bar.posX + bar.offsetX + bar.bounds.origin.x, bar.posY + bar.offsetY + bar.bounds.origin.y + g.getTextSize() * 2 + gapY * 3, bar.bounds.size.width, 10.0F);
    }

    @Override
    public final void drawPressed(GraphicsCanvas g, UiComponent owner) {
        drawIdle(g, owner);
    }

    @Override
    public final void drawDisabled(GraphicsCanvas g, UiComponent owner) {
        drawIdle(g, owner);
    }
}
