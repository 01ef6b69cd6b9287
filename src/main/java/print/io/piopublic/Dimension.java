package print.io.piopublic;

import java.io.Serializable;

/**
 * A product's print size, shown as width x height (in inches).
 */
public class Dimension implements Serializable {

	private final int width, height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		// E.g. width 8 and height 10 give "8x10", width first.
		return width + "x" + height;
	}
}
