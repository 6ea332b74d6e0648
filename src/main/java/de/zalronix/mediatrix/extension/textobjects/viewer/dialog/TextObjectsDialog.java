package de.zalronix.mediatrix.extension.textobjects.viewer.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the text object that the selection is to link to, such as textobject:42.
 */
public class TextObjectsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField input = new JTextField(30);

	private boolean approved = false;

	public TextObjectsDialog(JFrame parent) {
		// Modal, so setVisible(true) in getInputText blocks until OK or Cancel hides the dialog.
		super(parent, "Text object", true);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			// Set before hiding, so getInputText sees it once setVisible returns.
			approved = true;
			setVisible(false);
		});
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		add(new JLabel("Link:"), BorderLayout.WEST);
		add(input, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		// Enter in the field presses OK.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(parent);
	}

	/** Shows the dialog and returns what the user entered, or "" when cancelled. */
	public String getInputText() {
		setVisible(true);
		// Closing the window also leaves approved false. Blank input is trimmed to "", so it looks
		// the same as a cancel.
		return approved ? input.getText().trim() : "";
	}
}
