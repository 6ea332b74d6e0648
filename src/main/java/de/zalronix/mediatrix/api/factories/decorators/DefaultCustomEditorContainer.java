/*
 * Gives editors a common base panel: the constructor puts the main panel in the centre of a border
 * layout, and the text component set later through setEditor is what the document, replace, focus
 * and GUIListener calls act on. FontManipulation is one record of the typing font per container,
 * created with it and handed out by reference, so a change made through the getter is seen by
 * every later caller. The mouse and key handlers do nothing here.
 */
package de.zalronix.mediatrix.api.factories.decorators;

import de.zalronix.layout.api.ILayout;
import de.zalronix.mediatrix.api.interfaces.IEditorContainer;
import de.zalronix.mediatrix.api.interfaces.IEditorGUIListener;
import de.zalronix.mediatrix.api.interfaces.IPrintListener;
import de.zalronix.mediatrix.api.interfaces.IUserProfil;
import de.zalronix.mediatrix.modules.tools.logger.Log;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * The panel in which the client shows an editor: it holds the editor's main panel and the font
 * settings the editor types with, and hears the editor's mouse and keys.
 */
public abstract class DefaultCustomEditorContainer extends JPanel implements IEditorContainer, MouseListener, KeyListener {

	private static final long serialVersionUID = 1L;

	protected JComponent mainpanel;

	protected JFrame parentFrame;

	protected JTextComponent editor;

	protected IUserProfil userProfil;

	private final FontManipulation fontManipulation = new FontManipulation();

	public DefaultCustomEditorContainer(JComponent mainpanel, Locale locale, JFrame parentFrame, IPrintListener printListener, IUserProfil userProfil, File dict, ILayout layout) {
		super(new BorderLayout());
		this.mainpanel = mainpanel;
		this.parentFrame = parentFrame;
		this.userProfil = userProfil;
		add(mainpanel, BorderLayout.CENTER);
	}

	/**
	 * Must run before getDocument, replace, requestFocus or GUIListener.insertLocalImage, which
	 * all dereference this field.
	 */
	public void setEditor(JTextComponent editor) {
		this.editor = editor;
	}

	public JTextComponent getEditorPane() {
		return editor;
	}

	public Document getDocument() {
		return editor.getDocument();
	}

	/**
	 * Turns the range into offset and length for AbstractDocument.replace, e.g. start 2 and end 5
	 * become offset 2, length 3; no attributes are passed for the new text. A bad range is logged,
	 * not thrown, so the caller is not told of it.
	 */
	public void replace(int start, int end, String text) {
		try {
			((AbstractDocument) getDocument()).replace(start, end - start, text, null);
		} catch (BadLocationException e) {
			Log.exception(e);
		}
	}

	/**
	 * Overrides JPanel's method so focus goes to the text component instead of the panel.
	 */
	public void requestFocus() {
		editor.requestFocus();
	}

	public FontManipulation getFontManipulation() {
		return fontManipulation;
	}

	/**
	 * Empty handlers, so a subclass overrides only the mouse and key events it needs.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * The font the user types with: bold, italic, underline, size in points (0: none), family ("":
	 * none) and colour as RGB.
	 */
	public static class FontManipulation {

		/**
		 * All fields start at Java defaults, so a fresh instance means plain text, no size, no
		 * family and colour 0, which as RGB is black.
		 */
		private boolean bold, italic, underline;

		private int size, color;

		private String family = "";

		public boolean isBold() {
			return bold;
		}

		public void setBold(boolean bold) {
			this.bold = bold;
		}

		public boolean isItalic() {
			return italic;
		}

		public void setItalic(boolean italic) {
			this.italic = italic;
		}

		public boolean isUnderline() {
			return underline;
		}

		public void setUnderline(boolean underline) {
			this.underline = underline;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public String getFamily() {
			return family;
		}

		public void setFamily(String family) {
			this.family = family;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}
	}

	/**
	 * Takes the image files that the user inserts into the container's editor as they are, and
	 * gives the focus back to the editor.
	 */
	public static class GUIListener implements IEditorGUIListener {

		private final DefaultCustomEditorContainer container;

		public GUIListener(DefaultCustomEditorContainer container) {
			this.container = container;
		}

		public File manipulateFile(File in) {
			return in;
		}

		/**
		 * Only moves focus, within the window, to the container's editor; it needs setEditor to
		 * have run and does not insert the file itself.
		 */
		public void insertLocalImage(File file) {
			container.getEditorPane().requestFocusInWindow();
		}
	}
}
