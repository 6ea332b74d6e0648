/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.html;

import java.awt.event.InputEvent;
import java.io.IOException;
import java.io.Writer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLWriter;
import javax.swing.text.html.StyleSheet;

/**
 * The editor kit of BaseEditor: its documents are InetHtmlDocuments, each with a style sheet of its
 * own, and it writes HTML without line breaks.
 */
public class InetHtmlEditorKit extends HTMLEditorKit {

	private static final long serialVersionUID = 1L;

	/** The modifier of the editor's shortcuts. */
	public static final int SHORTCUT_KEY_MASK = InputEvent.CTRL_DOWN_MASK;

	private static final ViewFactory viewFactory = new HTMLFactory() {
		@Override
		public View create(Element element) {
			Object tag = element.getAttributes().getAttribute(StyleConstants.NameAttribute);
			if (tag instanceof HTML.UnknownTag && !element.isLeaf()) return new BlockView(element, View.Y_AXIS);
			return super.create(element);
		}
	};

	@Override
	public Document createDefaultDocument() {
		StyleSheet styles = new StyleSheet();
		styles.addStyleSheet(getStyleSheet());
		InetHtmlDocument document = new InetHtmlDocument(styles);
		document.setParser(getParser());
		return document;
	}

	@Override
	public ViewFactory getViewFactory() {
		return viewFactory;
	}

	@Override
	public void write(Writer out, Document document, int pos, int len) throws IOException, BadLocationException {
		new HTMLWriter(out, (HTMLDocument) document, pos, len) {
			{
				setLineSeparator("");
				setIndentSpace(0);
				setCanWrapLines(false);
			}
		}.write();
	}
}
