/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.html.image;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ImageCache {

	private static final ImageCache staticInstance = new ImageCache();

	private final Map<String, Image> images = new ConcurrentHashMap<>();

	public static ImageCache getStaticInstance() {
		return staticInstance;
	}

	/** The image under the name, a URL or one relative to base, read once and kept; null if none. */
	public Image getCachedImage(String name, URL base) {
		return images.computeIfAbsent(name, key -> {
			try {
				return ImageIO.read(new URL(base, key));
			} catch (IOException e) {
				return null;
			}
		});
	}
}
