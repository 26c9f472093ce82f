/*
 * Draws a component's text in white at size 24, wrapped to the component's width. The lines are
 * computed lazily on the first draw after setText and then reused.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;

/**
 * 自动换行
 */
public final class WrappedText extends ComponentRenderer
{
	final ShopPage owner;
	String text = null;
	String[] lines = null;
	
	public WrappedText(ShopPage owner, final UiComponent component)
	{
		super(component);
		this.owner = owner;
	}
	
	@Override public final void drawIdle(final GraphicsCanvas canvas, final UiComponent component)
	{
		canvas.setTextSize(24);
		if (lines == null && text != null)
		{
			// The wrap width keeps one text size of margin: a 300-wide component wraps at 300 - 24
			// = 276.
			lines = canvas.wrapText(text, component.bounds.size.width - canvas.getTextSize());
		}
		
		if (lines == null) return;
		
		int startX = component.posX + component.offsetX;
		startX += component.bounds.origin.x;
		int startY = component.posY + component.offsetY;
		startY += component.bounds.origin.y;
		
		canvas.setColor(0xFFFFFF);
		for (int i = 0; i < lines.length; ++i)
		{
			// Lines are spaced 1.5 text sizes apart, so at size 24 they are drawn at startY + 12,
			// 48, 84 and so on.
			canvas.drawText(lines[i], startX, startY + canvas.getTextSize() / 2 + i * (canvas.getTextSize() + canvas.getTextSize() / 2), 20);
		}
	}
	
	public final void setText(final String text)
	{
		// Clearing the cached lines forces a rewrap on the next draw.
		this.lines = null;
		this.text = text;
	}
}
