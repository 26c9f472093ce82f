/*
 * Renderer that draws its owner's text, wrapped to the owner's width minus 40, one line every 1.5
 * line heights. The wrapped lines are cached on the first draw. Alignment bits move the anchor
 * point, and style picks plain, shadowed, outlined or colour-alternating text.
 */
package cn.zx.android.client.engine.ui2;

import cn.zx.android.client.engine.GraphicsCanvas;

public final class TextLabel extends ComponentRenderer {

	String text = "this is a desc message !!!";
	String[] lines = null;
	int align = 20;
	int style = 0;
	int color2 = 0;
	int lineHeight = 16;
	Object[] args = new Object[0];

	int animTick = 0;

	public TextLabel(UiComponent owner, String content, int align, int style, Object[] arguments) {
		super(owner);
		this.text = content;
		this.lines = null;
		this.align = align;
		this.style = style;
		this.color2 = 0xffffff;
		this.lineHeight = 24;
		this.args = arguments;
	}

	@Override
	public final void drawIdle(GraphicsCanvas g, UiComponent owner) {
		int x = owner.posX + owner.offsetX + owner.bounds.origin.x;
		int y = owner.posY + owner.offsetY + owner.bounds.origin.y;
		// Bit 1 centres and bit 8 right-aligns. Bits 2 and 0x20 push the anchor down half or a
		// whole line height.
		if ((align & 1) != 0) {
			x += owner.bounds.size.width / 2;
		} else if ((align & 8) != 0) {
			x += owner.bounds.size.width;
		}

		if ((align & 2) != 0) {
			y += lineHeight / 2;
		} else if ((align & 0x20) != 0) {
			y += lineHeight;
		}

		g.setColor(color2);
		g.setTextSize(lineHeight);

		// lines is only reset in the constructor, so the text is wrapped once.
		if (lines == null) {
			lines = g.wrapText(text, owner.bounds.size.width - 40);
		}
		for (int i = 0; i < lines.length; i++) {
			switch (style) {
			// Unknown style values fall through to plain drawing.
			default:
			case 0:
				// With lineHeight 24, line i is drawn 36*i pixels below the anchor.
				g.drawText(lines[i], x, lineHeight * 3 / 2 * i + y, align);
				break;
			case 1:
				// Styles 1 to 3 cast entries of args to Integer as the second colour.
				g.drawTextWithShadow(lines[i], x, y + lineHeight * 3 / 2 * i, align, color2, (Integer) args[0]);
				break;
			case 2:
				g.drawTextOutlined(lines[i], x, y + lineHeight * 3 / 2 * i, align, color2, (Integer) args[0]);
				break;
			case 3: 
				// alternates between the first two colours every two draws
				g.drawTextWithShadow(lines[i], x, y + lineHeight * 3 / 2 * i, align, color2, (Integer) args[(animTick % 4) / 2]);
				animTick++;
				break;
			}
		}
	}
}
