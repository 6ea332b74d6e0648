/*
 * Builds an HTML editing container around a BaseEditor and replaces parts of its default
 * behaviour: a separate undo manager, default CSS styles, a reflective copy action, a
 * browser-opening hyperlink handler, a zoom spinner backed by the user profile, and extra toolbar
 * buttons. Default character formatting lives in the user profile under eef, eei, eeu, ees, eec
 * and font. initButtons copies those values into getFontManipulation() and attaches listeners, and
 * initToolBar pushes the manipulation values into the editor kit's input attributes and the
 * toolbar controls. initToolBar runs during construction and again on every mouse click and every
 * released Enter key. The init flag stays false until the first mouse click; until then
 * initToolBar presses toggle buttons itself while actionPerformed ignores those presses, so the
 * stored flags are not flipped.
 */
package de.zalronix.custom.editor;

import com.inet.editor.BaseEditor;
import com.inet.editor.BaseEditorToolBar;
import com.inet.editor.ColorButton;
import com.inet.editor.handler.HyperlinkHandler;
import com.inet.html.InetHtmlDocument;
import com.inet.html.InetHtmlEditorKit;
import com.inet.html.css.CSS;
import com.inet.html.css.Styles;
import com.inet.html.css.TemporaryStyle;
import com.inet.html.image.ImageCache;
import com.inet.html.parser.CssParser;
import com.inet.html.parser.PushReader;

import de.zalronix.base.client.UserProfile;
import de.zalronix.essentials.annotation.Keep;
import de.zalronix.layout.api.ILayout;
import de.zalronix.layout.api.LayoutFactory;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.factories.decorators.DefaultCustomEditorContainer;
import de.zalronix.mediatrix.api.interfaces.IEditorTransferable;
import de.zalronix.mediatrix.api.interfaces.IPrintListener;
import de.zalronix.mediatrix.api.interfaces.IUserProfil;
import de.zalronix.mediatrix.client.util.BrowserLauncher;
import de.zalronix.utils.HTMLConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;

/**
 * Acts as its own ActionListener for the bold, italic and underline toggles, which carry the
 * profile keys eef, eei and eeu as action commands. The full constructor also registers it as the
 * editor's mouse and key listener.
 */
@Keep
public class CustomEditor extends DefaultCustomEditorContainer implements ActionListener {

	/**
	 * Button holding StandardAction, which writes the current toolbar formatting back to the user
	 * profile; the constructor and enableElements both set it invisible.
	 */
	protected final JButton bStandard = new JButton(new StandardAction(new ImageIcon(getClass().getResource("icon/bean.png"))));
	
	/**
	 * The BaseEditor handed to the superclass, read back from mainpanel after construction; all
	 * editor access goes through it.
	 */
	protected BaseEditor baseEditor = null;
	
	/**
	 * False until the first mouse click in the editor. While it is false, initToolBar clicks
	 * toggle buttons itself, and actionPerformed and actionPerformedComponent ignore events, so
	 * those clicks leave getFontManipulation() unchanged.
	 */
	protected boolean init = false;
	
	/**
	 * Set when the font color button is released. The next initToolBar then takes the color from
	 * the button instead of getFontManipulation(), stores it there and clears the flag.
	 */
	protected boolean fontcolor = false;

	protected JPanel toolBarPanel = new JPanel();
	
	/**
	 * Created by initZoomComponent, which must run before addStandardButton adds it to the
	 * toolbar.
	 */
	protected JSpinner fontSizeZoomSpinner = null;
	
	/**
	 * Static, so calls to setText with a caret position are serialized across all instances, not
	 * only within one editor.
	 */
	private static Object lock = new Object();
	
	/**
	 * Toolbar button for the editor's sourcecode action; it stays null when the two-argument
	 * constructor is used.
	 */
	protected JButton sourceBt = null;
	
	/**
	 * Takes the place of BaseEditor's own undo manager on the document and is handed the toolbar's
	 * undo and redo buttons in the constructor.
	 */
	protected final ExtendedUndoManager undoManager = new ExtendedUndoManager();
	
	private EditorCache cache = null;
	
	/**
	 * Minimal setup: it wires only the editor and the image cache, without toolbar, zoom, styles
	 * or the undo manager swap. Locale.setDefault changes the default for the whole JVM, not only
	 * for this editor.
	 */
	public CustomEditor(Locale locale, JFrame parent) {
		super(new BaseEditor(true), locale, parent, null, null, null, null);
	    Locale.setDefault(locale);
		baseEditor = (BaseEditor) mainpanel;
		setEditor(baseEditor.getEditor());
		cache = new EditorCache();
	}
	
	/**
	 * Delegates with an empty customerStyles string, so only the built-in paragraph margin rule is
	 * parsed.
	 */
	public CustomEditor(Locale locale, JFrame parent, IPrintListener printListener, IUserProfil userProfil, File dict, ILayout layout) {
		this(locale, parent, printListener, userProfil, dict, layout, "");
	}

	/**
	 * Full setup. Order matters here: the zoom spinner must exist before addStandardButton adds
	 * it, and initButtons must seed getFontManipulation() from the profile before initToolBar
	 * reads those values.
	 */
	public CustomEditor(Locale locale, JFrame parent, IPrintListener printListener, IUserProfil userProfil, File dict, ILayout layout, String customerStyles) {
		super(new BaseEditor(true), locale, parent, printListener, userProfil, dict, layout);
	    
		baseEditor = (BaseEditor) mainpanel;
	    Locale.setDefault(locale);
	    FontComboBoxPatch.patchToolbar(baseEditor);
	    
		baseEditor.getEditor().setCaretColor(Color.black);
		setEditor(baseEditor.getEditor());
		// Moves undo tracking from BaseEditor's manager to undoManager, so edits on the document
		// present at this point are recorded by the extended manager alone.
		baseEditor.getEditor().getDocument().removeUndoableEditListener(baseEditor.getUndoManager());
		baseEditor.getEditor().getDocument().addUndoableEditListener(undoManager);
		
		// default editor zoom
		initZoomComponent();
		// Runs after initZoomComponent and sets the scale from the global editor.defaultzoom
		// setting. This replaces the profile scale the spinner set up, while the spinner keeps
		// showing the profile value.
		setDefaultZoomScale(false);
		
		// The CSS parser fills defaultStyles, which later becomes the document's persistent
		// styles. Paragraph margins are zeroed first, and any customerStyles text is appended
		// after that rule.
		Styles defaultStyles = new Styles("Default");
		String styles = "p{ margin-top: 0px; margin-bottom: 0px; } ";
		if (customerStyles.length()>0) styles += customerStyles;
		CssParser parser = new CssParser(new PushReader(new StringReader(styles)), defaultStyles,true);
		try { parser.parse(); } catch (IOException e) { e.printStackTrace(); }

		// copy the selection through the client's EditorTransferable
		baseEditor.getEditor().getActionMap().put("copy",new AbstractAction(){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				try{
					Clipboard board = Toolkit.getDefaultToolkit().getSystemClipboard();
					ClassLoader classloader = getClass().getClassLoader();
					// The transferable class is loaded by name through this action's class loader
					// and built with the editor and the current selection bounds; with no
					// selection, start equals end. Any failure, such as the class not being found,
					// is printed and the clipboard keeps its old contents.
					Class<?> cl = classloader.loadClass("de.zalronix.mediatrix.client.dialog.util.EditorTransferable");			
					Constructor<?> constructor = cl.getConstructor(JTextComponent.class,int.class,int.class);					
					IEditorTransferable transferable = (IEditorTransferable)constructor.newInstance(baseEditor.getEditor(),baseEditor.getEditor().getSelectionStart(),baseEditor.getEditor().getSelectionEnd());
					board.setContents(transferable, null);
				}catch (Exception ex) {ex.printStackTrace();}
			}			
			
		});
		baseEditor.setDocumentProperty(InetHtmlDocument.PROPERTY_PERSISTENT_STYLES, defaultStyles);
		// drop the mouse listeners BaseEditor registered on its own
		MouseListener[] mls =  baseEditor.getEditor().getMouseListeners();
		for (int j=0; j<mls.length; j++) {
			// Listeners are matched by their toString text, which for classes without their own
			// toString begins with the class name, so BaseEditor's inner listener classes are
			// caught.
			if (mls[j].toString().indexOf("BaseEditor")>=0) 
				baseEditor.getEditor().removeMouseListener(mls[j]);
		}
		// Stands in for the removed behaviour with a press handler that pulls keyboard focus into
		// the editor.
		baseEditor.getEditor().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				baseEditor.getEditor().requestFocusInWindow();
			}
		});
		baseEditor.getEditor().addMouseListener(this);
		baseEditor.getEditor().addKeyListener(this);
		
		initButtons();
		initToolBar();
		addStandardButton();
		addLinkButton(locale);
		bStandard.setVisible(false);
		// Restyles default toolbar buttons found by name and hands the undo and redo buttons to
		// undoManager. The image tooltip is German when the locale's language is German and
		// English otherwise.
		for (int i=0; i<baseEditor.getToolbar().getComponentCount(); i++) {
			Component c = baseEditor.getToolbar().getComponent(i);
			if (c instanceof JButton && c.getName()!=null) {
				if (c.getName().equals("btnHyperlink")) {
					((JButton)c).setIcon(new ImageIcon(getClass().getResource("icon/edit_verknuepfe.png")));
					((JButton)c).setRolloverIcon(new ImageIcon(getClass().getResource("icon/edit_verknuepfe_ro.png")));
				}
				if (c.getName().equals("btnAddImage")) {
					((JButton)c).setIcon(new ImageIcon(getClass().getResource("icon/edit_bildeinfuegen.png")));
					((JButton)c).setRolloverIcon(new ImageIcon(getClass().getResource("icon/edit_bildeinfuegen_ro.png")));
					((JButton)c).setToolTipText(locale.getLanguage().equals(Locale.GERMAN.getLanguage())?"Grafik einfügen":"Insert image");
				}
				if (c.getName().equals("btnUndo")) { 
					undoManager.setUndoBtn((JButton)c);
				}
				if (c.getName().equals("btnRedo")) { 
					undoManager.setRedoBtn((JButton)c);
				}
			}
		}
		
		cache = new EditorCache();
		
		// Link activation opens the anchor's description text through BrowserLauncher and reports
		// the event as handled; entering and leaving a link return false.
		baseEditor.setCustomHyperlinkHandler(new HyperlinkHandler(){
			public boolean processExited(HyperlinkEvent event) { return false; }
			public boolean processEntered(HyperlinkEvent event) { return false; }
			public boolean processActivated(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					String url = e.getDescription();
					BrowserLauncher.openURL(url);
				}
				return true;
			}
		});
	}

	/**
	 * Adds a hidden toolbar button that opens a text object dialog and turns the current selection
	 * into a link whose href is the text the dialog returns.
	 */
	private void addLinkButton(Locale locale) {
		JButton link = new JButton();
		link.setName("LinkButton");
		link.setToolTipText(locale.getLanguage().equals(Locale.GERMAN.getLanguage())?"Textbaustein verlinken":"Link textobject");
		link.setIcon(new ImageIcon(getClass().getResource("icon/textobjectInsert.png")));
		
		link.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try{
					
					ClassLoader cl = getClass().getClassLoader();
					// The system property de.zalronix.insertTextDialog can replace the dialog class. A
					// replacement needs a public constructor taking a JFrame and a public
					// no-argument getInputText returning a String. It must also be a JDialog,
					// because it is cast to one when it is disposed.
					Class<?> cls = cl.loadClass(System.getProperty("de.zalronix.insertTextDialog","de.zalronix.mediatrix.extension.textobjects.viewer.dialog.TextObjectsDialog"));			
					Constructor<?> constructor = cls.getConstructor(JFrame.class);

					Object dialog = constructor.newInstance(parentFrame);
							    
					Method m = cls.getMethod("getInputText");
					
					// The text is read straight after the constructor returns, so the dialog has
					// to have collected it by then. An empty answer returns before the document is
					// touched.
					String newAnchor = (String)m.invoke(dialog);
					if (newAnchor.length()==0)return;
					
					Document doc = editor.getDocument();
					if (doc instanceof InetHtmlDocument) {
						int start = editor.getSelectionStart();
						int end = editor.getSelectionEnd();
						
						// The selection, which may be empty so that end-start is 0, gets an A
						// element attribute set with the returned text as href. Replace is false,
						// so existing character attributes are merged rather than dropped.
						MutableAttributeSet set = new SimpleAttributeSet();
						set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.A);
						set.addAttribute(HTML.Attribute.HREF, newAnchor);
						((InetHtmlDocument)doc).setCharacterAttributes(start, end-start, set, false);
						// Reloading the editor from its own HTML text rebuilds the document from
						// the new markup; the caret is then put back at the selection start.
						editor.setText(editor.getText());
						editor.setCaretPosition(start);
					}
					((JDialog)dialog).dispose();
					
				}catch (Exception e1) { e1.printStackTrace(); }
			}
		});
		
		baseEditor.getToolbar().add(link);
		link.setVisible(false);
	}

	/**
	 * Builds the zoom spinner from the profile value EditorZoomFaktor, default 1, in steps of 0.1
	 * between 1 and 10. A stored value above 10 is clamped to 10 and written back, so a stored 12
	 * starts the spinner at 10.
	 */
	private void initZoomComponent() {
		final UserProfile  up = UserProfile.getUserProfile();
		final double max = 10, min = 1;
		final double steps = 0.1;
		String upZoom = up.getConstraints("EditorZoomFaktor");
		double defaultValue = Double.valueOf(upZoom != null && !upZoom.isEmpty() ? upZoom : "1");

		if (defaultValue > max) {
			defaultValue = max;
			up.setConstraints("EditorZoomFaktor", String.valueOf(max));
		}


		fontSizeZoomSpinner = new JSpinner(new SpinnerNumberModel(defaultValue, min, max, steps));
		fontSizeZoomSpinner.setToolTipText("Zoom");
		baseEditor.setFontScale((float)defaultValue);
		fontSizeZoomSpinner.addMouseWheelListener(new MouseWheelListener(){
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// A negative wheel rotation, which is wheel up, zooms in, and a positive one zooms
				// out. Each notch changes the zoom by 0.1, so 1.5 with a rotation of -1 becomes
				// 1.6. The steps only happen while the value is below 10 or above 1 respectively,
				// and never go past either.
				if(((Double)fontSizeZoomSpinner.getValue()) < max && e.getWheelRotation() < 0 ||
				   ((Double)fontSizeZoomSpinner.getValue()) > min && e.getWheelRotation() > 0){
					double value = Math.max(min, Math.min(max, (Double)fontSizeZoomSpinner.getModel().getValue()-e.getWheelRotation()*steps));
					fontSizeZoomSpinner.getModel().setValue(value);
				}
			}});
		
		// Every spinner change, whether typed, stepped or from the wheel, applies the scale and
		// stores it in EditorZoomFaktor, where initZoomComponent reads it next time.
		fontSizeZoomSpinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				double value = (Double)fontSizeZoomSpinner.getModel().getValue();
				baseEditor.setFontScale((float) value);
				up.setConstraints("EditorZoomFaktor", String.valueOf(value));
			}});
	}
	
	/**
	 * Picks a font scale from the global editor.defaultzoom string, default "1", unless the system
	 * property of the same name is set. A comma becomes a dot, so "0,5" parses as 0.5. When
	 * inEditableField is true, the profile's EditorZoomFaktor replaces it without the comma
	 * conversion. A value that fails to parse, including a missing profile value, gives 1.0.
	 */
	private void setDefaultZoomScale(Boolean inEditableField) {
		String zoom = API.getClientAPI().getServiceCenterAPI().getGlobalString("editor.defaultzoom", "1");
		zoom = System.getProperty("editor.defaultzoom") !=null ? System.getProperty("editor.defaultzoom") : zoom;
		float zoomScale;
		zoom = zoom.replaceAll(",", "."); //  wegen 0,5 vs. 0.5
		
		if(inEditableField){
			zoom = UserProfile.getUserProfile().getConstraints("EditorZoomFaktor");}
		
		try { zoomScale = Float.parseFloat(zoom); }
		catch(Exception e) { zoomScale = 1.0f; }
		baseEditor.setFontScale(zoomScale);		
		
	}

	/**
	 * Appends the source code button, the StandardAction button and the zoom spinner to the end of
	 * the toolbar, in that order.
	 */
	private void addStandardButton() {
		sourceBt = new JButton(baseEditor.getEditor().getActionMap().get("sourcecode"));
		// Blank text, so the button shows only the icon instead of the action's name.
		sourceBt.setText("");
		sourceBt.setIcon(new ImageIcon(getClass().getResource("icon/neuklammerfile.png")));
		baseEditor.getToolbar().add(sourceBt);
		baseEditor.getToolbar().add(bStandard);
		baseEditor.getToolbar().add(fontSizeZoomSpinner);	
	}

	public void setEditable(boolean b) {
		baseEditor.setEditable(b);
	}

	/**
	 * Enabling maps to editability alone.
	 */
	public void setEnabled(boolean b) {
		setEditable(b);
	}

	/**
	 * Turns newlines into <br> and sets the text straight on the editor pane, without the caret
	 * handling of the two-argument variant.
	 */
	public void setText(String text) {
		baseEditor.getEditor().setText(text.replaceAll("\n", "<br>"));
	}

	public void setText(String text, int caretPos) {
		synchronized (lock) {
			// One-shot listener: it removes itself on the first load and clamps the caret to the
			// document length, so caretPos 50 in a 20-character document lands at 20.
			baseEditor.addTextLoadListener(new BaseEditor.TextLoadListener() {
				@Override
				public void notifyTextLoaded(Document document) {
					System.err.println(baseEditor.getEditor().getText());
					baseEditor.removeTextLoadListener(this);
					baseEditor.getEditor().setCaretPosition(Math.min(caretPos, document.getLength()));
				}
			});
			// Newlines must become <br> before whitespace becomes &nbsp;, because otherwise \n
			// would already have been turned into &nbsp;. Every whitespace character, including
			// tabs, becomes one &nbsp;.
			baseEditor.setText(text.replaceAll("\n", "<br>").replaceAll("\\s", "&nbsp;"), true);
		}
	}

	/**
	 * Switches the editor, its editability and the toolbar together, and hides bStandard in both
	 * cases.
	 */
	public void enableElements(boolean b) {
		baseEditor.setEnabled(b);
		baseEditor.setEditable(b);
		baseEditor.getToolbar().setEnabled(b);
		bStandard.setVisible(false);
	}

	/**
	 * Undo and redo fire only when Ctrl is the sole modifier, so Ctrl+Shift+Z does not match. A
	 * released Enter reruns initToolBar, refreshing the input attributes after a line break.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getModifiers()==KeyEvent.CTRL_MASK) {
			if (e.getKeyCode()==KeyEvent.VK_Z) undoManager.undo();
			if (e.getKeyCode()==KeyEvent.VK_Y) undoManager.redo();
		}
		if (e.getKeyCode()==KeyEvent.VK_ENTER) initToolBar();
	}

	public String getName() {
		return "jwebengine";
	}
	
	public boolean isHtml() {
		return true;
	}

	/**
	 * initToolBar runs before init is set, so the first click still lets initToolBar press
	 * unselected toggle buttons; from then on init stays true.
	 */
	public void mouseClicked(MouseEvent event) {
		super.mouseClicked(event);
		initToolBar();
		init = true;
	}

	public void mouseReleased(MouseEvent event) {
		super.mouseReleased(event);
	}

	public boolean isEditable() {
		return baseEditor.getEditor().isEditable();
	}

	public boolean isEnabled() {
		return baseEditor.getEditor().isEnabled();
	}

	/**
	 * Copies the live toolbar state into the profile: each toggle's selection as 1 or 0 under eef,
	 * eeu and eei, the font size combo parsed as an integer under ees, the family under font and
	 * the color button's RGB under eec. These are the values initButtons and initToolBar read
	 * back.
	 */
	class StandardAction extends AbstractAction {		 
		private static final long serialVersionUID = -5131294439886835467L;

		public StandardAction(Icon icon) {
			super("", icon);
		}

		public void actionPerformed(ActionEvent event) {						
			Component [] comps = baseEditor.getToolbar().getComponents();
			for (int i = 0; i < comps.length; i++) {
				Component comp = comps[i];
				if (comp instanceof JToggleButton) {
					if (isBoldButton(comp,i))userProfil.setCheck("eef",((JToggleButton)comp).isSelected()?1:0);
					else if (isUnderlineButton(comp,i))userProfil.setCheck("eeu",((JToggleButton)comp).isSelected()?1:0);
					else if (isItalicButton(comp,i))userProfil.setCheck("eei",((JToggleButton)comp).isSelected()?1:0);
				} else if (comp instanceof JComboBox) {
					if (isSizeButton(comp,i)) userProfil.setNumber("ees",Integer.parseInt(((JComboBox)comp).getSelectedItem().toString()));
					else if (isFontFamilyButton(comp,i)) userProfil.putProperty("font",((JComboBox)comp).getSelectedItem().toString());
				} else if (isColorButton(comp,i)) {
					userProfil.setNumber("eec",((ColorButton)comp).getColor().getRGB());
				}
			}
		}
	}

	/**
	 * Applies the formatting in getFontManipulation() to the editor kit's input attributes, which
	 * style the next typed text, and syncs the matching controls. Toggle buttons are handled only
	 * while not already selected, and only for features whose profile check is 1.
	 */
	public void initToolBar() {		
		Component [] comps = baseEditor.getToolbar().getComponents();
		StyledEditorKit ek = (StyledEditorKit)baseEditor.getEditor().getEditorKit();
		MutableAttributeSet mas = ek.getInputAttributes();

		for (int i = 0; i < comps.length; i++) {
			Component comp = comps[i];
			
			if (comp instanceof JToggleButton && !((JToggleButton)comp).isSelected()) {
				if (isBoldButtonSelected(comp,i))  {
					// Before the first mouse click the button is pressed here; actionPerformed
					// ignores this click while init is false.
					if (!init)((JToggleButton)comp).doClick();
					CSS.setFontWeight(mas, getFontManipulation().isBold());
					((JToggleButton)comp).setSelected(getFontManipulation().isBold());
				}else if (isItalicButtonSelected(comp,i)) {
					if (!init)((JToggleButton)comp).doClick();
					CSS.setFontStyle(mas, getFontManipulation().isItalic());
					((JToggleButton)comp).setSelected(getFontManipulation().isItalic());
				}else if (isUnderlineButtonSelected(comp,i)) {
					if (!init)((JToggleButton)comp).doClick();
					CSS.setTextDecoration(mas, getFontManipulation().isUnderline()?1:0);
					((JToggleButton)comp).setSelected(getFontManipulation().isUnderline());
				}
			} else if (comp instanceof JComboBox) {
				// The font size is skipped when ees is -1 or the manipulation size is 0; the
				// family is applied only when it is non-empty.
				if (isSizeButtonSelected(comp,i) && getFontManipulation().getSize()!=0) {					
					CSS.setFontSizePT(mas, getFontManipulation().getSize());
					((JComboBox)comp).setSelectedItem(getFontManipulation().getSize());
				} else if (isFontFamilyButton(comp,i) && getFontManipulation().getFamily().length()>0) {
					((JComboBox)comp).setSelectedItem(getFontManipulation().getFamily());
					CSS.setFontFamily(mas, getFontManipulation().getFamily());
				}
			} else if (isColorButtonSelected(comp,i)) {				
				// Without a pending button change, the color comes from getFontManipulation().
				// After one, the button's color is used, copied into getFontManipulation() and the
				// flag cleared, so the button's choice wins exactly once.
				int color = !fontcolor ? getFontManipulation().getColor() : ((ColorButton)comp).getColor().getRGB();
				Color col = new Color(color);				
				((ColorButton)comp).setColor(col);
				CSS.setTextColor(mas, col);
				if (fontcolor){getFontManipulation().setColor(color);fontcolor=false;}
			}
		}		
	}

	/**
	 * A stored eec of 0 counts as no color. Colors saved through getRGB keep their alpha bits, so
	 * opaque black is stored as -16777216, not 0.
	 */
	private boolean isColorButtonSelected(Component comp, int i) {
		return comp instanceof ColorButton && userProfil.getNumber("eec")!=0 && isColorButton(comp,i);
	}

	/**
	 * A size of -1 counts as unset here; initButtons also treats 0 as unset.
	 */
	private boolean isSizeButtonSelected(Component comp, int i) {
		return userProfil.getNumber("ees")!=-1 && isSizeButton(comp,i);
	}

	/**
	 * The three style checks require the profile flag to be exactly 1 before the button type is
	 * tested.
	 */
	private boolean isUnderlineButtonSelected(Component comp, int i) {
		return userProfil.getCheck("eeu")==1 && isUnderlineButton(comp,i);
	}

	private boolean isItalicButtonSelected(Component comp, int i) {
		return userProfil.getCheck("eei")==1 && isItalicButton(comp,i);
	}

	private boolean isBoldButtonSelected(Component comp, int i) {
		return userProfil.getCheck("eef")==1 && isBoldButton(comp,i);
	}

	/**
	 * Adds nothing; no buttons are contributed through these lists.
	 */
	protected void addButtons(List<Component> firstButtons, List<Component> secondButtons, List<Component> thirdButtons) {
	}

	/**
	 * Walks the toolbar once and, for each feature with a stored profile value, seeds
	 * getFontManipulation() and attaches a listener. Controls without a stored value get no
	 * listener, so their later changes are not tracked in getFontManipulation(). The walk also
	 * swaps the image action and hides the format button.
	 */
	private void initButtons() {
		Component [] comps = baseEditor.getToolbar().getComponents();
		for (int i = 0; i < comps.length; i++) {
			Component comp = comps[i];
			if (comp instanceof JToggleButton && !((JToggleButton)comp).isSelected()) {
				if (isBoldButtonSelected(comp,i)) {
					getFontManipulation().setBold(userProfil.getCheck("eef")==1);
					((JToggleButton)comp).setActionCommand("eef");
					((JToggleButton)comp).addActionListener(this);
				}else if (isItalicButtonSelected(comp,i)) {
					getFontManipulation().setItalic(userProfil.getCheck("eei")==1);
					((JToggleButton)comp).setActionCommand("eei");
					((JToggleButton)comp).addActionListener(this);
				}else if (isUnderlineButtonSelected(comp,i)) {
					getFontManipulation().setUnderline(userProfil.getCheck("eeu")==1);
					((JToggleButton)comp).setActionCommand("eeu");
					((JToggleButton)comp).addActionListener(this);
				}				
			} else if (comp instanceof JComboBox) {
				if (isSizeButtonSelected(comp,i) && userProfil.getNumber("ees")!=0) {
					getFontManipulation().setSize(userProfil.getNumber("ees"));
					((JComboBox)comp).setActionCommand("ees");	
					((JComboBox)comp).addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							actionPerformedComponent(e,comp);							
						}					
					});
				} else if (isFontFamilyButton(comp,i) && userProfil.getProperty("font")!=null) {
					getFontManipulation().setFamily(userProfil.getProperty("font"));
					((JComboBox)comp).setActionCommand("font");					
					((JComboBox)comp).addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							actionPerformedComponent(e,comp);
						}					
					});
				}
			} else if (isColorButton(comp,i)) {
				// The color button is seeded from eec unconditionally and records the chosen color
				// on mouse release, setting fontcolor so the next initToolBar uses it.
				getFontManipulation().setColor(userProfil.getNumber("eec"));
				((ColorButton)comp).addMouseListener(new MouseAdapter(){
					public void mouseReleased(MouseEvent event) {
						getFontManipulation().setColor(((ColorButton)comp).getColor().getRGB());
						fontcolor = true;
					}					
				});
			} else if (isAddImageButton(comp,i)) {
				((JButton)comp).removeActionListener(((JButton)comp).getAction());
				// With the button's original Action removed as a listener above,
				// CustomAddImageAction handles clicks instead, supplying the icon and reporting
				// through a GUIListener on this editor.
				CustomAddImageAction addImageAction = new CustomAddImageAction();
				((JButton)comp).addActionListener(addImageAction);
				((JButton)comp).setIcon(addImageAction.getIcon());
				addImageAction.setGuiListener(new GUIListener(this));
				
			} else if (isFormatButton(comp,i)) {
				comp.setVisible(false);
			} 
		}
	}

	/**
	 * Each click on a tracked toggle flips the matching flag, keyed by the action command set in
	 * initButtons; before the first mouse click nothing changes.
	 */
	public void actionPerformed(ActionEvent e) {
		if (init) {
			if (e.getActionCommand().equals("eef")) {
				getFontManipulation().setBold(!getFontManipulation().isBold());
			}else if (e.getActionCommand().equals("eei")) {
				getFontManipulation().setItalic(!getFontManipulation().isItalic());
			}else if (e.getActionCommand().equals("eeu")) {
				getFontManipulation().setUnderline(!getFontManipulation().isUnderline());
			}
		}        
	}
	
	/**
	 * Reads the combo's selected item into size or family, keyed by the action command; the size
	 * item must parse as an integer.
	 */
	public void actionPerformedComponent(ActionEvent e, Component component) {
		if (init) {
			if (e.getActionCommand().equals("ees")) {
				getFontManipulation().setSize(Integer.parseInt(((JComboBox)component).getSelectedItem().toString()));
			} else if (e.getActionCommand().equals("font")) {
				getFontManipulation().setFamily(((JComboBox)component).getSelectedItem().toString());				
			} else if (e.getActionCommand().equals("eec")) {
				getFontManipulation().setColor(((ColorButton)component).getColor().getRGB());				
			}
		}
	}
	
	/**
	 * Toolbar controls are identified by type and by a name matching a
	 * BaseEditorToolBar.DEFAULT_COMPONENTS constant; a component without a name never matches.
	 */
	private boolean isColorButton(Component comp,int i) {
		return comp instanceof ColorButton && comp.getName()!=null && comp.getName().equals(BaseEditorToolBar.DEFAULT_COMPONENTS.ddbFontColor.name());
	}
	
	private boolean isAddImageButton(Component comp,int i) {
		return comp instanceof JButton && comp.getName()!=null && comp.getName().equals(BaseEditorToolBar.DEFAULT_COMPONENTS.btnAddImage.name());
	}
	
	private boolean isFormatButton(Component comp,int i) {
		return comp instanceof JButton && comp.getName()!=null && comp.getName().equals(BaseEditorToolBar.DEFAULT_COMPONENTS.btnChangeFormat.name());
	}
	
	private boolean isFontFamilyButton(Component comp,int i) {
		return comp instanceof JComboBox && comp.getName()!=null && comp.getName().equals(BaseEditorToolBar.DEFAULT_COMPONENTS.cmbFontFamily.name());
	}
	
	private boolean isSizeButton(Component comp,int i) {
		return comp instanceof JComboBox && comp.getName()!=null && comp.getName().equals(BaseEditorToolBar.DEFAULT_COMPONENTS.cmbFontSize.name());
	}

	/**
	 * Showing the toolbar also resets the scale from the profile's EditorZoomFaktor through
	 * setDefaultZoomScale(true); hiding it leaves the scale as it is.
	 */
	public void setToolBarVisible(boolean b) {
		if (b) setDefaultZoomScale(b);
		baseEditor.getToolbar().setVisible(b);
	}
	
	private boolean isItalicButton(Component comp,int i) {
		return comp instanceof JToggleButton && comp.getName()!=null && comp.getName().equals(BaseEditorToolBar.DEFAULT_COMPONENTS.btnItalic.name());
	}
	
	private boolean isUnderlineButton(Component comp,int i) {
		return comp instanceof JToggleButton && comp.getName()!=null && comp.getName().equals(BaseEditorToolBar.DEFAULT_COMPONENTS.btnUnderline.name());
	}
	
	private boolean isBoldButton(Component comp,int i) {
		return comp instanceof JToggleButton && comp.getName()!=null && comp.getName().equals(BaseEditorToolBar.DEFAULT_COMPONENTS.btnBold.name());
	}

	@Override
	public void insert(final String insert, final int caret) {
		InetHtmlDocument document = (InetHtmlDocument) baseEditor.getEditor().getDocument();

		String bodyHtml = HTMLConverter.getBodyContent(insert).replaceAll("\n", "<br>");

		document.insertHTML(bodyHtml,caret);
	}

	@Override
	public void startRollbackpoint() {
		undoManager.startRollbackPoint();
	}

	public void stopRollbackPoint() {
		undoManager.stopRollbackPoint();
	}
	
	public JToolBar getToolBar(){
		return baseEditor.getToolbar();
	}
	
	/**
	 * Shows or hides the source button and binds or unbinds the shortcut key plus U to the
	 * sourcecode action in the editor's own input map, so the button and the key are switched
	 * together.
	 */
	public void setHtmlEditActionEnabled(boolean b) {
		sourceBt.setVisible(b);
		
		if(!b){
			baseEditor.getEditor().getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_U, InetHtmlEditorKit.SHORTCUT_KEY_MASK));
		}else{
			baseEditor.getEditor().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_U, InetHtmlEditorKit.SHORTCUT_KEY_MASK), baseEditor.getEditor().getActionMap().get("sourcecode"));
		}

	}

	@Override
	public String getText() {
		return baseEditor.getText();
	}
	
	/**
	 * Only type 0 adds anything: a toggle button whose selection follows the caret. It is selected
	 * when the parent element of the character element at either the mark or the dot carries the
	 * temporary background color #00ff00; a missing attribute becomes "null" and never matches.
	 * Clicks go to MBodyActionListener.
	 */
	public void addComponent(int type) {
		if (getToolBar() !=null &  type==0) {
			final JToggleButton mbodyButton = new JToggleButton(LayoutFactory.getLayout().getIcon("TEMPLATE_MBODY"));
			
			getEditorPane().addCaretListener(new CaretListener(){
			@Override
			public void caretUpdate(CaretEvent e) {
				StyledDocument document = (StyledDocument) getDocument();
				Element markElement = document.getCharacterElement(e.getMark());
				AttributeSet markParentAttributes = markElement.getParentElement().getAttributes();
				Object markAttribute = markParentAttributes.getAttribute(TemporaryStyle.Attribute.BACKGROUND_COLOR);
				
				Element dotElement = document.getCharacterElement(e.getDot());
				AttributeSet dotParentAttributes = dotElement.getParentElement().getAttributes();
				Object dotAttribute = dotParentAttributes.getAttribute(TemporaryStyle.Attribute.BACKGROUND_COLOR);
				
				mbodyButton.setSelected(String.valueOf(markAttribute).equals("#00ff00") ||
										String.valueOf(dotAttribute).equals("#00ff00"));
			}});
			
			mbodyButton.addActionListener(new MBodyActionListener(this));
			getToolBar().add(mbodyButton);
		}
	}
	
	
	 
	/**
	 * Looks up images by name in the shared ImageCache instance through the inner EditorCache.
	 */
	public Image getEmbeddedImage(String name){
		return getCache().getImage(name);
	}
	
	public EditorCache getCache(){
		return cache;
	}
	
	private class EditorCache{
		public Image getImage(String name){
			return ImageCache.getStaticInstance().getCachedImage(name, null);
		}
	}

}
