/*
 * Draws a message box variant with fixed positions instead of the base layout: a row of three
 * sprite frames, a title, a wrapped description and a card image. It reuses the base class's lines
 * and prefixWidth fields, which are filled on the first draw and cached after that.
 */
package cn.zx.project.tdzombie.ui.widget;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * 图文消息框组件
 *
 */
public final class ImageMessageBox extends MessageBox {

    ImageElement cardImage = null;

    public ImageMessageBox(UiComponent c, String imageKey, String title, String desc,
            String cardImgKey) {
        super(c, imageKey, title, desc, 210, 0);

        // Looked up by key. If this is null, drawIdle draws nothing at all, not only the card.
        this.cardImage = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(cardImgKey);
    }

    @Override
    public final void drawIdle(GraphicsCanvas gc, UiComponent c) {
        if (image != null && cardImage != null) {
            int left = c.posX + c.offsetX + c.bounds.origin.x;
            int top = c.posY + c.offsetY + c.bounds.origin.y;

            for (int slot = 0; slot < 3; slot++) {
                // Draws frames 0, 2 and 4 at x offsets 82, 204 and 326, all 295 px below the top.
                image.drawAt(gc.getCanvas(), left + 82 + slot * 122, top + 295, slot * 2, 0);
            }

            gc.setTextSize(20);
            gc.drawTextOutlined(title, left + 20, top + 190, 20, 0xffffff, 0x65069);

            if (lines == null) {
                // 换行时计入“描述”前缀的宽度，首行去掉该前缀后按其宽度缩进
                lines = gc.wrapText(description, c.bounds.size.width - 40);

                if (lines.length > 0) {
                    lines[0] = lines[0].substring(2);
                }
                prefixWidth = gc.measureText("描述");
            }

            for (int line = 0; line < lines.length; line++) {
                if (line == 0) {
                    gc.drawTextOutlined(lines[line], left + 20 + prefixWidth, top + 190 + ((line + 1) * 26),
                            20, 0xffffff, 0x65069);
                } else {
                    gc.drawTextOutlined(lines[line], left + 20, top + 190 + ((line + 1) * 26),
                            20, 0xffffff, 0x65069);
                }
            }

            // Drawn last, so the card image lies over the text and frames beneath it.
            gc.drawImage(cardImage, left + 208, top + 154, 3);
        }
    }
}
