package de.zalronix.mediatrix.client.util;

import de.zalronix.mediatrix.api.interfaces.IEditorContainer;
import de.zalronix.mediatrix.modules.tools.logger.Log;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class Misc {

	/**
	 * Removes the marker from the editor's text and puts the caret where it stood; without a
	 * marker, the caret goes to the position.
	 */
	public static void resetCaretPositionFromMarker(IEditorContainer container, int position, String marker) {
		JTextComponent pane = container.getEditorPane();
		Document document = pane.getDocument();
		try {
			// Only the first occurrence of the marker is removed. An empty marker is found at 0:
			// nothing is removed and the caret goes to the start.
			int index = document.getText(0, document.getLength()).indexOf(marker);
			if (index >= 0) {
				document.remove(index, marker.length());
				position = index;
			}
			// Keeps the caret inside the text: position 10 in a 6-character document puts it at 6.
			// A negative position still throws.
			pane.setCaretPosition(Math.min(position, document.getLength()));
		} catch (BadLocationException e) {
			Log.exception(e);
		}
	}
}
