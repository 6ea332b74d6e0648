package de.zalronix.custom.editor;

import de.zalronix.base.client.UserProfile;
import de.zalronix.layout.api.LayoutFactory;

import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Does the host client's part: opens a window with a CustomEditor for the user's profile.
 */
public class CustomEditorExample {

	public static void main(String[] args) {
		// Swing components are made on the event thread.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("CustomEditor");
			CustomEditor editor = new CustomEditor(Locale.getDefault(), frame, null, UserProfile.getUserProfile(), null, LayoutFactory.getLayout());
			editor.addComponent(0);
			frame.add(editor);
			// Closing this window ends the whole JVM.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setSize(800, 600);
			frame.setVisible(true);
		});
	}
}
