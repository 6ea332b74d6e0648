/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.html.parser;

import java.io.PushbackReader;
import java.io.Reader;

/**
 * A reader that can push back what it has read.
 */
public class PushReader extends PushbackReader {

	public PushReader(Reader in) {
		super(in);
	}
}
