package de.zalronix.layout.api;

import javax.swing.Icon;

/**
 * The look of the client: its icons by key.
 */
public interface ILayout {

	/**
	 * LayoutFactory's layout finds the icon for a key as icon/<key>.png.
	 */
	Icon getIcon(String key);
}
