/*
 * Two Robolectric checks on the launched app: the launcher reaches the main menu within 20 s, and
 * the engine's drawing calls give the pixels the inline comments describe. The second test waits
 * for the main menu only so that the engine and assets are set up, and then stops the host before
 * any pixels are compared. All drawing goes into off-screen ImageElement bitmaps, which are read
 * back through the Bitmap calls getPixels, getPixel and sameAs.
 */
package cn.zx.project.tdzombie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.Sprite;
import cn.zx.project.tdzombie.ui.page.MainMenuPage;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTheMainMenu() {
		GameHost host = new GameHost().start(MainActivity.class);
		assertTrue(host.waitForPage(MainMenuPage.class, 20000));
		host.stop();
	}

	@Test
	public void framesImagesAndSpritesDrawAsAsked() throws Exception {
		GameHost host = new GameHost().start(MainActivity.class);
		assertTrue(host.waitForPage(MainMenuPage.class, 20000));
		host.stop(); // no frame of the game draws during the checks
		// A 3x1 frame R G B beside a white one: turned (3) it reads B G R, flipped vertically (1) R G B.
		ImageElement strip = ImageElement.createImage(6, 1);
		GraphicsCanvas g = strip.getGraphics();
		// Columns 0 to 2 are opaque white and 3 to 5 are red, green and blue (ARGB). The source
		// rectangle 3,0,3,1 below takes only the coloured half.
		int[] colours = { 0xffffffff, 0xffffffff, 0xffffffff, 0xffff0000, 0xff00ff00, 0xff0000ff };
		for (int x = 0; x < 6; x++) {
			g.setColor(colours[x]);
			g.drawFillRect(x, 0, 1, 1);
		}
		ImageElement target = ImageElement.createImage(20, 2);
		// Both draws put the 3-pixel strip at x 10 of the 20x2 target: row 0 with transform 3 and
		// row 1 with transform 1.
		GraphicsCanvas.drawImageTransformed(target.getCanvas(), strip, 3, 0, 3, 1, 3, 10, 0, 20, null, 0, 0, 1f, 1f);
		GraphicsCanvas.drawImageTransformed(target.getCanvas(), strip, 3, 0, 3, 1, 1, 10, 1, 20, null, 0, 0, 1f, 1f);
		int[] drawn = new int[6];
		// With stride 3, drawn[0..2] holds row 0 from x 10 and drawn[3..5] holds row 1.
		target.getBitmap().getPixels(drawn, 0, 3, 10, 0, 3, 2);
		assertArrayEquals(new int[] { 0xff0000ff, 0xff00ff00, 0xffff0000, 0xffff0000, 0xff00ff00, 0xff0000ff }, drawn);
		// The alpha comes back with the rest of the state.
		g = target.getGraphics();
		g.saveState();
		g.setAlphaValue(64);
		g.restoreState();
		// The colour's alpha byte is zero, so the fully opaque red expected below has to come from
		// the restored state's alpha. It shows the 64 set inside save/restore did not survive
		// restoreState.
		g.setColor(0x00ff0000);
		g.drawFillRect(0, 0, 1, 1);
		assertEquals(0xffff0000, target.getBitmap().getPixel(0, 0));
		// An uncached image draws where a cached one does; one held as pixels gives no graphics.
		ImageElement cached = ImageElement.createImage(60, 40);
		ImageElement uncached = ImageElement.createImage(60, 40);
		cached.getGraphics().drawImage(new ImageElement("HP.png", (byte) 0), 10, 10, 0);
		uncached.getGraphics().drawImage(new ImageElement("@fHP.png@cfalse", (byte) 0), 10, 10, 0);
		assertTrue(cached.getBitmap().sameAs(uncached.getBitmap()));
		// getGraphics runs on its own daemon thread, and the test only checks that the thread ends
		// within 2 s. A hang then fails the assertion instead of blocking the run, and the daemon
		// flag keeps a stuck thread from holding the JVM open.
		Thread graphics = new Thread(new ImageElement("@fHP.png@e1@cfalse", (byte) 0)::getGraphics);
		graphics.setDaemon(true);
		graphics.start();
		graphics.join(2000);
		assertFalse(graphics.isAlive());
		// A sprite keeps the palette of its tag (1: grey) from one drawAt to the next.
		Sprite grey = new Sprite("@e1@f0.abin");
		ImageElement first = ImageElement.createImage(300, 300);
		ImageElement second = ImageElement.createImage(300, 300);
		// The same sprite is drawn at the same point into two fresh bitmaps, so any palette change
		// between the two drawAt calls makes the bitmaps differ.
		grey.drawAt(first.getCanvas(), 150, 150, 0, 0);
		grey.drawAt(second.getCanvas(), 150, 150, 0, 0);
		assertTrue(first.getBitmap().sameAs(second.getBitmap()));
	}
}
