/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.html.css;

import javax.swing.text.html.StyleSheet;

/**
 * A named set of CSS rules.
 */
public class Styles extends StyleSheet {

	private static final long serialVersionUID = 1L;

	public Styles(String name) {
	}
}
