/*
 * Tests a CustomEditor driven through Gui on the event thread: the example window and toolbar,
 * setText and insert, undo and redo by keys, buttons and a rollback point, customer styles, the
 * HTML source view, and the editable and enabled switches. All editors share the process's
 * UserProfile.
 */
package de.zalronix.custom.editor;

import static de.zalronix.custom.editor.Gui.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.text.GlyphView;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;
import javax.swing.text.html.CSS;

import org.junit.Test;

/** The editor with an empty user profile. */
public class CustomEditorTest {

	private CustomEditor editor;

	@Test
	public void exampleOpensTheEditorWithItsToolbar() throws Throwable {
		edt(() -> CustomEditorExample.main(new String[0]));
		edt(() -> {
			// Found by title because main builds the frame inside invokeLater and returns no
			// reference to it.
			Frame frame = Arrays.stream(Frame.getFrames()).filter(f -> "CustomEditor".equals(f.getTitle())).findFirst().get();
			editor = find(frame, CustomEditor.class, null);
			List<?> tools = Arrays.asList(editor.getToolBar().getComponents());
			assertTrue(tools.contains(editor.sourceBt) && tools.contains(editor.fontSizeZoomSpinner));
			assertTrue(tools.get(tools.size() - 1) instanceof JToggleButton);
			JButton image = find(editor.getToolBar(), JButton.class, "btnAddImage");
			// An ImageIcon built from a URL takes the URL as its description, so the ending names
			// the icon file that LayoutFactory loaded.
			assertTrue(((ImageIcon) image.getIcon()).getDescription().endsWith("icon/edit_bildeinfuegen.png"));
			assertTrue(((ImageIcon) find(editor, JButton.class, "btnHyperlink").getIcon()).getDescription().endsWith("icon/edit_verknuepfe.png"));
			assertEquals("Insert image", image.getToolTipText());
			type(editor.getEditorPane(), "Hi");
			assertEquals("Hi", text(editor).trim());
			// an empty profile forces no style
			assertFalse(find(editor, JToggleButton.class, "btnBold").isSelected());
			assertFalse(editor.getText().contains("<b>"));
			// The tooltip follows the locale given to the editor; the default locale is then set
			// to English so a German default cannot reach later tests.
			assertEquals("Grafik einfügen", find(open(Locale.GERMAN, ""), JButton.class, "btnAddImage").getToolTipText());
			Locale.setDefault(Locale.ENGLISH);
		});
	}

	@Test
	public void setTextKeepsLinesAndSpacesAndInsertPutsHtmlAtTheCaret() throws Throwable {
		edt(() -> {
			editor = open(Locale.ENGLISH, "");
			editor.setText("one\ntwo");
			assertTrue(editor.getText().contains("one<br>two"));
			PrintStream err = System.err;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			// setText with a second argument prints HTML to System.err, captured here; the two
			// calls must print a&#160;&#160;b exactly twice, keeping both spaces, so split yields
			// 3 parts and 3 - 1 = 2.
			System.setErr(new PrintStream(printed, true));
			try {
				editor.setText("a  b", 0);
				editor.setText("a  b", 0);
			} finally {
				System.setErr(err);
			}
			assertEquals(2, printed.toString().split("a&#160;&#160;b").length - 1);
			editor.setText("<p>ab</p>");
			assertFalse(editor.getText().contains("\n"));
			// Only the body of the given HTML document is inserted, at the offset of 'b', so
			// <p>ab</p> becomes <p>a<b>x</b>b</p>.
			editor.insert("<html><body><b>x</b></body></html>", text(editor).indexOf('b'));
			assertTrue(editor.getText().contains("<p>a<b>x</b>b</p>"));
		});
	}

	@Test
	public void ctrlZUndoesTypingWordByWordAndCtrlYRedoes() throws Throwable {
		edt(() -> {
			editor = open(Locale.ENGLISH, "");
			JTextComponent pane = editor.getEditorPane();
			// Undo goes by words: the first Ctrl-Z removes " def", the second "abc", and Ctrl-Y
			// brings back "abc".
			type(pane, "abc def");
			ctrl(pane, KeyEvent.VK_Z);
			assertEquals("abc", text(editor).trim());
			ctrl(pane, KeyEvent.VK_Z);
			assertEquals("", text(editor).trim());
			ctrl(pane, KeyEvent.VK_Y);
			assertEquals("abc", text(editor).trim());
		});
	}

	@Test
	public void undoButtonsFollowTheManagerAndARollbackPointUndoesAsOneStep() throws Throwable {
		JButton[] buttons = new JButton[2];
		edt(() -> {
			editor = open(Locale.ENGLISH, "");
			buttons[0] = find(editor, JButton.class, "btnUndo");
			buttons[1] = find(editor, JButton.class, "btnRedo");
			type(editor.getEditorPane(), "abc def");
		});
		// Each click runs in its own edt call so whatever it queues on the event thread has run
		// before the state is checked.
		edt(() -> buttons[0].doClick());
		edt(() -> {
			assertEquals("abc", text(editor).trim());
			assertTrue(buttons[0].isEnabled());
			buttons[0].doClick();
		});
		edt(() -> {
			assertEquals("", text(editor).trim());
			assertFalse(buttons[0].isEnabled());
			buttons[1].doClick();
		});
		edt(() -> {
			assertEquals("abc", text(editor).trim());
			// Redo stays enabled because " def" is still to redo.
			assertTrue(buttons[1].isEnabled());
			// Typing between startRollbackpoint and stopRollbackPoint forms one undo step, so a
			// single undo click removes all of " x y".
			editor.startRollbackpoint();
			type(editor.getEditorPane(), " x y");
			editor.stopRollbackPoint();
			buttons[0].doClick();
			assertEquals("abc", text(editor).trim());
		});
	}

	@Test
	public void undoDemoUndoesAndRedoesTyping() throws Throwable {
		edt(() -> ExtendedUndoManager.main(new String[0]));
		edt(() -> {
			JTextPane pane = Arrays.stream(Frame.getFrames()).map(f -> find(f, JTextPane.class, null)).filter(p -> p != null).findFirst().get();
			type(pane, "ab cd");
			// Only key-pressed events are sent, which is enough for the demo's Ctrl-Z and Ctrl-Y.
			key(pane, KeyEvent.KEY_PRESSED, KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK);
			assertEquals("ab", pane.getText());
			key(pane, KeyEvent.KEY_PRESSED, KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK);
			assertEquals("ab cd", pane.getText());
		});
	}

	@Test
	public void customerStylesAndParagraphMarginsHoldAfterSetText() throws Throwable {
		edt(() -> {
			// The style sheet p{color:#ff0000} must survive each setText: the glyph of "one" or
			// "two" stays red, and the view two levels above it keeps 0px top and bottom margins.
			editor = open(Locale.ENGLISH, "p{color:#ff0000}");
			for (String text : new String[] { "<p>one</p>", "<p>two</p>" }) {
				editor.setText(text);
				View glyph = viewAt(editor.getEditorPane(), text(editor).indexOf('o'));
				assertEquals(Color.RED, ((GlyphView) glyph).getForeground());
				View paragraph = glyph.getParent().getParent();
				assertEquals("0px", paragraph.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP).toString());
				assertEquals("0px", paragraph.getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM).toString());
			}
		});
	}

	@Test
	public void sourceViewShowsAndTakesBackTheHtmlUnlessDisabled() throws Throwable {
		edt(() -> {
			editor = open(Locale.ENGLISH, "");
			editor.setText("<p>before</p>");
			editor.sourceBt.doClick();
			JTextArea source = find(editor, JTextArea.class, null);
			assertTrue(source.isShowing() && source.getText().contains("<p>before</p>"));
			// Ctrl-U in the source area takes the edited HTML back into the editor and hides the
			// area.
			source.setText("<html><body><p>after</p></body></html>");
			ctrl(source, KeyEvent.VK_U);
			assertFalse(source.isShowing());
			assertEquals("after", text(editor).trim());
			// Disabled, the source button hides and Ctrl-U shows nothing; enabled again, both
			// work.
			editor.setHtmlEditActionEnabled(false);
			ctrl(editor.getEditorPane(), KeyEvent.VK_U);
			assertFalse(editor.sourceBt.isVisible() || source.isShowing());
			editor.setHtmlEditActionEnabled(true);
			ctrl(editor.getEditorPane(), KeyEvent.VK_U);
			assertTrue(editor.sourceBt.isVisible() && source.isShowing());
		});
	}

	@Test
	public void editingStopsWhenNotEditableOrDisabled() throws Throwable {
		edt(() -> {
			editor = open(Locale.ENGLISH, "");
			// A non-editable editor ignores typed keys; setEnabled(false) also reports not
			// editable, and enableElements switches both at once.
			editor.setEditable(false);
			type(editor.getEditorPane(), "x");
			assertFalse(editor.isEditable() || text(editor).contains("x"));
			editor.setEditable(true);
			assertTrue(editor.isEditable());
			editor.setEnabled(false);
			assertFalse(editor.isEditable());
			editor.setEnabled(true);
			editor.enableElements(false);
			assertFalse(editor.isEnabled() || editor.isEditable());
			editor.enableElements(true);
			assertTrue(editor.isEnabled() && editor.isEditable());
		});
	}
}
