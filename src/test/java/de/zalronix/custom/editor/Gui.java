/*
 * Gives the editor tests one way to build editors and drive them: edt runs a step on the event
 * thread and rethrows its failure in the test thread, open builds an editor as the example does,
 * and the other helpers send synthetic key and mouse events, search component trees, wait for
 * windows and read text or views.
 */
package de.zalronix.custom.editor;

import de.zalronix.base.client.UserProfile;
import de.zalronix.layout.api.LayoutFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Drives editors on the event thread as a user does.
 */
final class Gui {

	interface Step {
		void run() throws Exception;
	}

	/** Runs the step on the event thread, then what it queued there. */
	static void edt(Step step) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					step.run();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			// The empty second call returns only after the events the step queued have run.
			SwingUtilities.invokeAndWait(() -> { });
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** A CustomEditor made as CustomEditorExample makes it, in a window that shows. */
	static CustomEditor open(Locale locale, String customerStyles) {
		JFrame frame = new JFrame();
		CustomEditor editor = new CustomEditor(locale, frame, null, UserProfile.getUserProfile(), null, LayoutFactory.getLayout(), customerStyles);
		editor.addComponent(0);
		frame.add(editor);
		frame.setSize(900, 400);
		frame.setVisible(true);
		return editor;
	}

	/**
	 * Sends only KEY_TYPED events, which insert characters with no key press or release.
	 */
	static void type(Component component, String text) {
		for (char c : text.toCharArray()) component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	static void key(Component component, int id, int code, int modifiers) {
		component.dispatchEvent(new KeyEvent(component, id, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	static void ctrl(Component component, int code) {
		key(component, KeyEvent.KEY_PRESSED, code, InputEvent.CTRL_DOWN_MASK);
		key(component, KeyEvent.KEY_RELEASED, code, InputEvent.CTRL_DOWN_MASK);
	}

	static void click(Component component, int x, int y) {
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
			// Only the press carries the button-1 mask; release and click carry none, and all
			// report one click.
			int down = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
			component.dispatchEvent(new MouseEvent(component, id, 0, down, x, y, 1, false, MouseEvent.BUTTON1));
		}
	}

	/**
	 * Depth-first from the root's children, the root itself excluded; returns the first match in
	 * component order, a null name matching any, or null.
	 */
	static <T extends Component> T find(Container root, Class<T> type, String name) {
		for (Component component : root.getComponents()) {
			if (type.isInstance(component) && (name == null || name.equals(component.getName()))) return type.cast(component);
			T found = component instanceof Container ? find((Container) component, type, name) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** Waits for a window of the type to show, as a modal dialog does while the event thread waits in it. */
	static <T extends Window> T await(Class<T> type) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about 10 seconds, from the test thread, then fails.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) return type.cast(window);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed");
	}

	static String text(CustomEditor editor) throws BadLocationException {
		Document document = editor.getDocument();
		return document.getText(0, document.getLength());
	}

	/** The view that shows the text at the offset. */
	static View viewAt(JTextComponent pane, int offset) {
		View view = pane.getUI().getRootView(pane);
		// A size is set so the views lay out their children; each step then descends into the
		// child holding the offset, biased forward, until a leaf.
		view.setSize(500, 500);
		while (view.getViewCount() > 0) view = view.getView(view.getViewIndex(offset, Position.Bias.Forward));
		return view;
	}
}
