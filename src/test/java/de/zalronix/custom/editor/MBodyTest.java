/*
 * Drives the MBODY toggle of a CustomEditor on the Swing event thread. Each test opens an English
 * editor, loads HTML, selects text or places the caret, clicks the toggle, and checks the HTML,
 * the plain text, the caret and the toggle state. The toggle wraps the selection, or a placeholder
 * when nothing is selected, in an mbody tag. Pressed inside the tag, it removes the tag, and it
 * follows the caret. When two tags exist, it leaves the text unchanged and logs an
 * IllegalArgumentException.
 */
package de.zalronix.custom.editor;

import static de.zalronix.custom.editor.Gui.*;
import static org.junit.Assert.*;

import de.zalronix.mediatrix.modules.tools.logger.Log;
import de.zalronix.utils.HTMLConverter;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** The MBODY toggle that marks the mail text of a template. */
public class MBodyTest {

	private CustomEditor editor;

	private JTextComponent pane;

	private JToggleButton mbody;

	private void openWith(String html) {
		editor = open(Locale.ENGLISH, "");
		pane = editor.getEditorPane();
		// The toggle is taken as the last toolbar component, so this holds only while the MBODY
		// button is the last one added.
		mbody = (JToggleButton) editor.getToolBar().getComponent(editor.getToolBar().getComponentCount() - 1);
		editor.setText(html);
	}

	/** Selects "world" as a user does from left to right, and presses the button. */
	private void wrapWorld() throws Exception {
		openWith("<html><head></head><body><p>Hello</p><p>world</p></body></html>");
		// Offsets in the plain text serve as document positions, and select(start, start + 5)
		// spans the five letters of world with the caret ending after them.
		int start = text(editor).indexOf("world");
		pane.select(start, start + 5);
		mbody.doClick();
	}

	@Test
	public void onlyComponentTypeZeroAddsTheButton() throws Throwable {
		edt(() -> {
			openWith("");
			int count = editor.getToolBar().getComponentCount();
			editor.addComponent(1);
			assertEquals(count, editor.getToolBar().getComponentCount());
			editor.addComponent(0);
			assertEquals(count + 1, editor.getToolBar().getComponentCount());
		});
	}

	@Test
	public void pressingWrapsTheSelectionAndShowsWhereTheCaretIs() throws Throwable {
		edt(() -> {
			wrapWorld();
			String html = editor.getText();
			assertTrue(html, html.contains("<p>Hello</p>") && html.contains("<mbody><p>world</p></mbody>"));
			// Splitting on "mbody p" gives one piece more than the number of occurrences, so this
			// demands exactly one style rule for paragraphs inside mbody.
			assertEquals(1, html.split("mbody p").length - 1);
			assertFalse(html.contains("##marker##"));
			assertEquals(text(editor).indexOf("world") + 5, pane.getCaretPosition());
			assertTrue(mbody.isSelected());
			// Moving the caret into the paragraph outside mbody must deselect the toggle.
			pane.setCaretPosition(text(editor).indexOf("Hello"));
			assertFalse(mbody.isSelected());
		});
	}

	@Test
	public void wrappingPartOfAParagraphKeepsTheRestOfIt() throws Throwable {
		edt(() -> {
			openWith("<html><head></head><body><p>Hello world foo</p></body></html>");
			int start = text(editor).indexOf("world");
			pane.select(start, start + 5);
			mbody.doClick();
			// Whitespace and zero-width spaces are stripped so only the letters count: the split
			// paragraph must still read Hello, world, foo in that order.
			assertEquals("Helloworldfoo", text(editor).replaceAll("[\\s\u200b]", ""));
		});
	}

	@Test
	public void withoutASelectionThePlaceholderIsWrapped() throws Throwable {
		edt(() -> {
			openWith("<html><head></head><body><p>Hello</p></body></html>");
			// The caret sits right after Hello with no selection, so the toggle has nothing to
			// wrap but the placeholder.
			pane.setCaretPosition(text(editor).indexOf("Hello") + 5);
			mbody.doClick();
			assertTrue(editor.getText().contains("<mbody><p>mailtext will be inserted here!</p></mbody>"));
		});
	}

	@Test
	public void pressingAgainRemovesTheTagAndKeepsTheText() throws Throwable {
		edt(() -> {
			wrapWorld();
			pane.setCaretPosition(text(editor).indexOf("world") + 2);
			mbody.doClick();
			assertFalse(editor.getText().contains("<mbody>"));
			assertTrue(editor.getText().contains("world"));
			// After unwrapping, the caret keeps its offset of 2 into world.
			assertEquals(text(editor).indexOf("world") + 2, pane.getCaretPosition());
		});
	}

	@Test
	public void removingKeepsAngleBracketsAndAmpersandsAsText() throws Throwable {
		edt(() -> {
			openWith("<html><head></head><body><mbody><p>a &lt;b&gt; &amp; c</p></mbody></body></html>");
			mbody.doClick();
			// The entities must come back as literal characters, not be read as a b tag.
			assertEquals("a <b> & c", text(editor).trim());
		});
	}

	@Test
	public void twoTagsChangeNothingAndLogAnException() throws Throwable {
		List<LogRecord> logged = new ArrayList<>();
		// The handler collects every record of the logger named after Log. It is added before the
		// click so that the record of the failure is caught.
		Logger.getLogger(Log.class.getName()).addHandler(new Handler() {
			public void publish(LogRecord record) {
				logged.add(record);
			}

			public void flush() {
			}

			public void close() {
			}
		});
		edt(() -> {
			openWith("<html><body><mbody><p>a</p></mbody><mbody><p>b</p></mbody></body></html>");
			String html = editor.getText();
			mbody.doClick();
			// Besides the logged exception, the click must leave the HTML exactly as loaded.
			assertEquals(html, editor.getText());
			assertTrue(logged.get(0).getThrown() instanceof IllegalArgumentException);
		});
	}

	@Test
	public void oneUndoBringsBackTheTextFromBefore() throws Throwable {
		edt(() -> {
			openWith("<html><head></head><body><p>Hello</p><p>world</p></body></html>");
			// before is read from this editor. wrapWorld then opens a new editor with the same
			// HTML, so both bodies start alike.
			String before = HTMLConverter.getBodyContent(editor.getText());
			wrapWorld();
			// A single Ctrl+Z must undo the whole wrap as one edit.
			ctrl(pane, KeyEvent.VK_Z);
			// the body comes back; the style rule stays with the document's style sheet
			assertEquals(before, HTMLConverter.getBodyContent(editor.getText()));
		});
	}
}
