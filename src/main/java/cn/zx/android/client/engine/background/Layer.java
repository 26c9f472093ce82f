package cn.zx.android.client.engine.background;

import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.io.DataReader;
import cn.zx.android.client.engine.ui.TouchComponent;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Base of every map layer. read reads the shared header, then readBody reads the body for the
 * layer type.
 */
public abstract class Layer extends TouchComponent {

    public byte type;
    public boolean animated = false;
    public byte animMode = -1;
    public String textureName;
    public int frameCount;
    public int[] srcX;
    public int[] srcY;
    public ImageElement texture;
    public int onFrames;
    public int offFrames;
    public short[] tiles;
    public byte[] cells;
    
    protected int offsetX;
    protected int offsetY;
    
    public Background owner;

    FloatBuffer texCoords = null;
    FloatBuffer vertices = null;
    ShortBuffer indices = null;
    ByteBuffer byteBuffer = null;
    
    public boolean enabled = true;
    
    public Layer(Background owner) {
        this.owner = owner;
    }

    /**
     * Looks the texture up by textureName in the current scene, so the header must have been read
     * first.
     */
    public void loadTexture() {
        texture = (ImageElement)GameThread.getInstance().imageFactory.getResource(textureName);
    }

    public abstract void readBody(final DataReader reader) throws IOException;
            
    /**
     * Example: onFrames 3 and offFrames 2 give a cycle of 5, and the layer draws only when frame %
     * 5 is 0, 1 or 2. If either count is 0 or less, it draws every frame.
     */
    @Override
    public final void onDraw(final GraphicsCanvas canvas) {
        // with both frame counts set, the layer is drawn only in part of each cycle
        if (onFrames <= 0 || offFrames <= 0
            || owner.frame % (onFrames + offFrames) < onFrames ) {
            drawAt(canvas, offsetX, offsetY);
        }
    }

    public abstract void drawAt(final GraphicsCanvas canvas, final int x, final int y);

    /**
     * Stream order: texture name, then the animated flag. If animated, a mode byte, a frameCount
     * int and a short count follow, then all srcX ints and then all srcY ints.
     */
    public final void read(final DataReader reader) throws IOException {
        textureName = reader.readString();
        
        int i = 0;
        animated = reader.readBoolean();
        if (animated) {
            animMode = reader.readByte();
            frameCount = reader.readInt();
            // The stored short is halved. 6 gives 3 frames, read as 3 X values and then 3 Y
            // values. An odd 7 also gives 3.
            int animFrames = reader.readShort() / 2;
            
            srcX = new int[animFrames];
            srcY = new int[animFrames];
            for (i = 0; i < animFrames; i++) {
                srcX[i] = reader.readInt();
            }
            for (i = 0; i < animFrames; i++) {
                srcY[i] = reader.readInt();
            }
        }
        
        // The body for the layer type must follow the header directly in the stream.
        readBody(reader);
    }
    
}
