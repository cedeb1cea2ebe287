import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Walks a numbered series of pictures in the jar: "/" + prefix + n + ".png" for n = 1, 2, 3 and
 * so on. Only the current picture is held.
 */
public final class ImageLoader {
	private String prefix;
	private boolean wrap;
	// Number of the current picture: 0 before the first loadNext, -1 once the series has ended.
	private int current;
	private Image image;

	public ImageLoader(String prefix, boolean wrap) {
		this.prefix = prefix;
		this.wrap = wrap;
		this.current = 0;
	}

	/**
	 * Moves to the next picture and loads it. Past the last one a wrapping loader starts over at
	 * picture 1; any other has no picture from then on.
	 */
	public final void loadNext() {
		image = null;
		if (current < 0) {
			return;
		}
		current++;
		image = load(current);
		if (image == null && wrap && current > 1) {
			current = 1;
			image = load(current);
		}
		if (image == null) {
			current = -1;
		}
	}

	/**
	 * Returns the current picture, loading it again if it was released, or null if there is none.
	 */
	public final Image getImage() {
		if (image == null && current > 0) {
			image = load(current);
		}
		return image;
	}

	public final void releaseImages() {
		image = null;
	}

	public final void clearCache() {
		image = null;
		current = 0;
	}

	private Image load(int number) {
		try {
			return Image.createImage("/" + prefix + number + ".png");
		} catch (IOException ex) {
			return null;
		}
	}
}
