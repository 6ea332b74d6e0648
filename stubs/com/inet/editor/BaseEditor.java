/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.editor;

import com.inet.editor.handler.HyperlinkHandler;
import com.inet.html.InetHtmlDocument;
import com.inet.html.InetHtmlEditorKit;
import com.inet.html.InetHtmlTransferHandler;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;
import javax.swing.text.html.StyleSheet;
import javax.swing.undo.UndoManager;

/**
 * An HTML editor with its toolbar. Ctrl+U, or the action "sourcecode", shows the HTML source of the
 * text for editing and takes it back.
 */
public class BaseEditor extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Hears when setText has loaded a text. */
	public interface TextLoadListener {
		void notifyTextLoaded(Document document);
	}

	private final JEditorPane editor = new JEditorPane();

	private final JTextArea source = new JTextArea();

	private final JScrollPane scrollPane = new JScrollPane(editor);

	private final UndoManager undoManager = new UndoManager();

	private final List<TextLoadListener> textLoadListeners = new CopyOnWriteArrayList<>();

	private final BaseEditorToolBar toolbar = new BaseEditorToolBar(this);

	private HyperlinkHandler hyperlinkHandler = null;

	/** @param showToolbar whether the toolbar shows */
	public BaseEditor(boolean showToolbar) {
		super(new BorderLayout());
		// heard after the kit, which is installed next, has taken the attributes at the caret
		editor.addCaretListener(e -> toolbar.followCaret());
		editor.setEditorKit(new InetHtmlEditorKit());
		editor.setTransferHandler(new InetHtmlTransferHandler(editor.getTransferHandler()));
		editor.getDocument().addUndoableEditListener(undoManager);
		editor.addHyperlinkListener(this::hyperlinkUpdate);
		editor.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
		Action sourceAction = new AbstractAction("sourcecode") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				boolean showSource = scrollPane.getViewport().getView() == editor;
				if (showSource) source.setText(getText());
				else editor.setText(source.getText());
				scrollPane.setViewportView(showSource ? source : editor);
			}
		};
		sourceAction.putValue(Action.SHORT_DESCRIPTION, "HTML");
		KeyStroke ctrlU = KeyStroke.getKeyStroke(KeyEvent.VK_U, InetHtmlEditorKit.SHORTCUT_KEY_MASK);
		for (JComponent component : new JComponent[] { editor, source }) {
			component.getActionMap().put("sourcecode", sourceAction);
			component.getInputMap().put(ctrlU, "sourcecode");
		}
		source.setLineWrap(true);
		toolbar.setVisible(showToolbar);
		add(toolbar, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	public JEditorPane getEditor() {
		return editor;
	}

	public JToolBar getToolbar() {
		return toolbar;
	}

	/** The undo manager that the editor's document reports its edits to. */
	public UndoManager getUndoManager() {
		return undoManager;
	}

	/** Sets a property of the document; the Styles under PROPERTY_PERSISTENT_STYLES apply to all its text. */
	public void setDocumentProperty(Object key, Object value) {
		InetHtmlDocument document = (InetHtmlDocument) editor.getDocument();
		document.putProperty(key, value);
		if (InetHtmlDocument.PROPERTY_PERSISTENT_STYLES.equals(key)) {
			document.getStyleSheet().addStyleSheet((StyleSheet) value);
			document.refresh();
		}
	}

	public void setCustomHyperlinkHandler(HyperlinkHandler handler) {
		hyperlinkHandler = handler;
	}

	/** Shows the text scaled by the factor. */
	public void setFontScale(float scale) {
		((InetHtmlDocument) editor.getDocument()).setFontScale(scale);
	}

	public void addTextLoadListener(TextLoadListener listener) {
		textLoadListeners.add(listener);
	}

	public void removeTextLoadListener(TextLoadListener listener) {
		textLoadListeners.remove(listener);
	}

	/** Loads the HTML into the editor; with notify, the text-load listeners hear of it. */
	public void setText(String html, boolean notify) {
		editor.setText(html);
		if (notify) {
			for (TextLoadListener listener : textLoadListeners) listener.notifyTextLoaded(editor.getDocument());
		}
	}

	/** The HTML of the text, without line breaks. */
	public String getText() {
		return editor.getText();
	}

	public void setEditable(boolean editable) {
		editor.setEditable(editable);
	}

	/** Enables or disables the editor with its panel. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editor.setEnabled(enabled);
	}

	private void hyperlinkUpdate(HyperlinkEvent e) {
		if (hyperlinkHandler == null) return;
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) hyperlinkHandler.processActivated(e);
		else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) hyperlinkHandler.processEntered(e);
		else hyperlinkHandler.processExited(e);
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger()) return;
		JPopupMenu menu = new JPopupMenu();
		for (String name : new String[] { "cut", "copy", "paste" }) menu.add(editor.getActionMap().get(name));
		menu.show(editor, e.getX(), e.getY());
	}
}
