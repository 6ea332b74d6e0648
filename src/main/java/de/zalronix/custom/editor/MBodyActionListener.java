package de.zalronix.custom.editor;

import de.zalronix.mediatrix.api.interfaces.IEditorContainer;
import de.zalronix.mediatrix.client.util.Misc;
import de.zalronix.mediatrix.modules.tools.logger.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

/**
 * Toggle an mbody tag around or out of the selected text.
 * 
 * <p>
 * 
 * When the text contains no mbody tag, the selection (or, without a selection, the string <code>mailtext will be inserted here!</code>) is wrapped in an mbody tag.
 * 
 * When the text contains exactly one mbody tag, the mbody tag is removed and its text is kept.
 * 
 * </p>
 * 
 * 
 */
public class MBodyActionListener implements ActionListener {
	/**
	 * Placeholder inserted into the text to find the caret position again after the HTML is
	 * rebuilt.
	 */
	private static final String MARKER = "##marker##";
	private final IEditorContainer editor;
	
	public MBodyActionListener(IEditorContainer editor) {
		this.editor =  editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String htmlText = editor.getText();
		int mBodyCount =  getMBodyCount(htmlText);
		String textToSet;
		// With more than one mbody tag found, nothing is changed and only an exception is logged.
		if(mBodyCount == 0 ) {
			int caretPosition = editor.getEditorPane().getCaretPosition();
			String selectedText = editor.getEditorPane().getSelectedText();
			int start = editor.getEditorPane().getSelectionStart();
			int end = editor.getEditorPane().getSelectionEnd();
			String preMarker = "";
			String postMarker = "";
			// insert a marker at the caret side of the selection to restore the caret position afterwards
			if(caretPosition == start ) {
				preMarker = MARKER;
			} else if(caretPosition == end) {
				postMarker = MARKER;
			}
			selectedText = (selectedText == null) ? "mailtext will be inserted here!" : selectedText;
			editor.startRollbackpoint();
			String mbodyText = "<mbody>" + preMarker + selectedText + postMarker + "</mbody>";
			editor.replace(start, end, mbodyText);

			textToSet = editor.getText();
			// Inserting through replace escapes the tags as entities, so they are turned back into
			// real markup here and the content is wrapped in a p.
			textToSet = textToSet.replaceAll("(?is)&lt;mbody&gt;", "<mbody><p>");
			textToSet = textToSet.replaceAll("(?is)&lt;/mbody&gt;", "</p></mbody>");
			textToSet = insertMbodyStyle(textToSet);
			editor.setText(textToSet);
			Misc.resetCaretPositionFromMarker(editor, caretPosition, MARKER);
			editor.requestFocus();
		} else if(mBodyCount == 1) {
			removeMbodyTag();
		} else {
			Log.exception(new IllegalArgumentException("mbody count was: "+mBodyCount));
		}
	}


	/**
	 * Determine the number of &lt;mbody&gt; tags within the specified htmlText and return the max number found.
	 * 
	 * @param text  - the html to check
	 * @return the max number of &lt;mbody&gt; or &lt;/mbody&gt; occurrences found within text
	 */
	private int getMBodyCount(String text) {
		// Counts opening and closing tags separately, raw or escaped, and takes the larger, so an
		// unbalanced tag still counts as one.
		Pattern p = Pattern.compile("(?is)(<|&lt;)mbody");
		Matcher matcher = p.matcher(text);
		int openingCount = 0;
		while (matcher.find()) {
			openingCount++;
		}
		int closingCount = 0;
		p = Pattern.compile("(?is)(<|&lt;)/mbody(>|&gt;)");
		matcher = p.matcher(text);
		while (matcher.find()) {
			closingCount++;
		}
		return Math.max(openingCount, closingCount);
	}

	private String insertMbodyStyle(String textToSet) {
		Document doc = Jsoup.parse(textToSet, "", Parser.xmlParser());
		doc.outputSettings().indentAmount(0);
		doc.outputSettings().prettyPrint(false);
		Elements styleElements = doc.getElementsByTag("style");
		if(styleElements.isEmpty()) {
			// Assumes a head element exists; if it does not, get(0) throws.
			doc.getElementsByTag("head").get(0).appendElement("style");
		}
		Element styleElement = doc.getElementsByTag("style").get(0);

		if( !styleElement.toString().contains("mbody p{") ) {
			styleElement.append("mbody p{font-size:10pt;font-family:Arial;background-color:#00ff00;}");
		}
		Elements mbodyTags = doc.getElementsByTag("mbody");
		for (Element mbodyTag : mbodyTags) {
			if(!mbodyTag.hasText()) {
				mbodyTag.text("mailtext will be inserted here!");
			}

			Element parent = mbodyTag.parent();
			Tag tag = parent.tag();

			// if the mbody tag ended up inside a <p> tag, drop the <p> and keep all it holds
			if(tag.getName().equals("p")) {
				parent.unwrap();
			}

			// surround each mbody tag with a zero width space
			mbodyTag.before("&#8203;");
			mbodyTag.after("&#8203;");
		}
		return doc.toString();
	}
	
	private int removeMbodyTag() {
		int caretPosition = editor.getEditorPane().getCaretPosition();
		editor.startRollbackpoint();
		// The marker is inserted before the tag is removed so the caret can be restored from it
		// afterwards.
		editor.insert(MARKER, caretPosition);
		String text = editor.getText();
		if(text.isEmpty()) {
			return 0;
		}
		Document doc = Jsoup.parse(text);
		doc.outputSettings().indentAmount(0);
		doc.outputSettings().prettyPrint(false);
		int counter = 0;
		Elements mbodyTags = doc.getElementsByTag("mbody");
		for (Element mbodyElement : mbodyTags) {
			// Only the plain text is kept; any markup inside the mbody tag is lost.
			mbodyElement.before(new TextNode(mbodyElement.text()));
			mbodyElement.remove();
			counter++;
		}
		editor.setText(doc.html());
		Misc.resetCaretPositionFromMarker(editor, caretPosition, MARKER);
		return counter;
	}
}
