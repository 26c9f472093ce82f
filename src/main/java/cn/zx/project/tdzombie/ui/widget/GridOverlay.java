package cn.zx.project.tdzombie.ui.widget;

import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * 显示网格地图的详细状态 组件对象
 *
 */
public final class GridOverlay extends ComponentRenderer {

    private static final String NUMBER_IMAGE_KEY = GameConstants.pngFiles[109];

    private static final String LOCK_IMAGE_KEY = GameConstants.pngFiles[222];

    private ImageElement numberImage = null;

    private ImageElement lockImage = null;

    /** 网格状态 */
    private int[] cellFlags = null;

    private MatrixPanel panel = null;

    private Sprite crownIcon = null;

    private Sprite starIcon = null;

    private int cellWidth, cellHeight;

    public GridOverlay(UiComponent c) {
        super(c);

        c.bounds = Rect2.of(0, 0, 490, 466);
        this.panel = (MatrixPanel) c;
        // This holds the levelResults row chosen by selectedWorld at construction. Later selectedWorld changes are
        // not followed, but edits to that same array show on the next draw.
        this.cellFlags = ZombieGame.getInstance().levelResults[ZombieGame.getInstance().selectedWorld];
        this.numberImage = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(NUMBER_IMAGE_KEY);
        // The number image is a strip of 13 equal frames. Cell i draws frame i, so a row longer than
        // 13 cells would read past the strip.
        this.cellWidth = numberImage.getWidth() / 13;
        this.cellHeight = numberImage.getHeight();

        c.bounds = Rect2.of(0, 0, 490, 466);

        this.crownIcon = ZombieGame.getSpriteAt(23);
        this.starIcon = ZombieGame.getSpriteAt(68);

        this.lockImage = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(LOCK_IMAGE_KEY);
    }

    @Override
    public final void drawIdle(GraphicsCanvas gc, UiComponent c) {
        int left = this.panel.posX + c.offsetX + panel.bounds.origin.x + this.panel.gridOffsetX;
        int top = this.panel.posY + c.offsetY + panel.bounds.origin.y + this.panel.gridOffsetY;

        for (int index = 0; index < cellFlags.length; index++) {
            int row = index / panel.columns;
            int col = index % panel.columns;
            // -1 marks a cell with no state, which is drawn as the lock image. Any other value
            // draws its frame 8 px above the cell centre, plus icons taken from its bits.
            if (cellFlags[index] != -1) {
                GraphicsCanvas.drawImageFrame(gc.getCanvas(),
                        numberImage, index * cellWidth, cellWidth, cellHeight,
                        panel.cellWidth * col + left + panel.cellWidth / 2, panel.cellHeight
                                * row + top + panel.cellHeight / 2 - 8);

                // Bit 4 adds the crown icon at the cell centre.
                if ((cellFlags[index] & 4) != 0) {
                    crownIcon.drawAt(gc.getCanvas(), panel.cellWidth * col + left + panel.cellWidth / 2,
                            panel.cellHeight * row + top + panel.cellHeight / 2, 0, 0);
                }

                // The low two bits pick a mark frame: values 1 to 3 draw frames 0 to 2, and 0
                // draws no mark.
                int mark = cellFlags[index] & 3;
                if (mark > 0) {
                    starIcon.drawAt(gc.getCanvas(), panel.cellWidth * col + left + panel.cellWidth / 2,
                            panel.cellHeight * row + top + panel.cellHeight / 2, mark - 1, 0);
                }
            } else {
                gc.drawImage(lockImage, panel.cellWidth * col + left + panel.cellWidth / 2,
                        panel.cellHeight * row + top + panel.cellHeight / 2, 3);
            }
        }
    }

    @Override
    public final void drawPressed(GraphicsCanvas gc, UiComponent c) {
        drawIdle(gc, c);
    }

    @Override
    public final void drawDisabled(GraphicsCanvas gc, UiComponent c) {
        drawIdle(gc, c);
    }
}
