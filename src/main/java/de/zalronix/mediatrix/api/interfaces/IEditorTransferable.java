package de.zalronix.mediatrix.api.interfaces;

import java.awt.datatransfer.Transferable;

/**
 * The content of an editor's selection on the clipboard.
 */
public interface IEditorTransferable extends Transferable {
}
