/*
 * Parses an atlas file. load reads the image-name table and then the flat region table through
 * DataReader, and publishes both arrays only after every read has succeeded.
 */
package cn.zx.android.client.engine;

import cn.zx.android.client.engine.io.DataReader;

import java.io.IOException;

/**
 * The regions a sprite draws from. File layout: u16 image count, each image name (UTF, without
 * ".png"); u16 region count, each region as five shorts: x, y, width, height and image index.
 */
public final class Atlas
{
    public short[] coords = new short[0];
    public String[] imageNames = new String[0];

    /**
     * A file that cannot be read is logged and leaves the arrays empty.
     */
    public static Atlas load(String name)
    {
        Atlas atlas = new Atlas();
        try
        {
            DataReader reader = new DataReader(name);
            String[] names = new String[reader.readUnsignedShort()];
            for (int i = 0; i < names.length; i++)
            {
                names[i] = reader.readString();
            }
            // Each region takes five shorts, so 3 regions give 15 entries. Region i starts at
            // coords[5*i], and its last short is an index into imageNames.
            short[] regions = new short[reader.readUnsignedShort() * 5];
            for (int i = 0; i < regions.length; i++)
            {
                regions[i] = reader.readShort();
            }
            reader.close();
            // Both arrays are assigned only after all reads, so a read that fails partway leaves
            // them empty rather than half filled.
            atlas.imageNames = names;
            atlas.coords = regions;
        }
        catch (IOException e)
        {
            GameUtils.logException("Atlas.load() throw exception. name = " + name, e);
        }
        return atlas;
    }
}
