/*
 * Tests the add-image toolbar button through the Gui helpers: the chooser's title and filter, the
 * image that replaces a selection, the remembered directory and the case without a chooser. Each
 * test builds its own editor in a shown window, and files live in a per-test temporary folder.
 */
package de.zalronix.custom.editor;

import static de.zalronix.custom.editor.Gui.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.html.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The add-image button of the toolbar. */
public class AddImageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private CustomEditor editor;

	private void openEditor(Locale locale) {
		editor = open(locale, "");
	}

	/** Presses the button as a user does and returns the chooser it shows. */
	private JFileChooser press() throws Throwable {
		// Clicked by invokeLater, not edt, because the modal chooser holds the event thread until
		// it closes; await then finds its dialog from the test thread.
		SwingUtilities.invokeLater(() -> find(editor, JButton.class, "btnAddImage").doClick());
		return find(await(JDialog.class), JFileChooser.class, null);
	}

	@Test
	public void chooserOffersOnlyImageFilesInTheLocalesLanguage() throws Throwable {
		edt(() -> openEditor(Locale.GERMAN));
		JFileChooser chooser = press();
		edt(() -> {
			assertEquals("Grafik einfügen", chooser.getDialogTitle());
			FileFilter filter = chooser.getFileFilter();
			assertEquals(1, chooser.getChoosableFileFilters().length);
			assertEquals("Bilddateien (GIF, JPEG, JPG, PNG)", filter.getDescription());
			File[] files = new File[5];
			String[] names = { "a.PNG", "b.gif", "c.txt", "noext", ".png" };
			for (int i = 0; i < names.length; i++) files[i] = folder.newFile(names[i]);
			// The filter keeps directories so the chooser can browse, and matches extensions
			// regardless of case, so a.PNG passes while c.txt, a name without extension and the
			// bare .png are refused.
			assertTrue(filter.accept(folder.getRoot()) && filter.accept(files[0]) && filter.accept(files[1]));
			assertFalse(filter.accept(files[2]) || filter.accept(files[3]) || filter.accept(files[4]));
			chooser.cancelSelection();
			Locale.setDefault(Locale.ENGLISH);
		});
	}

	@Test
	public void aChosenPngTakesThePlaceOfTheSelection() throws Throwable {
		File png = folder.newFile("picture.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		edt(() -> {
			openEditor(Locale.ENGLISH);
			editor.setText("<p>a-b</p>");
			int dash = text(editor).indexOf('-');
			editor.getEditorPane().select(dash, dash + 1);
		});
		JFileChooser chooser = press();
		edt(() -> {
			chooser.setSelectedFile(png);
			chooser.approveSelection();
		});
		String src = png.toURI().toString();
		edt(() -> {
			assertTrue(editor.getText().contains("a<img src=\"" + src + "\">b"));
			// The offset just after 'a' holds the image element, so its view must be an ImageView;
			// the embedded image keeps the 4-pixel width written above, and an unknown source
			// gives null.
			assertTrue(viewAt(editor.getEditorPane(), text(editor).indexOf('a') + 1) instanceof ImageView);
			assertEquals(4, editor.getEmbeddedImage(src).getWidth(null));
			assertNull(editor.getEmbeddedImage("unknown.png"));
			openEditor(Locale.ENGLISH);
		});
		// A new editor's chooser opens in the folder of the last chosen file, and approving a file
		// that does not exist inserts no image.
		JFileChooser next = press();
		edt(() -> {
			assertEquals(folder.getRoot(), next.getCurrentDirectory());
			next.setSelectedFile(new File(folder.getRoot(), "gone.png"));
			next.approveSelection();
		});
		edt(() -> assertFalse(editor.getText().contains("<img")));
	}

	/**
	 * The timeout turns a hang into a failure: if a modal chooser appeared, this doClick on the
	 * event thread would block until it closed.
	 */
	@Test(timeout = 30000)
	public void withAnotherTransferHandlerThereIsNoChooser() throws Throwable {
		edt(() -> {
			openEditor(Locale.ENGLISH);
			editor.getEditorPane().setTransferHandler(null);
			find(editor, JButton.class, "btnAddImage").doClick();
			assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
		});
	}
}
