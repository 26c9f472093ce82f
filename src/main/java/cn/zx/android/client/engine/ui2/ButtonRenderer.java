/*
 * Draws a button from three images, one each for normal, pressed and disabled, loaded through the
 * game thread's image factory when the renderer is built, and resets the owner's bounds to the
 * first image's size. The inherited draw picks drawIdle, drawPressed or drawDisabled from the
 * owner's state, and each draws the image and paint at the matching index. The public constructor
 * builds the three names from a fixed prefix plus stateSuffixes, while create and createButton
 * load one composed name into all three slots.
 */
package cn.zx.android.client.engine.ui2;

import android.graphics.Bitmap;
import android.graphics.Paint;

import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.geom.Rect2;

public final class ButtonRenderer extends ComponentRenderer {

    /**
     * Index 0 is normal, 1 pressed, 2 disabled. This matches images[0..2], used by drawIdle,
     * drawPressed and drawDisabled.
     */
    public static final String[] stateSuffixes;
    private static final int[] frameOrder;

    static {
        stateSuffixes = new String[3];
        stateSuffixes[0] = "_n.png";
        stateSuffixes[1] = "_s.png";
        stateSuffixes[2] = "_d.png";

        frameOrder = new int[3];
        frameOrder[1] = 2;
        frameOrder[2] = 1;
    }

    /**
     * Holds one image per state in stateSuffixes order; the draw methods index 0 to 2, so it needs
     * at least three entries.
     */
    public ImageElement[] images = null;
    /**
     * The public constructor passes 0 and create passes 2; drawPressed only uses the centered
     * scale when this is 3.
     */
    protected int mode = 0;
    protected int transform = 0;
    /**
     * Applied to both axes, and only by drawPressed in mode 3.
     */
    protected float scale = 1.2f;
    /**
     * Indexed like images; both construction paths pass a fresh array whose entries are all null.
     */
    protected Paint[] paints;

    public ButtonRenderer(UiComponent owner) {
        // With the default prefix the names are tmp/u_btn1_n.png, tmp/u_btn1_s.png and
        // tmp/u_btn1_d.png.
        this(owner, 0, withSuffixes("tmp/u_btn1", stateSuffixes), new Paint[stateSuffixes.length]);
    }

    /**
     * 按钮渲染器
     *
     * @param owner    此渲染器的拥有者组件
     * @param mode     模式 0默认
     * @param names    图片路径
     * @param paintSet 画笔数组
     */
    private ButtonRenderer(UiComponent owner, int mode, String[] names, Paint[] paintSet) {
        super(owner);
        this.mode = mode;
        this.paints = paintSet;

        // 获取图片集
        this.images = new ImageElement[names.length];
        // 加载位图
        for (int i = 0; i < images.length; ++i) {
            this.images[i] = (ImageElement) GameThread.getInstance().imageFactory.getResource(names[i]);
        }

        // button size is normal image size
        owner.bounds = Rect2.of(0, 0, images[0].getWidth(), images[0].getHeight());
    }

    public static ButtonRenderer create(UiComponent owner, String path) {
        Bitmap.Config SKIN = Bitmap.Config.ARGB_8888;
        StringBuffer optionString = new StringBuffer();

        // 参数包含在name字符串中
        if (SKIN != Bitmap.Config.RGB_565) {
            // SKIN is fixed to ARGB_8888, so this branch always runs.
            optionString.append("@m").append(SKIN.toString());
        }

        optionString.append("@c").append(true);
        optionString.append("@f").append(path);
        // Example: path ui/ok gives @mARGB_8888@ctrue@fui/ok.
        String optionStringData = optionString.toString();

        Paint[] paintArr = new Paint[stateSuffixes.length];

        // The same composed name fills all three slots, so every state draws the same image.
        return new ButtonRenderer(owner, 2, new String[]{optionStringData, optionStringData, optionStringData}, paintArr);
    }

    // button image = base + state(normal, pressed, disabled)
    private void drawImage(GraphicsCanvas g, UiComponent owner, ImageElement img, Paint paint) {
        // Screen position is the parent-derived posX/posY plus offset plus the bounds origin;
        // pivot and scale come from the owner.
        int dstX = owner.posX + owner.offsetX + owner.bounds.origin.x;
        int dstY = owner.posY + owner.offsetY + owner.bounds.origin.y;

        int anchor = 20; // top-left anchor

        // draw image
        GraphicsCanvas.drawImageTransformed(g.getCanvas(), img, 0, 0, img.getWidth(), img.getHeight()/* frame clip */, transform, dstX, dstY, anchor, paint, owner.getPivotX(), owner.getPivotY(), owner.getScaleX(), owner.getScaleY());
    }

    /**
     * 根据不同状态返回不同名字路径
     */
    private static String[] withSuffixes(String prefix, String[] states) {
        String[] names = new String[states.length];
        for (int i = 0; i < names.length; ++i) {
            names[i] = prefix + states[i];
        }
        return names;
    }

    public static ButtonRenderer createButton(UiComponent owner, String path) {
        return create(owner, path);
    }

    /**
     * 水平翻转按钮图像
     */
    public final void mirror() {
        transform = 2;
    }

    @Override
    public final void drawIdle(GraphicsCanvas g, UiComponent owner) {
        drawImage(g, owner, images[0], paints[0]);
    }

    @Override
    public final void drawPressed(GraphicsCanvas g, UiComponent owner) {
        // Mode 3 ignores the owner's pivot and scale and scales the pressed image by scale around
        // the bounds center; example: bounds 100x40 drawn at 10,20 gives pivot 60,40.
        if (mode == 3) {
            float sx = scale;
            float sy = sx;

            int dstX = owner.posX + owner.offsetX + owner.bounds.origin.x;
            int dstY = owner.posY + owner.offsetY + owner.bounds.origin.y;

            int anchor = 20; // top-left anchor

            // draw image scaled around its center
            GraphicsCanvas.drawImageTransformed(g.getCanvas(), images[1], 0, 0, images[1].getWidth(), images[1].getHeight()/* frame clip */, transform, dstX, dstY, anchor, paints[1], dstX + owner.bounds.size.width / 2, dstY + owner.bounds.size.height / 2, sx, sy);
        } else {
            drawImage(g, owner, images[1], paints[1]);
        }
    }

    @Override
    public final void drawDisabled(GraphicsCanvas g, UiComponent owner) {
        drawImage(g, owner, images[2], paints[2]);
    }
}
