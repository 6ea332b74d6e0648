package de.zalronix.mediatrix.api.interfaces;

import java.io.File;
import java.io.IOException;

import javax.swing.text.BadLocationException;

/**
 * Takes part when the user inserts a local image file into an editor.
 */
public interface IEditorGUIListener {

	/** Returns the file to insert in place of the chosen one. */
	File manipulateFile(File in);

	/** Called with the file before it is inserted. */
	void insertLocalImage(File file) throws IOException, BadLocationException;
}
