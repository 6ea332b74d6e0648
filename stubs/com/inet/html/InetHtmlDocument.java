/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.html;

import com.inet.html.css.TemporaryStyle;

import java.awt.Font;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * The document of InetHtmlEditorKit. Tags that HTML does not know, such as mbody, hold what stands
 * between them, so that style rules such as "mbody p" apply.
 */
public class InetHtmlDocument extends HTMLDocument {

	private static final long serialVersionUID = 1L;

	/** Document property: a Styles whose rules apply to whatever text the document holds. */
	public static final String PROPERTY_PERSISTENT_STYLES = "persistentStyles";

	/** Marks the start of the body's content when HTML is inserted into a paragraph. */
	private static final HTML.Tag INLINE = new HTML.UnknownTag("inline");

	private float fontScale = 1;

	public InetHtmlDocument(StyleSheet styles) {
		super(styles);
	}

	/** Inserts the HTML at the position, its inline content into the paragraph there. */
	public void insertHTML(String html, int pos) {
		try {
			HTMLEditorKit.ParserCallback reader = new Reader(pos, 0, 0, INLINE);
			getParser().parse(new StringReader(html), reader, true);
			reader.flush();
		} catch (IOException | BadLocationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A set named HTML.Tag.A, with an HREF, makes the range a link. */
	@Override
	public void setCharacterAttributes(int offset, int length, AttributeSet set, boolean replace) {
		if (set.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.A) {
			SimpleAttributeSet anchor = new SimpleAttributeSet(set);
			anchor.removeAttribute(StyleConstants.NameAttribute);
			SimpleAttributeSet link = new SimpleAttributeSet();
			link.addAttribute(HTML.Tag.A, anchor);
			set = link;
		}
		super.setCharacterAttributes(offset, length, set, replace);
	}

	/** Shows the text scaled by the factor; the text itself stays as it is. */
	public void setFontScale(float scale) {
		fontScale = scale;
		refresh();
	}

	@Override
	public Font getFont(AttributeSet attributes) {
		Font font = super.getFont(attributes);
		return font.deriveFont(font.getSize2D() * fontScale);
	}

	/** Lets the views take their styles and fonts anew. */
	public void refresh() {
		writeLock();
		try {
			DefaultDocumentEvent event = new DefaultDocumentEvent(0, getLength(), DocumentEvent.EventType.CHANGE);
			event.end();
			fireChangedUpdate(event);
		} finally {
			writeUnlock();
		}
	}

	/** Paragraphs give their background colour from the style rules under BACKGROUND_COLOR. */
	@Override
	protected Element createBranchElement(Element parent, AttributeSet a) {
		return new BlockElement(parent, a) {
			private static final long serialVersionUID = 1L;

			@Override
			public Object getAttribute(Object key) {
				if (key != TemporaryStyle.Attribute.BACKGROUND_COLOR) return super.getAttribute(key);
				HTML.Tag tag = (HTML.Tag) super.getAttribute(StyleConstants.NameAttribute);
				Object color = getStyleSheet().getRule(tag, this).getAttribute(CSS.Attribute.BACKGROUND_COLOR);
				return color == null ? null : color.toString();
			}
		};
	}

	@Override
	public HTMLEditorKit.ParserCallback getReader(int pos) {
		return new Reader(pos, 0, 0, null);
	}

	@Override
	public HTMLEditorKit.ParserCallback getReader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {
		return new Reader(pos, popDepth, pushDepth, insertTag);
	}

	/** Reads a tag that HTML does not know as a block; the parser hands it on as two simple tags. */
	private class Reader extends HTMLReader {

		private final boolean inline;

		Reader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {
			super(pos, popDepth, pushDepth, insertTag);
			inline = insertTag == INLINE;
			registerTag(INLINE, new CharacterAction());
		}

		@Override
		public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
			super.handleStartTag(tag, attributes, pos);
			if (inline && tag == HTML.Tag.BODY) {
				super.handleStartTag(INLINE, new SimpleAttributeSet(), pos);
				handleEndTag(INLINE, pos);
			}
		}

		@Override
		public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
			if (!(tag instanceof HTML.UnknownTag)) {
				super.handleSimpleTag(tag, attributes, pos);
				return;
			}
			registerTag(tag, new BlockAction());
			if (attributes.isDefined(HTML.Attribute.ENDTAG)) {
				handleEndTag(tag, pos);
			} else {
				handleStartTag(tag, attributes, pos);
			}
		}
	}
}
