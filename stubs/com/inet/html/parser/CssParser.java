/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.html.parser;

import com.inet.html.css.Styles;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Reads the CSS rules of a reader into a Styles.
 */
public class CssParser {

	private final PushReader reader;

	private final Styles styles;

	/** The third argument is an option of the library that the stand-in does not need. */
	public CssParser(PushReader reader, Styles styles, boolean option) {
		this.reader = reader;
		this.styles = styles;
	}

	public void parse() throws IOException {
		StringWriter css = new StringWriter();
		reader.transferTo(css);
		styles.addRule(css.toString());
	}
}
