package cn.zx.android.client.engine.geom;

/**
 * The Color
 * <p>
 * Holds the red, green, blue and alpha components and their packed ARGB value.
 * </p>
 */
public final class Color {

	public int red;

	public int green;

	public int blue;

	public int alpha;

	/**
	 * Only the constructors compute this; changing a component afterwards leaves argb as it was.
	 */
	public int argb;

	/**
	 * Constructs an opaque white color.
	 */
	public Color() {
		red = 255;
		green = 255;
		blue = 255;
		alpha = 255;
		argb = (int) (((alpha & 0xFF) << 24) + ((red & 0xff) << 16)
				+ ((green & 0xff) << 8) + (blue & 0xff));
	}

	/**
	 * Splits a 24Bit RGB value into its components; alpha is fully opaque.
	 *
	 * @param rgb 24Bit integer
	 */
	private Color(int rgb) {
		red = rgb >> 16 & 0xFF;
		green = rgb >> 8 & 0xFF;
		blue = rgb & 0xFF;
		alpha = 255;
		// Bits above the low 24 are dropped; e.g. 0x12345678 gives red 0x34, green 0x56, blue 0x78
		// and argb 0xFF345678.
		argb = (int) (((alpha & 0xFF) << 24) + (0x00FFFFFF & rgb));
	}

	/**
	 * Creates an opaque color from a 24Bit RGB value.
	 * @param rgb 24Bit integer
	 * @param unused ignored.
	 */
	public Color(final int rgb, final byte unused) {
		this(rgb);
	}

	/**
	 * Returns the components as text.
	 */
	@Override
	public final String toString() {
		return "< r=" + red + ", g=" + green + ", b=" + blue + ", a=" + alpha
				+ " >";
	}

}
