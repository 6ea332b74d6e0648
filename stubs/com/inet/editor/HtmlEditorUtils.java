/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.editor;

import java.util.Locale;

public class HtmlEditorUtils {

	/** The text for the key in the language of the default locale: German, else English. */
	public static String getTranslation(String key) {
		boolean german = Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage());
		switch (key) {
		case "addimage":
			return german ? "Grafik einfügen" : "Insert image";
		case "imagefiles":
			return german ? "Bilddateien" : "Image files";
		default:
			return key;
		}
	}
}
