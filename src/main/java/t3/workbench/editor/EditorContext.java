package t3.workbench.editor;

import org.eclipse.swt.widgets.Shell;

/**
 * Where an editor is shown: the shell its questions are asked over.
 */
public record EditorContext(Shell shell) {
}
