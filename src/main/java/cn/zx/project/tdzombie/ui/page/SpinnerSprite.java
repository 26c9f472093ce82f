/*
 * Draws an animated spinner for a UI component owned by UnlockTowerPage. The constructor loads
 * three bitmaps and sizes the component from the spinner bitmap, and drawIdle then paints them
 * around the component's centre each time it is called. The angle field is the only state kept
 * between calls, so the rotation advances once per draw.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;

final class SpinnerSprite extends ComponentRenderer {
	final UnlockTowerPage owner;
	ImageElement spinnerImage;
	ImageElement centerImage;
	ImageElement glowImage;
	/**
	 * Rotation in degrees for centerImage, kept between 0 and 359 by drawIdle.
	 */
	int angle;

	public SpinnerSprite(UnlockTowerPage page, UiComponent component) {
		super(component);
		owner = page;
		spinnerImage = null;
		centerImage = null;
		glowImage = null;
		angle = 0;
		spinnerImage = ZombieGame.getBitmapAt(73);
		centerImage = ZombieGame.getBitmapAt(76);
		glowImage = ZombieGame.getBitmapAt(74);
		// Bounds are twice the spinner bitmap's size, e.g. a 50×40 bitmap gives 100×80.
		component.bounds = Rect2.of(0, 0, spinnerImage.getWidth() * 2, spinnerImage.getHeight() * 2);
		angle = 0;
	}

	@Override
	public final void drawIdle(GraphicsCanvas canvas, UiComponent component) {
		// Centre is position plus offset plus bounds origin plus half the size, e.g. posX 10,
		// offsetX 5, origin 0, width 100 gives 65.
		int centerX = component.posX + component.offsetX + component.bounds.origin.x + component.bounds.size.width / 2;
		int centerY = component.posY + component.offsetY + component.bounds.origin.y + component.bounds.size.height / 2;
		// Four copies of the spinner share one centre, each with different transform and anchor
		// arguments; later draws paint over earlier ones.
		GraphicsCanvas.drawImageTransformed(canvas.getCanvas(), spinnerImage, 0, 0, spinnerImage.getWidth(), spinnerImage.getHeight(), 0, centerX, centerY, 40, null, component.getPivotX(), component.getPivotY(), component.getScaleX(), component.getScaleY());
		GraphicsCanvas.drawImageTransformed(canvas.getCanvas(), spinnerImage, 0, 0, spinnerImage.getWidth(), spinnerImage.getHeight(), 2, centerX, centerY, 36, null, component.getPivotX(), component.getPivotY(), component.getScaleX(), component.getScaleY());
		GraphicsCanvas.drawImageTransformed(canvas.getCanvas(), spinnerImage, 0, 0, spinnerImage.getWidth(), spinnerImage.getHeight(), 1, centerX, centerY, 24, null, component.getPivotX(), component.getPivotY(), component.getScaleX(), component.getScaleY());
		GraphicsCanvas.drawImageTransformed(canvas.getCanvas(), spinnerImage, 0, 0, spinnerImage.getWidth(), spinnerImage.getHeight(), 3, centerX, centerY, 20, null, component.getPivotX(), component.getPivotY(), component.getScaleX(), component.getScaleY());
		// Advances 15 degrees per draw, so a full turn takes 24 draws; 345 becomes 360, which
		// wraps to 0.
		angle += 15;
		angle %= 360;
		// Rotates about centerImage's own middle, placed so that middle sits on the component
		// centre.
		GraphicsCanvas.drawRotatedImage(canvas.getCanvas(), centerImage, centerImage.getWidth() / 2, centerImage.getHeight() / 2, angle, centerX - centerImage.getWidth() / 2, centerY - centerImage.getHeight() / 2);
		// Drawn last, so the glow lies over the spinner and centre images.
		canvas.drawImage(glowImage, centerX, centerY, 3);
	}
}
