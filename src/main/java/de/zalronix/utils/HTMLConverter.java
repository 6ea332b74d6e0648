package de.zalronix.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLConverter {

	/**
	 * Case-insensitive, with . matching line breaks; the greedy .* runs to the last </body>.
	 */
	private static final Pattern BODY = Pattern.compile("(?is)<body[^>]*>(.*)</body>");

	/** Returns what stands inside the body tag of the HTML, or the HTML itself when it has none. */
	public static String getBodyContent(String html) {
		Matcher matcher = BODY.matcher(html);
		return matcher.find() ? matcher.group(1) : html;
	}
}
