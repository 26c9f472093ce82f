package cn.zx.android.client.engine.geom;

/**
 * Represents the width and height of a rectangular region.
 */
public final class Size {

	/**
	 * The width.
	 */
	public int width;

	/**
	 * The height.
	 */
	public int height;

	private Size() {
		this(0, 0);
	}

	/**
	 * Negative values are stored unchanged; Rect2.contains treats them as empty.
	 */
	private Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Creates a new size with the given width and height.
	 * @param width The width.
	 * @param height The height.
	 * @return The new size.
	 */
	public static Size of(int width, int height) {
		// Always a new instance, so rectangles never share a size.
		return new Size(width, height);
	}

	/**
	 * Returns the width and height as text.
	 */
	@Override
	public final String toString() {
		return "<" + this.width + ", " + this.height + ">";
	}

}
