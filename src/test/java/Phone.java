import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Runs the MIDlet in headless MicroEmulator and presses the phone's keys.
 */
final class Phone {
	static void start() {
		Headless.main(new String[] { "--appclassloader", "system", "Application" });
		assertTrue("MIDlet started", AppHolder.app != null);
	}

	static MIDletAccess midlet() {
		return MIDletBridge.getMIDletAccess(AppHolder.app);
	}

	static Canvas current() {
		return (Canvas) Display.getDisplay(AppHolder.app).getCurrent();
	}

	/** Presses a key by its game action (Canvas.UP, DOWN, FIRE, ...). */
	static void action(int gameAction) throws InterruptedException {
		key(current().getKeyCode(gameAction));
	}

	/** Presses and releases a key, and waits until the phone has handled it. */
	static void key(int keyCode) throws InterruptedException {
		midlet().getDisplayAccess().keyPressed(keyCode);
		midlet().getDisplayAccess().keyReleased(keyCode);
		CountDownLatch handled = new CountDownLatch(1);
		Display.getDisplay(AppHolder.app).callSerially(handled::countDown);
		assertTrue("key handled", handled.await(10, TimeUnit.SECONDS));
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
