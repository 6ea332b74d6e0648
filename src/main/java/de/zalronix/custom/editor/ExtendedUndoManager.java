/*
 * Groups document edits into compound steps held in a list, with a pointer at the last step that
 * is done. undo and redo move the pointer, run that step, and enable or disable the optional undo
 * and redo buttons to match. A run of typed characters at adjacent offsets joins one step. A jump,
 * a space, a newline, a non-empty removal, or the first edit after an undo opens a new step.
 * startRollbackPoint and stopRollbackPoint bracket a span whose edits all join one step.
 */
package de.zalronix.custom.editor;

import de.zalronix.mediatrix.modules.tools.logger.Log;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class ExtendedUndoManager extends UndoManager {

	
	private static final long serialVersionUID = 5112904476431661499L;
	private final List<ExtendedCompoundEdit> edits = new ArrayList<>();
    private ExtendedCompoundEdit current = null;
    /**
     * Index of the last done step; -1 means nothing can be undone, and entries above the pointer
     * can be redone.
     */
    private int pointer = -1;
    private boolean isUndo = false;
    /**
     * Offset of the previous edit, used to tell whether the next insert directly follows it.
     */
    private int pos = -1;
    private boolean isRollbackActive = false;
    /**
     * Set once a newline is inserted, so the next edit opens a fresh step and the newline stays a
     * step of its own.
     */
    private boolean isNewLine = false;
    private JButton undoBtn = null;
    private JButton redoBtn = null;
    
    
	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		try {
			boolean isToCreateNew = false;
			String text = null;

			UndoableEdit edit = e.getEdit();
			// A removal reads no text, so text stays null and that clause alone asks for a new
			// step.
			AbstractDocument.DefaultDocumentEvent ev = (AbstractDocument.DefaultDocumentEvent) edit;
			Document document = ev.getDocument();
			int start = ev.getOffset();
			int length = ev.getLength();
			if (ev.getType().equals(DocumentEvent.EventType.INSERT)) {
				text = document.getText(start, length);
			}

			// Typing "a" at offset 5 and then "b" at 6 gives 6 - 5 = 1, so "b" merges into the
			// current step; "b" at 7 would open a new one. The second clause keeps a zero-length
			// removal in the existing step.
			if ((current == null || text == null || (start - pos) != 1 || edits.size() <= 0 || text.equals("\n") || text.equals(" ") || isUndo) && (!ev.getType().equals(DocumentEvent.EventType.REMOVE) || length != 0 || current == null)) {
				isToCreateNew = true;
				isUndo = false;
			}

			pos = start;
			
			// While a rollback span is active no step is opened, so every edit lands in the step
			// created by startRollbackPoint.
			if (!isRollbackActive) {
				if (isNewLine || isToCreateNew) {
					createCompoundEdit();
					isNewLine = false;
				}

				if (text != null && text.equals("\n")) {
					isNewLine = true;
				}
			}
			
			current.addEdit(edit);
		} catch (BadLocationException ex) {
			Log.logerror(ex);
		}

	}

	private void clearVec() {
		// Drops the redoable steps above the pointer, so a new step after an undo discards the
		// redo history.
		while (pointer < edits.size() - 1) {
			edits.remove(edits.size() - 1);
		}
	}
	
	
	public void createCompoundEdit() {
		clearVec();
		if(current != null ){
			enabledDisabledButtons(undoBtn, true, redoBtn, false);
		}
		current = new ExtendedCompoundEdit();
		edits.add(current);
		// After clearVec, the new step is the last entry and pointer equals edits.size() - 1.
		pointer++;
	}
	
	@Override
	public void undo() throws CannotUndoException {
		
		
		if(canUndo()){
			// Post-decrement: the step at pointer is undone, and pointer then moves to the step
			// below it.
			ExtendedCompoundEdit edit = edits.get(pointer--);
			if (edit.canUndo()) edit.undo();
			isUndo = true;
			// The buttons are optional: the demo in main has none.
			enabledDisabledButtons(undoBtn, canUndo(), redoBtn, true);
		} 
		// Once pointer is below 0, nothing is left to undo.
		if(pointer < 0){
			enabledDisabledButtons(undoBtn, false, redoBtn, true);
		}
	}
	
	@Override
	public void redo() throws CannotRedoException {
		boolean isLastRedo = false;
		
		if (canRedo()) {
			// Pre-increment: pointer first moves to the next undone step, which is then redone.
			ExtendedCompoundEdit edit = edits.get(++pointer);
			if (edit.canRedo()) edit.redo();
		} 
		if(pointer == edits.size()-1){
			isLastRedo = true;
		}

		enabledDisabledButtons(undoBtn, true, redoBtn, !isLastRedo);
	}
	
	@Override
	public boolean canUndo() {
		return pointer >= 0;
	}
	
	@Override
	public boolean canRedo() {
		return edits.size() > 0 && pointer < edits.size() - 1;
	}
	
	/**
	 * Inner class which extends the <code>CompoundEdit</code> to be able inform the UndoManager about the current state of this Object.
	 */	
	class ExtendedCompoundEdit extends CompoundEdit {
		private static final long serialVersionUID = 3646556340929798356L;
		/**
		 * True after this step is undone; canUndo and canRedo read this flag.
		 */
		private boolean isUnDone = false;
		 
		public boolean isUnDone() {
			return isUnDone;
		}

		public void setUnDone(boolean isUnDone) {
			this.isUnDone = isUnDone;
		}
		
		/**
		 * Here edits is the vector inherited from CompoundEdit, which hides the manager's list, so
		 * this counts the edits inside this step.
		 */
		public int getLength(){
			return edits.size();
		}
	
		
	    public void undo() throws CannotUndoException {
	    	super.undo();
	        isUnDone = true;
	    }

	    public void redo() throws CannotRedoException {
	    	super.redo();
	        isUnDone = false;
	    }
		    
	    public boolean canUndo() {
	        return edits.size() > 0 && !isUnDone;
	    }
	    
	    public boolean canRedo() {
	        return edits.size() > 0 && isUnDone;
	    }
	    
	    
	    public Vector<UndoableEdit> getEdits (){
	    	return edits;
	    }
	}
	
	public static void main(String[] args) {
		JFrame jFrame = new JFrame();
		jFrame.setSize(800, 600);
		jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jFrame.setAlwaysOnTop(true);
		jFrame.setLocationRelativeTo(null);
		JPanel jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout());
		JTextPane jTextPane = new JTextPane();
		
		final ExtendedUndoManager listener = new ExtendedUndoManager();
		jTextPane.getDocument().addUndoableEditListener(listener);
		jTextPane.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int modifiers = e.getModifiers();
				
					// The comparison is exact, so Ctrl+Z or Ctrl+Y together with Shift or Alt does
					// nothing.
					if(modifiers == KeyEvent.CTRL_MASK ){
						if(e.getKeyCode() == KeyEvent.VK_Z){
							listener.undo();
						}
						if(e.getKeyCode() == KeyEvent.VK_Y){
							listener.redo();
						}
					}
			}
		});
		jPanel.add(jTextPane, BorderLayout.CENTER);
		
		jFrame.setContentPane(jPanel);
		jFrame.setVisible(true);
	}

	public void startRollbackPoint() {
		isRollbackActive = true;
		// Opens the step that collects every edit until stopRollbackPoint. After that, the usual
		// grouping rules apply again.
		createCompoundEdit();
	}
	
	public void stopRollbackPoint(){
		isRollbackActive = false;
	}
	
	public void setUndoBtn(JButton btn) {

		// The button's earlier listeners are stripped first, so a click runs only this manager's
		// undo.
		removeListenerFromBtn(btn);

		undoBtn = btn;
		undoBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				undo();
				
			}
		});
	}
		

	/**
	 * Runs on the event dispatch thread.
	 */
	private void enabledDisabledButtons( final JButton undoButton, final boolean undoBool, final JButton redoButton, final boolean redoBool) {
		// Nothing is changed unless both buttons have been set.
		if (undoButton == null || redoButton == null) return;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				undoButton.setEnabled(undoBool);
				redoButton.setEnabled(redoBool);
			}
		});
	}
	
	public void setRedoBtn(JButton btn) {
		
		removeListenerFromBtn(btn);
		
		redoBtn = btn;
		redoBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				redo();
				
			}
		});
		redoBtn.setVisible(true);
	}


	private void removeListenerFromBtn(JButton btn) {
		// The icon is saved before all action listeners and child components are removed, then set
		// back.
		Icon icon = btn.getIcon();
		ActionListener[] actionListeners = btn.getActionListeners();
		for (ActionListener al  : actionListeners) {
			btn.removeActionListener(al);
		}
		btn.removeAll();
		btn.setIcon(icon);
	}
}
