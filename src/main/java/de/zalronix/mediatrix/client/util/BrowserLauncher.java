/*
 * Opens a URL with Java's desktop browsing when the platform offers it and otherwise starts
 * xdg-open; any failure, a malformed URL included, is logged, not thrown.
 */
package de.zalronix.mediatrix.client.util;

import de.zalronix.mediatrix.modules.tools.logger.Log;

import java.awt.Desktop;
import java.net.URI;

public class BrowserLauncher {

	/** Opens the URL in the system's browser. */
	public static void openURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				new ProcessBuilder("xdg-open", url).start();
			}
		} catch (Exception e) {
			Log.exception(e);
		}
	}
}
