/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.html.css;

public class TemporaryStyle {

	/** Keys under which an element's attributes give what the style rules set for it. */
	public enum Attribute {
		/** The background colour, as "#rrggbb". */
		BACKGROUND_COLOR
	}
}
