package de.zalronix.mediatrix.api.interfaces;

import javax.swing.text.JTextComponent;

/**
 * An editor as the client's dialogs and actions see it.
 */
public interface IEditorContainer {

	String getText();

	void setText(String text);

	/** Inserts HTML at the position. */
	void insert(String text, int position);

	/** Puts plain text in place of the range start..end. */
	void replace(int start, int end, String text);

	/**
	 * insert and replace take offsets into this pane's document.
	 */
	JTextComponent getEditorPane();

	/** Everything edited from here on is undone as one step. */
	void startRollbackpoint();

	void requestFocus();
}
