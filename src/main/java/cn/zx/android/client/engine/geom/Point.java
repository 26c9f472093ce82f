package cn.zx.android.client.engine.geom;

/**
 * Represents a point in space.
 */
public final class Point {

	/**
	 * The x coordinate.
	 */
	public int x;

	/**
	 * The y coordinate.
	 */
	public int y;

	/*
	 * Create a Zero point
	 */
	public Point() {
		// Same result as zero(); each call yields a separate mutable instance.
		this(0, 0);
	}

	/**
	 * Constructs a point.
	 * @param x The x coordinate.
	 * @param y The y coordinate.
	 */
	private Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Creates a {@link Point} representing the origin at (0, 0).
	 * @return A {@link Point} representing the origin.
	 */
	public static Point zero() {
		// A new instance on every call, so callers may change it without affecting other points.
		return new Point(0, 0);
	}

	/**
	 * Creates a new point with the specified coordinates.
	 * @param x The x value.
	 * @param y The y value.
	 * @return A new point.
	 */
	public static Point of(int x, int y) {
		return new Point(x, y);
	}

	/**
	 * Returns the coordinates as text.
	 */
	@Override
	public final String toString() {
		return "(" + x + ", " + y + ")";
	}
}
