import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the slides of a numbered picture series one after another, each centred for slideTime
 * milliseconds, and tells the application when they are over.
 */
public final class SlideshowScreen extends Canvas {
	private Application app;
	private int slideTime;
	private ImageLoader slides;
	private Timer timer;

	public SlideshowScreen(Application app, int slideTime, String slidesData, boolean loop) {
		this.app = app;
		this.slideTime = slideTime;
		this.slides = new ImageLoader(slidesData, loop);
		this.slides.loadNext();
	}

	/**
	 * Shows the current slide and starts the timing; after a release it goes on from that slide.
	 */
	public final void show() {
		Display.getDisplay(app).setCurrent(this);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				nextSlide();
			}
		}, slideTime, slideTime);
	}

	public final void release() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		slides.releaseImages();
	}

	private void nextSlide() {
		slides.loadNext();
		if (slides.getImage() == null) {
			release();
			app.SlideshowScreenClosed(this);
		} else {
			repaint();
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		Image image = slides.getImage();
		if (image != null) {
			g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
