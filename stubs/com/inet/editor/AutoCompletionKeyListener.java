/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Completes the name typed into an editable combo box with the first of its items that begins with
 * it, and selects that item; when the list opens, it selects the item that the field begins.
 */
public class AutoCompletionKeyListener extends KeyAdapter implements PopupMenuListener {

	private final JComboBox<?> comboBox;

	public AutoCompletionKeyListener(JComboBox<?> comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (!Character.isLetterOrDigit(e.getKeyChar()) && e.getKeyChar() != ' ') return;
		JTextField field = (JTextField) comboBox.getEditor().getEditorComponent();
		String typed = field.getText().substring(0, field.getCaretPosition());
		String match = find(typed);
		if (match != null) {
			comboBox.setSelectedItem(match);
			field.setText(match);
			field.select(typed.length(), match.length());
		}
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		String match = find(((JTextField) comboBox.getEditor().getEditorComponent()).getText());
		if (match != null) comboBox.setSelectedItem(match);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	private String find(String prefix) {
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			String item = String.valueOf(comboBox.getItemAt(i));
			if (item.regionMatches(true, 0, prefix, 0, prefix.length())) return item;
		}
		return null;
	}
}
