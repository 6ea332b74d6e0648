/*
 * Captures a range of an editor when built and serves it in two flavors, HTML listed first, then
 * plain text.
 */
package de.zalronix.mediatrix.client.dialog.util;

import de.zalronix.mediatrix.api.interfaces.IEditorTransferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A range of an editor's text on the clipboard, as HTML and as plain text.
 */
public class EditorTransferable implements IEditorTransferable {

	private static final DataFlavor HTML_FLAVOR = new DataFlavor("text/html;class=java.lang.String", "HTML");

	private final String html;

	private final String text;

	/**
	 * Both strings are taken now, so later edits don't change what was copied; the editor kit
	 * writes end - start characters from start, and a range outside the document throws
	 * BadLocationException here.
	 */
	public EditorTransferable(JTextComponent editor, int start, int end) throws IOException, BadLocationException {
		StringWriter writer = new StringWriter();
		editor.getUI().getEditorKit(editor).write(writer, editor.getDocument(), start, end - start);
		html = writer.toString();
		text = editor.getDocument().getText(start, end - start);
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { HTML_FLAVOR, DataFlavor.stringFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return HTML_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (HTML_FLAVOR.equals(flavor)) return html;
		if (DataFlavor.stringFlavor.equals(flavor)) return text;
		// Any other flavor is refused, as the Transferable contract requires.
		throw new UnsupportedFlavorException(flavor);
	}
}
