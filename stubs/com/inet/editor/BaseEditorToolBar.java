/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.editor;

import com.inet.html.InetHtmlDocument;
import com.inet.html.InetHtmlTransferHandler;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.undo.UndoManager;

/**
 * The toolbar of a BaseEditor. Its components are named after DEFAULT_COMPONENTS; the bold, italic
 * and underline toggles follow the text at the caret.
 */
public class BaseEditorToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	public enum DEFAULT_COMPONENTS {
		btnUndo, btnRedo, btnBold, btnItalic, btnUnderline, cmbFontFamily, cmbFontSize, ddbFontColor, btnHyperlink, btnAddImage, btnChangeFormat
	}

	private final JEditorPane editor;

	private final JToggleButton bold, italic, underline;

	BaseEditorToolBar(BaseEditor baseEditor) {
		editor = baseEditor.getEditor();
		UndoManager undoManager = baseEditor.getUndoManager();
		add(DEFAULT_COMPONENTS.btnUndo, new JButton("\u21b6")).addActionListener(e -> {
			if (undoManager.canUndo()) undoManager.undo();
		});
		add(DEFAULT_COMPONENTS.btnRedo, new JButton("\u21b7")).addActionListener(e -> {
			if (undoManager.canRedo()) undoManager.redo();
		});
		bold = add(DEFAULT_COMPONENTS.btnBold, new JToggleButton("B"), new StyledEditorKit.BoldAction());
		italic = add(DEFAULT_COMPONENTS.btnItalic, new JToggleButton("I"), new StyledEditorKit.ItalicAction());
		underline = add(DEFAULT_COMPONENTS.btnUnderline, new JToggleButton("U"), new StyledEditorKit.UnderlineAction());

		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		JComboBox<String> family = add(DEFAULT_COMPONENTS.cmbFontFamily, new JComboBox<>(families));
		family.setEditable(true);
		family.setSelectedItem("Serif");
		AutoCompletionKeyListener completion = new AutoCompletionKeyListener(family);
		family.getEditor().getEditorComponent().addKeyListener(completion);
		family.addPopupMenuListener(completion);
		Action familyAction = new StyledEditorKit.FontFamilyAction("font-family", null);
		family.addActionListener(e -> run(familyAction, String.valueOf(family.getSelectedItem())));

		Integer[] sizes = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 36, 48, 72 };
		JComboBox<Integer> size = add(DEFAULT_COMPONENTS.cmbFontSize, new JComboBox<>(sizes));
		size.setSelectedItem(14);
		Action sizeAction = new StyledEditorKit.FontSizeAction("font-size", 14);
		size.addActionListener(e -> run(sizeAction, String.valueOf(size.getSelectedItem())));

		ColorButton color = add(DEFAULT_COMPONENTS.ddbFontColor, new ColorButton());
		Action colorAction = new StyledEditorKit.ForegroundAction("foreground", Color.BLACK);
		color.addActionListener(e -> {
			Color picked = JColorChooser.showDialog(editor, null, color.getColor());
			if (picked != null) {
				color.setColor(picked);
				run(colorAction, String.valueOf(picked.getRGB() & 0xFFFFFF));
			}
		});

		add(DEFAULT_COMPONENTS.btnHyperlink, new JButton("\u2197")).addActionListener(e -> {
			String url = JOptionPane.showInputDialog(editor, "URL");
			if (url == null || url.isBlank()) return;
			SimpleAttributeSet link = new SimpleAttributeSet();
			link.addAttribute(StyleConstants.NameAttribute, HTML.Tag.A);
			link.addAttribute(HTML.Attribute.HREF, url);
			((InetHtmlDocument) editor.getDocument()).setCharacterAttributes(editor.getSelectionStart(), editor.getSelectionEnd() - editor.getSelectionStart(), link, false);
		});
		JButton addImage = add(DEFAULT_COMPONENTS.btnAddImage, new JButton(new AbstractAction(HtmlEditorUtils.getTranslation("addimage")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				if (chooser.showOpenDialog(editor) != JFileChooser.APPROVE_OPTION) return;
				((InetHtmlTransferHandler) editor.getTransferHandler()).importFile(chooser.getSelectedFile(), editor.getDocument(), editor.getSelectionStart(), editor.getSelectionEnd(), false, true);
			}
		}));
		addImage.setHideActionText(true);
		// a library option that hosts hide; the stand-in gives it no function
		add(DEFAULT_COMPONENTS.btnChangeFormat, new JButton("\u00b6"));
	}

	/** Selects bold, italic and underline as the text at the caret is. */
	void followCaret() {
		AttributeSet attributes = ((StyledEditorKit) editor.getEditorKit()).getInputAttributes();
		bold.setSelected(StyleConstants.isBold(attributes));
		italic.setSelected(StyleConstants.isItalic(attributes));
		underline.setSelected(StyleConstants.isUnderline(attributes));
	}

	private <T extends JComponent> T add(DEFAULT_COMPONENTS name, T component) {
		component.setName(name.name());
		// buttons leave the focus in the editor
		if (component instanceof AbstractButton) component.setFocusable(false);
		component.setMaximumSize(component.getPreferredSize());
		add(component);
		return component;
	}

	private JToggleButton add(DEFAULT_COMPONENTS name, JToggleButton toggle, Action action) {
		toggle.addActionListener(e -> run(action, ""));
		return add(name, toggle);
	}

	/** Runs the editing action on the editor, which reads its value from the command. */
	private void run(Action action, String command) {
		action.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, command));
	}
}
