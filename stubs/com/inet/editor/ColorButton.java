/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.editor;

import java.awt.Color;

import javax.swing.JButton;

/**
 * A button that holds a colour and shows its letter in it. The toolbar lets the user pick the
 * colour when it is pressed.
 */
public class ColorButton extends JButton {

	private static final long serialVersionUID = 1L;

	public ColorButton() {
		super("A");
	}

	public Color getColor() {
		return getForeground();
	}

	public void setColor(Color color) {
		setForeground(color);
	}
}
