/*
 * Renders a sprite frame with a title and a multi-line description under it. The description is
 * wrapped lazily on the first draw and reused on later frames. The title, description, lines and
 * prefixWidth fields are package-visible, and ImageMessageBox draws from the same cached values.
 */
package cn.zx.project.tdzombie.ui.widget;

import cn.zx.android.client.engine.ui2.SpriteFrameRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.android.client.engine.GraphicsCanvas;

/**
 * 消息框组件对象.
 *
 */
public class MessageBox extends SpriteFrameRenderer {

    String title = "Title";

    /** 描述 */
    String description = "this is a desc message !!!";
    int prefixWidth = 0;

    String[] lines = null;

    public MessageBox(UiComponent c, String imageKey, String title, String desc,
            int offsetY, int frame) {
        super(c, imageKey, 410, 410, 205, offsetY, frame);

        this.title = title;
        this.description = "描述" + desc;

        // A null lines array means the wrap is still pending. drawIdle fills it only once, so a
        // later change to description shows only after lines is reset to null.
        this.lines = null;
    }

    @Override
    public void drawIdle(GraphicsCanvas gc, UiComponent c) {
        if (image != null) {
            int left = c.posX + c.offsetX + c.bounds.origin.x;
            int top = c.posY + c.offsetY + c.bounds.origin.y;

            image.drawAt(gc.getCanvas(), left + offsetX, top + offsetY, frame, frameIndex);

            gc.setColor(0xffffff);
            gc.setTextSize(20);
            gc.drawTextOutlined(title, left + 20, top + offsetY + 30, 20, 0xffffff,
                    0x65069);

            if (lines == null) {
                // 换行时计入“描述”前缀的宽度，首行去掉该前缀后按其宽度缩进
                lines = gc.wrapText(description, c.bounds.size.width - 40);

                if (lines.length > 0) {
                    lines[0] = lines[0].substring(2);
                }

                prefixWidth = gc.measureText("描述");
            }

            int line;
            for (line = 0; line < lines.length; line++) {
                if (line == 0) {
                    gc.drawTextOutlined(lines[line], left + 20 + prefixWidth, top + offsetY
                            + 30 + ((line + 1) * 26), 20, 0xffffff, 0x65069);
                } else {
                    gc.drawTextOutlined(lines[line], left + 20, top + offsetY
                            + 30 + ((line + 1) * 26), 20, 0xffffff, 0x65069);
                }
            }
        }
    }

}// end of MessageBox
