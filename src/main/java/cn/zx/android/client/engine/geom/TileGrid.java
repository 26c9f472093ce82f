package cn.zx.android.client.engine.geom;

import java.util.ArrayList;

/**
 * Grid data together with working buffers sized from its columns and rows.
 */
public final class TileGrid {
////////////////////////////////////////////////////////////////////////////////
// MEMBERS
////////////////////////////////////////////////////////////////////////////////
    /**
     * The amount of columns.
     */
    private final int cols;
    /**
     * The amount of rows.
     */
    private final int rows;
    
    private final int minX;
    
    private final int minY;
    
    private final boolean wrap;
    
    private final boolean diagonal;
    /**
     * Raw grid data.
     */
    private final byte[] data;
    
    private int maxSteps;
    
    private final int[] gScore;
    
    private final int[][] cameFrom;
    
    private final int[] hScore;
    
    private final int[] openState;
    
    private final int[][] costMap;
    
    private final int[][] heapIndex;

    private final int[] visited;
    
    private final int[] queue;
    
    private final int[][] parentMap;
    
    private final ArrayList openList;
    
    private final int count;
    
    private final int[] pathBuf;
    
    private final int[] pathLength;
    
////////////////////////////////////////////////////////////////////////////////
// INITIALIZATION
////////////////////////////////////////////////////////////////////////////////
    /**
     * Creates a new tile grid with the specified data, width and height.
     *
     * @param data The raw grid data.
     * @param cols The amount of columns.
     * @param rows The amount of rows.
     */
    public TileGrid(final byte[] data, final int cols, final int rows) {
        // Origin, wrapping and diagonal flags are fixed here; no constructor argument changes
        // them.
        minX=0;
        minY=0;
        this.wrap = true;
        this.diagonal = false;
        // The array is stored as given, not copied.
        this.data = data;
        this.cols = cols;
        this.rows = rows;
        count = 0;
        maxSteps = 10;
        // One slot per cell plus two; e.g. 10 columns by 8 rows gives 82.
        int n = cols * rows + 2;
        gScore = new int[n];
        // Arrays sized cols + 1 by rows + 1 accept indexes 0..cols and 0..rows.
        cameFrom = new int[cols + 1][rows + 1];
        hScore = new int[n];
        openState = new int[n];
        costMap = new int[cols + 1][rows + 1];
        heapIndex = new int[cols + 1][rows + 1];
        visited = new int[cols * rows + 2];
        parentMap = new int[cols + 1][rows + 1];
        queue = new int[cols * rows + 2];
        // count is 0 here, so both buffers hold a single element.
        pathBuf = new int[count + 1];
        pathLength = new int[count + 1];
        openList = new ArrayList();
    }
}
