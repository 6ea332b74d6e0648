/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.editor.handler;

import javax.swing.event.HyperlinkEvent;

/**
 * Takes the hyperlink events of a BaseEditor; each method returns true when it handled the event.
 */
public interface HyperlinkHandler {

	boolean processEntered(HyperlinkEvent event);

	boolean processExited(HyperlinkEvent event);

	boolean processActivated(HyperlinkEvent event);
}
