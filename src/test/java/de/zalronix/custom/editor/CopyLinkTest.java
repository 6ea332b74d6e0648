/*
 * Tests copying to the system clipboard, link clicks in a read-only editor, the link button with
 * its dialog or a substitute named by a system property, and completion in the font-family box.
 * openWith leaves an English editor holding the given HTML with the first occurrence of a string
 * selected, and keeps that plain-text offset in start for later checks.
 */
package de.zalronix.custom.editor;

import static de.zalronix.custom.editor.Gui.*;
import static org.junit.Assert.*;

import de.zalronix.mediatrix.extension.textobjects.viewer.dialog.TextObjectsDialog;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Test;

/** Copy, hyperlinks, text-object links and the completion of font names. */
public class CopyLinkTest {

	private CustomEditor editor;

	private JTextComponent pane;

	private int start;

	private void openWith(String html, String selected) throws Exception {
		editor = open(Locale.ENGLISH, "");
		pane = editor.getEditorPane();
		editor.setText(html);
		start = text(editor).indexOf(selected);
		pane.select(start, start + selected.length());
	}

	@Test
	public void ctrlCCopiesTheSelectionAsHtmlAndAsText() throws Throwable {
		edt(() -> {
			openWith("<b>bold text</b> more", "bold text");
			ctrl(pane, KeyEvent.VK_C);
			Transferable copied = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			assertEquals("bold text", copied.getTransferData(DataFlavor.stringFlavor));
			// The HTML flavor is picked by MIME type, so its other parameters don't matter;
			// pasting into a plain field shows the plain-text flavor is the one such components
			// take.
			DataFlavor html = Arrays.stream(copied.getTransferDataFlavors()).filter(f -> f.getMimeType().startsWith("text/html")).findFirst().get();
			assertTrue(((String) copied.getTransferData(html)).contains("<b>bold text</b>"));
			JTextField field = new JTextField();
			field.paste();
			assertEquals("bold text", field.getText());
		});
	}

	@Test
	public void clickingALinkOfAReadOnlyEditorOpensTheBrowser() throws Throwable {
		// Runs only where Java's desktop browsing is unavailable; it then waits up to about 10
		// seconds, 100 polls of 100 ms, for target/opened-url and expects the clicked URL in it.
		Assume.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		File opened = new File("target/opened-url");
		opened.delete();
		edt(() -> {
			openWith("<p><a href=\"http://localhost/x\">x</a></p>", "x");
			editor.setEditable(false);
			// One pixel inside the left edge of the first character, at mid-height, lands on the
			// link text.
			Rectangle at = pane.modelToView(start);
			click(pane, at.x + 1, at.y + at.height / 2);
		});
		for (int i = 0; i < 100 && !opened.exists(); i++) Thread.sleep(100);
		assertEquals("http://localhost/x", Files.readString(opened.toPath()).trim());
	}

	@Test
	public void theLinkButtonLinksTheSelectionToTheEnteredTextObject() throws Throwable {
		edt(() -> openWith("<p>see this</p>", "this"));
		// An empty entry must leave the text unlinked and textobject:42 must link the selection;
		// the click is queued because the modal dialog blocks the event thread.
		for (String entered : new String[] { "", "textobject:42" }) {
			SwingUtilities.invokeLater(() -> find(editor, JButton.class, "LinkButton").doClick());
			TextObjectsDialog dialog = await(TextObjectsDialog.class);
			edt(() -> {
				find(dialog, JTextField.class, null).setText(entered);
				dialog.getRootPane().getDefaultButton().doClick();
			});
			edt(() -> assertEquals(entered.isEmpty(), !editor.getText().contains("<a href=\"textobject:42\">this</a>")));
		}
		edt(() -> assertEquals(start, pane.getCaretPosition()));
		// With the property set, the link button takes its text from OtherDialog, which never
		// shows, so the click can run inside edt without blocking.
		System.setProperty("de.zalronix.insertTextDialog", OtherDialog.class.getName());
		edt(() -> {
			openWith("<p>see this</p>", "see");
			find(editor, JButton.class, "LinkButton").doClick();
			assertTrue(editor.getText().contains("<a href=\"textobject:7\">see</a>"));
		});
	}

	/** A dialog that the system property names in place of TextObjectsDialog. */
	public static class OtherDialog extends JDialog {
		private static final long serialVersionUID = 1L;

		public OtherDialog(JFrame parent) {
		}

		public String getInputText() {
			return "textobject:7";
		}
	}

	@Test
	public void typedFontNamesCompleteAndABlankFieldKeepsItsSelection() throws Throwable {
		edt(() -> {
			editor = open(Locale.ENGLISH, "");
			JComboBox<?> family = find(editor, JComboBox.class, "cmbFontFamily");
			JTextField field = (JTextField) family.getEditor().getEditorComponent();
			field.setText("");
			// Each character goes as a typed event then a release; after "Ser" the box selects
			// Serif and leaves the completed "if" selected. Clearing the field and opening the
			// popup must then keep the field empty and the selection at Monospaced.
			for (char c : "Ser".toCharArray()) {
				type(field, String.valueOf(c));
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
			}
			assertEquals("Serif", family.getSelectedItem());
			assertEquals("if", field.getSelectedText());
			family.setSelectedItem("Monospaced");
			field.setText("");
			family.setPopupVisible(true);
			assertEquals("", field.getText());
			assertEquals("Monospaced", family.getSelectedItem());
		});
	}
}
