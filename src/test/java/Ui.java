import static org.junit.Assert.fail;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs the program once for the whole test JVM, as RemoteManager.main does, on a thread of its
 * own, and lets the tests drive it from theirs. System.exit is trapped and recorded.
 */
class Ui {

	static RemoteManager window;
	static Display display;
	static volatile Integer exitStatus;
	/** What ended the program's own event loop in open(), if it ended. */
	static volatile Throwable ended;
	private static Robot robot;

	static synchronized void start() throws Exception {
		if (window != null) {
			return;
		}
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				if (!Thread.currentThread().getName().equals("ui")) {
					return;
				}
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
		new LanguageMode().writeFile("en");
		final CountDownLatch started = new CountDownLatch(1);
		Thread ui = new Thread(new Runnable() {
			public void run() {
				window = new RemoteManager();
				display = Display.getDefault();
				display.asyncExec(started::countDown);
				try {
					window.open();
				} catch (Throwable t) {
					ended = t;
					t.printStackTrace();
				}
				// A trapped exit ends open(); the program's windows keep being served here.
				while (true) {
					try {
						if (!display.readAndDispatch()) {
							display.sleep();
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		}, "ui");
		ui.setDaemon(true);
		ui.start();
		started.await(20, TimeUnit.SECONDS);
		waitFor("main window", () -> window.shell != null && window.shell.isVisible());
	}

	/** Runs on the UI thread and returns the result; fails when the UI does not answer. */
	static <T> T get(Callable<T> call) {
		AtomicReference<Object> result = new AtomicReference<Object>();
		CountDownLatch done = new CountDownLatch(1);
		display.asyncExec(() -> {
			try {
				result.set(call.call());
			} catch (Throwable t) {
				result.set(t);
			}
			done.countDown();
		});
		try {
			if (!done.await(20, TimeUnit.SECONDS)) {
				fail("the UI did not answer");
			}
		} catch (InterruptedException e) {
			fail(e.toString());
		}
		if (result.get() instanceof Throwable) {
			throw new AssertionError((Throwable) result.get());
		}
		@SuppressWarnings("unchecked")
		T t = (T) result.get();
		return t;
	}

	static void async(Runnable run) {
		display.asyncExec(run);
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (responsive(500) && Boolean.TRUE.equals(get(condition))) {
				return;
			}
			Thread.sleep(100);
		}
		fail("timed out waiting for " + what);
	}

	static boolean responsive(long millis) throws InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);
		display.asyncExec(latch::countDown);
		return latch.await(millis, TimeUnit.MILLISECONDS);
	}

	/** Waits for a native message box (the UI stops answering), then presses Return on it. */
	static void answerBox() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (responsive(400)) {
			if (System.currentTimeMillis() > end) {
				fail("no message box opened");
			}
		}
		Thread.sleep(300);
		key(KeyEvent.VK_ENTER);
		waitFor("the message box to close", () -> true);
	}

	/**
	 * Presses a key through AWT's own connection to the display: GTK may only be called from the
	 * UI thread, which is blocked in the native box.
	 */
	static void key(int keyCode) throws Exception {
		if (robot == null) {
			robot = new Robot();
		}
		robot.keyPress(keyCode);
		robot.keyRelease(keyCode);
	}

	/** A real click of the pointer at a point of the screen, which goes to the window on top there. */
	static void press(Point point) throws Exception {
		if (robot == null) {
			robot = new Robot();
		}
		robot.mouseMove(point.x, point.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	static void click(Control control, int x, int y, int button) {
		async(() -> {
			Event e = new Event();
			e.button = button;
			e.x = x;
			e.y = y;
			control.notifyListeners(SWT.MouseDown, e);
			if (!control.isDisposed()) {
				control.notifyListeners(SWT.MouseUp, e);
			}
		});
	}

	static void click(Control control) {
		click(control, 1, 1, 1);
	}

	/** Answers a box left open and closes every window but the main one. */
	static void closeDialogs() throws Exception {
		for (int i = 0; i < 3 && !responsive(1000); i++) {
			key(KeyEvent.VK_ENTER);
		}
		get(() -> {
			for (Shell s : display.getShells()) {
				if (s != window.shell && !s.isDisposed()) {
					s.dispose();
				}
			}
			return null;
		});
	}

	static Shell shell(String title) throws Exception {
		AtomicReference<Shell> found = new AtomicReference<Shell>();
		waitFor("window " + title, () -> {
			for (Shell s : display.getShells()) {
				if (!s.isDisposed() && s.isVisible() && title.equals(s.getText())) {
					found.set(s);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** The labels that serve as buttons under a composite, left to right. */
	static List<Control> buttons(Composite parent) {
		return get(() -> {
			List<Control> list = new ArrayList<Control>();
			collect(parent, list);
			list.sort(Comparator.comparingInt(c -> c.getBounds().x));
			return list;
		});
	}

	private static void collect(Composite parent, List<Control> list) {
		for (Control c : parent.getChildren()) {
			if ((c instanceof Label || c instanceof CLabel) && c.getListeners(SWT.MouseDown).length > 0 && c.isVisible()) {
				list.add(c);
			}
			if (c instanceof Composite) {
				collect((Composite) c, list);
			}
		}
	}

	/** Every child of the given class under a composite, in creation order. */
	static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		return get(() -> {
			List<T> list = new ArrayList<T>();
			gather(parent, type, list);
			return list;
		});
	}

	private static <T extends Control> void gather(Composite parent, Class<T> type, List<T> list) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				list.add(type.cast(c));
			}
			if (c instanceof Composite && !(c instanceof CCombo)) {
				gather((Composite) c, type, list);
			}
		}
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
