/*
 * Runs editors against a user profile and a global settings file written under a user.home inside
 * target. The tests check that the profile's font defaults reach the toolbar and the typed HTML,
 * and that toolbar changes are saved back by the standard button. They also check that the zoom
 * spinner reads, limits and writes the profile zoom and scales only the shown text. The tests run
 * in name order and share the profile file: the first expects the values written before the class,
 * the second overwrites them, and the third reads the zoom after both.
 */
package de.zalronix.custom.editor;

import static de.zalronix.custom.editor.Gui.*;
import static org.junit.Assert.*;

import com.inet.editor.ColorButton;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.GlyphView;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The editor with a user profile that holds font defaults and a zoom, and a global default zoom. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileTest {

	private static final File HOME = new File("target/profile-home");

	private static final File PROFILE = new File(HOME, ".zalronix/userprofile.properties");

	private CustomEditor editor;

	@BeforeClass
	public static void writeSettingsAsTheClientKeepsThem() throws IOException {
		// user.home is set before any editor opens, so the profile and global files are read from
		// and written to target/profile-home.
		System.setProperty("user.home", HOME.getAbsolutePath());
		PROFILE.getParentFile().mkdirs();
		// eef, eei and eeu set to 1 turn on bold, italic and underline; ees is the size, font the
		// family, eec the colour in hex, and EditorZoomFaktor the zoom.
		Files.writeString(PROFILE.toPath(), "eef=1\neei=1\neeu=1\nees=14\nfont=Serif\neec=0xFF0000\nEditorZoomFaktor=12.5\n");
		Files.writeString(new File(HOME, ".zalronix/global.properties").toPath(), "editor.defaultzoom=2\n");
	}

	@Test
	public void fontDefaultsOfTheProfileAreShownAndTyped() throws Throwable {
		edt(() -> {
			editor = open(Locale.ENGLISH, "");
			JToolBar bar = editor.getToolBar();
			for (String name : new String[] { "btnBold", "btnItalic", "btnUnderline" }) assertTrue(find(bar, JToggleButton.class, name).isSelected());
			// The size combo holds Integer items, so the profile's 14 must match as an Integer.
			assertEquals(14, find(bar, JComboBox.class, "cmbFontSize").getSelectedItem());
			assertEquals("Serif", find(bar, JComboBox.class, "cmbFontFamily").getSelectedItem());
			assertEquals(Color.RED, find(bar, ColorButton.class, null).getColor());
			JTextComponent pane = editor.getEditorPane();
			// The pane is clicked before typing so the keys go into it.
			click(pane, 5, 5);
			type(pane, "x");
			key(pane, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, 0);
			key(pane, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, 0);
			type(pane, "y");
			for (String line : new String[] { "x", "y" }) {
				// Both lines must carry the defaults, so they survive the Enter; 14 pt is written
				// as HTML font size 4 and red as #ff0000.
				assertTrue(editor.getText().contains("<p style=\"margin-top: 0\"><b><i><u><font face=\"Serif\" size=\"4\" color=\"#ff0000\">" + line + "</font>"));
			}
		});
	}

	@Test
	public void toolbarChangesReachTheFontManipulationAndTheStandardButtonSavesThem() throws Throwable {
		// A one-element array carries the button out of the lambda to the posted mouse events.
		ColorButton[] color = new ColorButton[1];
		edt(() -> {
			editor = open(Locale.ENGLISH, "");
			JToolBar bar = editor.getToolBar();
			click(editor.getEditorPane(), 5, 5);
			// The toggles start selected from the profile, so one click each turns them off.
			for (String name : new String[] { "btnBold", "btnItalic", "btnUnderline" }) find(bar, JToggleButton.class, name).doClick();
			assertFalse(editor.getFontManipulation().isBold() || editor.getFontManipulation().isItalic() || editor.getFontManipulation().isUnderline());
			find(bar, JComboBox.class, "cmbFontSize").setSelectedItem(18);
			find(bar, JComboBox.class, "cmbFontFamily").setSelectedItem("Monospaced");
			click(editor.getEditorPane(), 5, 5);
			assertEquals(18, editor.getFontManipulation().getSize());
			assertEquals("Monospaced", editor.getFontManipulation().getFamily());
			color[0] = find(bar, ColorButton.class, null);
		});
		// The press and release are posted with invokeLater because the colour dialog they open is
		// modal and does not return until closed; meanwhile the test thread waits for the dialog.
		SwingUtilities.invokeLater(() -> {
			color[0].dispatchEvent(new MouseEvent(color[0], MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
			color[0].dispatchEvent(new MouseEvent(color[0], MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		JDialog chooser = await(JDialog.class);
		edt(() -> {
			find(chooser, JColorChooser.class, null).setColor(Color.BLUE);
			// The default button of the chooser confirms the picked blue.
			chooser.getRootPane().getDefaultButton().doClick();
		});
		edt(() -> {
			type(editor.getEditorPane(), "z");
			assertTrue(editor.getText().contains("color=\"#0000ff\">z"));
			assertEquals(Color.BLUE.getRGB(), editor.getFontManipulation().getColor());
			editor.bStandard.doClick();
			Properties saved = load(PROFILE);
			// Color.BLUE.getRGB() is 0xFF0000FF with its alpha, saved as the signed decimal
			// -16776961, unlike the hex 0xFF0000 written before the class.
			assertEquals("0 0 0 18 Monospaced " + Color.BLUE.getRGB(), String.join(" ", saved.getProperty("eef"), saved.getProperty("eei"),
					saved.getProperty("eeu"), saved.getProperty("ees"), saved.getProperty("font"), saved.getProperty("eec")));
			// A fresh editor must read the profile just saved: bold off and Monospaced.
			CustomEditor next = open(Locale.ENGLISH, "");
			assertFalse(find(next, JToggleButton.class, "btnBold").isSelected());
			assertEquals("Monospaced", find(next, JComboBox.class, "cmbFontFamily").getSelectedItem());
		});
	}

	@Test
	public void zoomStartsFromTheProfileFollowsTheWheelAndScalesTheText() throws Throwable {
		edt(() -> {
			editor = open(Locale.ENGLISH, "");
			JSpinner spinner = editor.fontSizeZoomSpinner;
			// The profile was given 12.5, but the spinner is expected to start at 10.0, and
			// opening writes 10.0 back into the file.
			assertEquals(10.0, spinner.getValue());
			assertEquals("10.0", load(PROFILE).getProperty("EditorZoomFaktor"));
			editor.setText("<p>z</p>");
			String html = editor.getText();
			// the global default zoom of 2 applies until the toolbar is shown
			assertEquals(28, shownSize(editor), 0.01);
			// A wheel event with scroll amount 1 and rotation 1 lowers the zoom by one step: 10.0
			// to 9.9, saved to the profile at once.
			spinner.dispatchEvent(new MouseWheelEvent(spinner, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
			assertEquals(9.9, (Double) spinner.getValue(), 1e-9);
			assertEquals("9.9", load(PROFILE).getProperty("EditorZoomFaktor"));
			// The text is now shown at 14 × 9.9 = 138.6 although the toolbar is still hidden.
			// getText staying equal shows that the zoom scales only the view.
			assertEquals(14 * 9.9, shownSize(editor), 0.01);
			assertEquals(html, editor.getText());
			spinner.setValue(1.1);
			// From 1.1, three steps down would give 0.8; the spinner stops at 1.0.
			spinner.dispatchEvent(new MouseWheelEvent(spinner, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 3));
			assertEquals(1.0, spinner.getValue());
			// The spinner goes back to 9.9 before the next editor opens, which expects 14 × 9.9
			// once its toolbar shows.
			spinner.setValue(9.9);
			// The comma decimal 0,5 gives a factor of 0.5, so 14 × 0.5 = 7; this system property
			// takes the place of the 2 from global.properties.
			System.setProperty("editor.defaultzoom", "0,5");
			CustomEditor halved = open(Locale.ENGLISH, "");
			halved.setText("<p>z</p>");
			assertEquals(7, shownSize(halved), 0.01);
			halved.setToolBarVisible(true);
			// Showing the toolbar replaces the default zoom with the spinner's 9.9.
			assertEquals(14 * 9.9, shownSize(halved), 0.01);
		});
	}

	/**
	 * The size is read from the glyph view at the z, so it includes the document's font scale and
	 * not just the size in the HTML.
	 */
	private static float shownSize(CustomEditor editor) throws Exception {
		return ((GlyphView) viewAt(editor.getEditorPane(), text(editor).indexOf('z'))).getFont().getSize2D();
	}

	/**
	 * The file is read anew on each call so that values the editor has just written are seen.
	 */
	private static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		try (FileReader in = new FileReader(file)) {
			properties.load(in);
		}
		return properties;
	}
}
