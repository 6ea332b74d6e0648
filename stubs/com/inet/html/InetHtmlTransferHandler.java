/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.html;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The editor's transfer handler: it moves text as the text handler it is given does, and imports
 * image files.
 */
public class InetHtmlTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	/** The extensions of the image files that can be imported, in lower case. */
	public static final List<String> IMAGE_TYPES = List.of("gif", "jpeg", "jpg", "png");

	private final TransferHandler textHandler;

	public InetHtmlTransferHandler(TransferHandler textHandler) {
		this.textHandler = textHandler;
	}

	@Override
	public int getSourceActions(JComponent component) {
		return textHandler.getSourceActions(component);
	}

	@Override
	public void exportToClipboard(JComponent component, Clipboard clipboard, int action) {
		textHandler.exportToClipboard(component, clipboard, action);
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return textHandler.canImport(support);
	}

	@Override
	public boolean importData(TransferSupport support) {
		return textHandler.importData(support);
	}

	/**
	 * Puts the image file in place of begin..end of the document. The two flags are options of the
	 * library that the stand-in does not need.
	 */
	public void importFile(File file, Document document, int begin, int end, boolean option, boolean otherOption) {
		try {
			document.remove(begin, end - begin);
		} catch (BadLocationException e) {
			throw new IllegalArgumentException(e);
		}
		((InetHtmlDocument) document).insertHTML("<img src=\"" + file.toURI() + "\">", begin);
	}
}
