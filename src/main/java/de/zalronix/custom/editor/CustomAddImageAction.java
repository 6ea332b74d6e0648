/*
 * Adds an image to an HTML editor from a file the user picks. The action first finds the target
 * text component, then shows a file chooser that lists only known image types. An optional GUI
 * listener may replace the chosen file and is told about it. The file is then imported through the
 * editor's InetHtmlTransferHandler over the current selection. The folder of the last pick is kept
 * in a static field, so every instance reopens the chooser there.
 */
package de.zalronix.custom.editor;

import com.inet.editor.BaseEditor;
import com.inet.editor.HtmlEditorUtils;
import com.inet.html.InetHtmlEditorKit;
import com.inet.html.InetHtmlTransferHandler;

import de.zalronix.mediatrix.api.factories.decorators.DefaultCustomEditorContainer;
import de.zalronix.mediatrix.api.interfaces.IEditorGUIListener;
import de.zalronix.mediatrix.modules.tools.logger.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;

public class CustomAddImageAction  extends HTMLEditorKit.HTMLTextAction implements IEditorGUIListener {

	
	private static final long serialVersionUID = 2846106277092938788L;
	ImageIcon imageIcon = null;
	/**
	 * Static, so it is shared by all instances; it stays null until the first approved choice with
	 * a parent folder.
	 */
	private static File lastDir = null;
	
	/**
	 * Optional; while it is null, the chosen file goes straight to the import.
	 */
	DefaultCustomEditorContainer.GUIListener listener = null;
	
	/**
	 * Simple action to add an image to the HTML code.
	 */
	public CustomAddImageAction() {
		super("addimage");

		putValue(SHORT_DESCRIPTION, HtmlEditorUtils.getTranslation("addimage"));
		putValue(NAME, HtmlEditorUtils.getTranslation("addimage"));
		// The class loader path has no leading slash. If the resource is absent, the icon stays
		// null and the action shows no icon.
		URL iconUrl= getClass().getClassLoader().getResource("com/inet/editor/images/addimage.png");
		if (iconUrl != null) {
			imageIcon = new ImageIcon(iconUrl);
		}
		putValue(SMALL_ICON, imageIcon);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, InetHtmlEditorKit.SHORTCUT_KEY_MASK));
	}

	public void setGuiListener(DefaultCustomEditorContainer.GUIListener listener) {
		this.listener = listener;
	}

	public void insertLocalImage(File file) throws IOException,
			BadLocationException, RuntimeException {
		
	}

	public ImageIcon getIcon() {
		return imageIcon;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		Container cont = null;
		Object obj = ev.getSource();
		if(obj instanceof Component){
			Component comp = (Component) obj;
			JTextComponent editor = getEditor(ev);
			
			// When getEditor finds nothing, climb from the event source through its parents until
			// a BaseEditor or a JTextComponent is reached. A popup menu is left via its invoker,
			// so a menu item leads to the JPopupMenu and then to the editor that opened it. If no
			// match is found, editor stays null.
			if(editor == null && comp instanceof Container){
				cont = (Container) comp;
				while(cont != null && !(cont instanceof BaseEditor) && !(cont instanceof JTextComponent)){
					if(cont instanceof JPopupMenu){
						obj = ((JPopupMenu) cont).getInvoker();
						if(obj instanceof Container){
							cont = (Container) obj;
						}else{
							cont = null;
						}
						continue;
					}
					if(cont.getParent() == null){
						break;
					}
					cont = cont.getParent();
				}
				if (cont != null && cont instanceof BaseEditor) {
					editor = ((BaseEditor) cont).getEditor();
				}
				if (cont != null && cont instanceof JTextComponent) {
					editor = (JTextComponent) cont;
				}
			}
			
			// Only editors with the inet transfer handler can import files. Any other case gets
			// the look-and-feel error feedback instead of a dialog.
			if (editor != null && editor.getTransferHandler() instanceof InetHtmlTransferHandler) {
				JFileChooser jfc = new JFileChooser();
				
				if (lastDir != null) {
					jfc.setCurrentDirectory(lastDir);
				}
				
				jfc.setAcceptAllFileFilterUsed(false);
				jfc.setDialogTitle(HtmlEditorUtils.getTranslation("addimage"));
				jfc.setDialogType(JFileChooser.OPEN_DIALOG);
				jfc.setMultiSelectionEnabled(false);
				// Directories stay selectable so the user can navigate. A chosen directory fails
				// the isFile check below and is not imported.
				jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				jfc.setFileFilter(new FileFilter() {
					public String getDescription() {
						// The label is the translated word followed by the image types in upper
						// case, separated by commas; for example, types png and gif give "(PNG,
						// GIF)".
						StringBuffer buffer = new StringBuffer(HtmlEditorUtils.getTranslation("imagefiles"));
						buffer.append(" (");
						int i= 0;
						for (String str : InetHtmlTransferHandler.IMAGE_TYPES) {
							if (i > 0) buffer.append(", ");
							buffer.append(str.toUpperCase());
							i++;
						}
						buffer.append(")");
						return buffer.toString();
					}
					public boolean accept(File file) {
						if (file.isDirectory()) return true;
						if (file.isFile()) {
							String name = file.getName();
							// index > 0 rejects names with no dot and names whose only dot comes
							// first, such as ".png". The extension is compared in lower case, so
							// "A.PNG" matches png.
							int index = name.lastIndexOf('.');
							if (index > 0) {
								String text = name.substring(index+1);
								if (text != null && text.length() > 0) {
									if (InetHtmlTransferHandler.IMAGE_TYPES.contains(text.toLowerCase())) {
										return true;
									}
								}
							}
						}
						return false;
					}
					
				});

				// use the enclosing scroll pane (or the topmost container) as dialog parent
				Container dialogParent = editor;
				while (dialogParent != null && !(dialogParent instanceof JScrollPane) && dialogParent.getParent() != null) dialogParent = dialogParent.getParent();
						
				int returnVal = jfc.showOpenDialog(dialogParent);
				InetHtmlTransferHandler transferHandler = (InetHtmlTransferHandler) editor.getTransferHandler();
				if(returnVal ==JFileChooser.APPROVE_OPTION){
					File file = jfc.getSelectedFile();
					File parentFile = file.getParentFile();
					if (parentFile != null) {
						lastDir = parentFile;
					}
					
					
					// manipulateFile may return a different file, and that file is passed to
					// insertLocalImage. If either call throws, the error is logged and the import
					// below still runs with the file last assigned.
					if (listener != null) {
						try {
							file = listener.manipulateFile(file);
							
							listener.insertLocalImage(file);
						} catch (Exception e) {
							Log.exception(e);
						}
					}
					
					// A null result, a missing or unreadable file, or a directory ends the action
					// without importing.
					if (file != null && file.exists() && file.canRead() && file.isFile()) {
						Caret caret = editor.getCaret();
						// we have a selection, so take the greater value as the end position ...
						int endPos = Math.max(caret.getMark(), caret.getDot());
						// ... and the lesser value as the begin position.
						int beginPos = Math.min(caret.getMark(), caret.getDot());
						// The ordered range replaces the selection. With no selection, mark equals
						// dot, so the image is inserted at the caret.
						transferHandler.importFile(file, editor.getDocument(), beginPos, endPos, false, true);
					}
				}
			}else{
				UIManager.getLookAndFeel().provideErrorFeedback(null);
			}
		}
	}
	
	public File manipulateFile(File in) {
		return in;
	}
}
