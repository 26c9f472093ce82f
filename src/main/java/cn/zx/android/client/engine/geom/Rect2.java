package cn.zx.android.client.engine.geom;

/**
 * Use this class to manipulate a rectangular area.
 */
public final class Rect2 {

	/**
	 * Default value with zero origin and zero size.
	 */
	private static Rect2 EMPTY = new Rect2();

	/**
	 * Default value with zero origin and zero size.
	 */
	private static Rect2 DEFAULT = new Rect2();

	/**
	 * The origin.
	 */
	public Point origin;

	/**
	 * The size.
	 */
	public Size size;

	/**
	 * Constructs the default value.
	 */
	private Rect2() {
		this(0, 0, 0, 0);
	}

	/**
	 * Initializes the origin and size of the rectangle with the given
	 * parameters.
	 * @param x The x.
	 * @param y The y.
	 * @param w The width.
	 * @param h The height.
	 */
	private Rect2(final int x, final int y, final int w, final int h) {
		// New Point and Size objects are built from the values, so later changes to arguments
		// passed to of(Point, Size) do not reach this rectangle.
		this.origin = Point.of(x, y);
		this.size = Size.of(w, h);
	}

	/**
	 * Creates a new rectangle with specified origin and size.
	 * @param x The x.
	 * @param y The y.
	 * @param width The width.
	 * @param height The height.
	 * @return A newly-created rectangle.
	 */
	public static Rect2 of(final int x, final int y, final int width, final int height) {
		return new Rect2(x, y, width, height);
	}

	/**
	 * Creates a new rectangle with the given size and origin.
	 * @param origin The origin.
	 * @param size The size.
	 * @return A newly-created rectangle.
	 */
	public static Rect2 of(final Point origin, final Size size) {
		return new Rect2(origin.x, origin.y, size.width, size.height);
	}

	/**
	 * Returns true if the location specified by the x and y coordinates falls
	 * inside this rectangle. Note that a 0x0 rectangle never contains anything.
	 */
	public final boolean contains(float x, float y) {
		// A zero or negative width or height contains nothing.
		if (this.size.width <= 0 || this.size.height <= 0) {
			return false;
		}
		// Left and top edges are inside, right and bottom edges outside; e.g. origin (0, 0) with
		// size (10, 5) contains (9.5, 4) but not (10, 4).
		return x >= this.origin.x && x < this.origin.x + this.size.width && y >= this.origin.y
				&& y < this.origin.y + this.size.height;
	}

	/**
	 * Returns the origin and size as text.
	 */
	@Override
	public final String toString() {
		return "((" + this.origin.x + ", " + this.origin.y + "),("
				+ this.size.width + ", "
				+ this.size.height + "))";
	}

}
