/*
 * Finds the font-family combo box in a BaseEditor's toolbar by its component name. Its
 * auto-completion popup listener is replaced with a wrapper that opens the popup only when the
 * text field holds non-blank text. Close and cancel events pass through unchanged. A missing
 * editor, toolbar or combo leaves everything as it is.
 */
package de.zalronix.custom.editor;

import com.inet.editor.AutoCompletionKeyListener;
import com.inet.editor.BaseEditor;
import com.inet.editor.BaseEditorToolBar;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class FontComboBoxPatch {
	public static void patchToolbar(BaseEditor baseEditor) {
		if (baseEditor == null || baseEditor.getToolbar() == null) {
			return;
		}
		JToolBar toolbar = baseEditor.getToolbar();
		JComboBox cmbFont = null;
		for (Component component : toolbar.getComponents()) {
			if (component instanceof JComboBox) {
				// Matched by the enum constant's name; if several components match, the last one
				// wins.
				if (BaseEditorToolBar.DEFAULT_COMPONENTS.cmbFontFamily.name()
						.equals(component.getName())) {
					cmbFont = (JComboBox) component;
				}
			}
		}
		if (cmbFont == null) {
			return;
		}
		for ( final PopupMenuListener l : cmbFont
				.getPopupMenuListeners()) {
			// Matching on the simple name also catches nested or anonymous classes declared inside
			// AutoCompletionKeyListener.
			if (l.getClass().getName()
					.contains(AutoCompletionKeyListener.class.getSimpleName())) {
				// replace the auto-completion listener with a wrapper that only
				// shows the popup when the text field is not blank
				cmbFont.removePopupMenuListener(l);
				// The cast assumes the combo's editor component is a JTextField.
				final JTextField textField = (JTextField) cmbFont.getEditor().getEditorComponent();
				cmbFont.addPopupMenuListener(new PopupMenuListener() {

					@Override
					public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
						if(textField.getText().trim().length() > 0){
							l.popupMenuWillBecomeVisible(e);
						}
					}

					@Override
					public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
						l.popupMenuWillBecomeInvisible(e);
						
					}

					@Override
					public void popupMenuCanceled(PopupMenuEvent e) {
						l.popupMenuCanceled(e);
						
					}
				});
			}
		}
	}
}
