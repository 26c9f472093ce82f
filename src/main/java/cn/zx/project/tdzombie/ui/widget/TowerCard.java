/*
 * Renders a tower card made of a background, a portrait, a cost icon and the cost as digit frames,
 * all placed around one point under the component's pivot and scale. The constructor loads the
 * images for the tower type, sizes the bounds to the background, and converts the price to frame
 * indices once. drawIdle then only places this cached data, and pressed and disabled states match
 * idle.
 */
package cn.zx.project.tdzombie.ui.widget;

import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.data.LevelTable;
import cn.zx.project.tdzombie.data.TextTable;

/**
 * 卡片组件：背景、头像、图标及数值.
 *
 */
public final class TowerCard extends ComponentRenderer {

    /**
     * A digit strip of 11 equal frames, one for each character of "+0123456789".
     */
    public static final String CARD_FONT_KEY = GameConstants.pngFiles[110];

    ImageElement portrait = null;

    ImageElement background = null;

    ImageElement costIcon = null;

    ImageElement digitFont = null;

    int[] digits = null;

    /**
     * The defaults of 10 are replaced in the constructor by the strip's real frame size.
     */
    int digitWidth = 10;

    int digitHeight = 10;

    int level = 0;

    int cost = 0;

    int shakeOffset = 0;

    /**
     * 构造函数
     *
     * @param c - 父组件对象
     * @param towerType - 炮塔ID
     */
    private TowerCard(UiComponent c, int towerType) {
        super(c);

        this.shakeOffset = 0;
        this.portrait = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(TextTable.getPortraitFile(towerType));
        this.background = ZombieGame.getBitmapAt(92);
        this.costIcon = ZombieGame.getBitmapAt(72);
        this.digitFont = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(CARD_FONT_KEY);

        // The bounds match the background image with origin 0, 0, so the draw point depends only
        // on posX/posY, the offsets and the fixed 32 px inset.
        c.bounds = Rect2.of(0, 0, background.getWidth(), background.getHeight());

        // 取该类型的首个数值, 并转换为数字图像的帧索引
        this.cost = LevelTable.getPrice(towerType * 3);
        // Type 2 reads price index 6. The cost is read only here, so a later price change does not
        // show on a card that already exists.
        this.digits = GameUtils.mapCharsToIndices(String.valueOf(this.cost), "+0123456789");

        // Dividing by 11 matches the 11 characters of the mapping string, so each digit index
        // selects one equal-width frame.
        this.digitWidth = (this.digitFont.getWidth() / 11);
        this.digitHeight = this.digitFont.getHeight();
    }

    /**
     * 构造函数, byte 参数不被使用
     */
    public TowerCard(UiComponent c, int towerType, byte unused) {
        this(c, towerType);
    }

    /**
     * 绘制渲染
     *
     * @param gc - GraphicsCanvas 绘图画布
     * @param c -父组件
     */
    @Override
    public final void drawIdle(GraphicsCanvas gc, UiComponent c) {
        // The draw point is 32 px in from the component origin. The portrait sits 20 px above it
        // at three-quarter scale with the component palette. The icon and digits sit 16 px below
        // it, with the digits a further 8 px right.
        int x = c.posX + c.offsetX + c.bounds.origin.x + 32;
        int y = c.posY + c.offsetY + c.bounds.origin.y + 32;

        int pivotX = c.getPivotX();
        int pivotY = c.getPivotY();

        GraphicsCanvas.drawImageTransformed(
                gc.getCanvas(), background,
                0, 0, background.getWidth(), background.getHeight(),
                0, x, y, 3, null, pivotX, pivotY,
                c.getScaleX(), c.getScaleY());
        // Only the portrait gets a colour filter built from the component palette; the other
        // layers draw with no paint.
        GraphicsCanvas.drawImageTransformed(
                gc.getCanvas(), portrait,
                0, 0, portrait.getWidth(), portrait.getHeight(),
                0, x, y - 20, 3, GraphicsCanvas.getColorFilterPaint(c.getPalette()), pivotX, pivotY,
                c.getScaleX() * 0.75F, c.getScaleY() * 0.75F);
        GraphicsCanvas.drawImageTransformed(
                gc.getCanvas(), costIcon,
                0, 0, costIcon.getWidth(), costIcon.getHeight(),
                0, x, y + 16, 3, null,
                pivotX, pivotY, c.getScaleX(), c.getScaleY());
        // The digits share the pivot and scale of the other layers, so the whole card scales as
        // one. With posX 100 and zero offsets, the icon lands at x 132 and the digits at x 140.
        gc.drawImageStripScaled(digits, digitFont,
                x + 8, y + 16,
                3, digitWidth, digitHeight, 0, pivotX, pivotY,
                c.getScaleX(), c.getScaleY());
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
