/*
 * Renders one named image as a UI component and rotates it about its bottom centre each time
 * drawIdle runs. The constructor loads the image from the game's image factory and sizes the
 * component to it, so layout sees the image's own width and height. The angle is held between
 * draws, so the rotation advances once per draw call rather than by elapsed time.
 */
package cn.zx.project.tdzombie.ui.page;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.geom.Size;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * Draws one image, turning it a step on every draw.
 */
public final class CountdownSpinner extends ComponentRenderer {
   ImageElement image = null;
   int speed = 15;
   /**
    * The constructor sets this back to 90. The decrement runs before drawing, so the first frame
    * is drawn at 72 and later frames at 54, 36, and so on.
    */
   int angle = 90;
   final SequencePage owner;

   public CountdownSpinner(SequencePage owner, UiComponent component, String name) {
      super(component);
      this.owner = owner;
      this.image = (ImageElement)ZombieGame.getInstance().imageFactory.getResource(name);
      // Overrides the field initialiser's 15.
      this.speed = 18;
      this.angle = 90;
      component.bounds.size = Size.of(this.image.getWidth(), this.image.getHeight());
   }

   public final void drawIdle(GraphicsCanvas g, UiComponent comp) {
      // The draw point adds the component position, its bounds origin and its offset. It is passed
      // to drawRotatedImage as the destination for the pivot.
      int x = comp.posX + comp.bounds.origin.x + comp.offsetX;
      int y = comp.posY + comp.bounds.origin.y + comp.offsetY;
      // turn by speed degrees each frame, kept within 0..359
      this.angle -= this.speed;
      // Adding 360 before % keeps the angle non-negative, since Java's % keeps the dividend's
      // sign. For example, 10 - 18 = -8 becomes 352.
      this.angle += 360;
      this.angle %= 360;
      // The pivot is the image's bottom centre.
      GraphicsCanvas.drawRotatedImage(g.getCanvas(), this.image, this.image.getWidth() / 2, this.image.getHeight(), this.angle, x, y);
   }
}
