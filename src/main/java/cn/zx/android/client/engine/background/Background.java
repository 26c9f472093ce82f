/*
 * Loads one level's map from a data file that several levels share, and returns null if reading
 * fails. load picks the file from levelId / countPerFile, skips to this level's block, and reads
 * the header fields. It then builds each layer from its type byte and lets the layer read its own
 * data. The type 3 layer becomes collisionLayer.
 */
package cn.zx.android.client.engine.background;

import cn.zx.android.client.engine.Config;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.io.DataReader;
import cn.zx.android.client.engine.ui.TouchComponent;

import java.io.IOException;

public final class Background extends TouchComponent {

    public Layer[] layers;
    
    public AttributeLayer collisionLayer;
    
    public int backgroundColor;
    
    public byte format;
    
    public int tileWidth;
    public int tileHeight;
    public int columns;
    public int rows;
    
    public int layerCount;
    
    /**
     * Layer.onDraw takes this modulo onFrames + offFrames to decide whether a blinking layer
     * draws.
     */
    public int frame = 0;

    public boolean visible2 = true;
    
    /**
     * TileLayer adds these to the scroll position to find the last visible row and column.
     */
    public int viewWidth;
    public int viewHeight;
    
    
    private Background(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public static Background load(int levelId, int viewWidth, int viewHeight, int countPerFile) {
        DataReader reader = null;
        try {
            Background background = new Background(viewWidth, viewHeight);
            // Example: levelId 7 with countPerFile 5 opens mapPrefix + "1".
            String dataPath = Config.mapPrefix + (levelId / countPerFile);
            reader = new DataReader(dataPath);
            
            // the file starts with a table of offsets; pick the one of this level
            int dataBlockCount = reader.readUnsignedShort();
            int offset = 0;
            for (int i = 0; i < dataBlockCount; i++) {
                int dataLength = reader.readInt();
                // For levelId 7 and countPerFile 5, 7 % 5 = 2 keeps entry 1. A remainder of 0
                // matches no entry, so offset stays 0.
                if (i == ((levelId % countPerFile) - 1))
                    offset = dataLength;
            }
            // Every table entry has been read by now, so the skip counts from the end of the
            // table.
            reader.skip(offset);
            
            byte format = reader.readByte();
            background.format = format;
            background.backgroundColor = reader.readInt();
            background.tileWidth = reader.readUnsignedByte();
            background.tileHeight = reader.readUnsignedByte();
            background.columns = reader.readUnsignedShort();
            background.rows = reader.readUnsignedShort();
            background.layerCount = reader.readShort();
            background.layers = new Layer[background.layerCount];
            for (int i = 0; i < background.layerCount; i++) {
                byte type = reader.readByte();
                switch (type) {
                case 0:        background.layers[i] = new NoneLayer(background); break;
                case 1:        background.layers[i] = new SpacerLayer(background); break;
                case 2:        background.layers[i] = new TileLayer(background); break;
                case 3:        background.layers[i] = new AttributeLayer(background); break;
                default:       break;
                }
                // The type is stored before read so it is already set while the layer body is
                // read.
                background.layers[i].type = type;
                // read takes the shared header, then the body. Tile and attribute bodies are sized
                // by columns * rows, so the header fields above must be set first.
                background.layers[i].read(reader);
                if (background.layers[i].type == 3) {
                    background.collisionLayer = (AttributeLayer)background.layers[i];
                }
            }
            reader.close();
            return background;
        } catch (IOException e) {
            // After logging, the reader is closed and null is returned, so callers must handle a
            // missing background.
            GameUtils.logException("XBackground.loadBackground() throw exception. level = " + levelId, e);
            try {
                reader.close();
            } catch (IOException closeError) {
            }
            return null;
        }
    }
    
}
