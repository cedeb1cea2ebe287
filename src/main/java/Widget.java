/*
 * Holds a screen position for elements whose subclasses draw onto a Graphics, returning a boolean.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
	public int posX;
	public int posY;

	public Widget(int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
	}

	public final long getPosX() {
		return this.posX;
	}

	public abstract boolean draw(Graphics graphics, boolean repaintAll);
}
