/* Stand-in for the com.inet HTML editor library, which no registry serves: it hands on to javax.swing.text.html. */
package com.inet.html.css;

import java.awt.Color;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Puts CSS properties into an attribute set. The sets of an HTML document turn the StyleConstants
 * into their CSS properties.
 */
public class CSS {

	public static void setFontWeight(MutableAttributeSet set, boolean bold) {
		StyleConstants.setBold(set, bold);
	}

	public static void setFontStyle(MutableAttributeSet set, boolean italic) {
		StyleConstants.setItalic(set, italic);
	}

	/** 1: underline, 0: none. */
	public static void setTextDecoration(MutableAttributeSet set, int decoration) {
		StyleConstants.setUnderline(set, decoration == 1);
	}

	public static void setFontSizePT(MutableAttributeSet set, int size) {
		StyleConstants.setFontSize(set, size);
	}

	public static void setFontFamily(MutableAttributeSet set, String family) {
		StyleConstants.setFontFamily(set, family);
	}

	public static void setTextColor(MutableAttributeSet set, Color color) {
		StyleConstants.setForeground(set, color);
	}
}
