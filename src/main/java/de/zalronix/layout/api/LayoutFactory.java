package de.zalronix.layout.api;

import javax.swing.ImageIcon;

public class LayoutFactory {

	/** The icons under de/zalronix/layout/api/icon/, by key, such as TEMPLATE_MBODY. */
	private static final ILayout layout = key -> new ImageIcon(LayoutFactory.class.getResource("icon/" + key + ".png"));

	/**
	 * Always the same layout; each getIcon on it loads a new ImageIcon.
	 */
	public static ILayout getLayout() {
		return layout;
	}
}
