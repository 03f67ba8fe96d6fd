package t3.utils.gui;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.StyledText;

/**
 * Undo and redo of the typing in a StyledText: each change is kept as its offset, the text it
 * replaced and the text it put in.
 */
public final class UndoRedoSupport {

	/**
	 * Key of the support in the widget's data; undo and redo look it up there.
	 */
	private static final String KEY = UndoRedoSupport.class.getName();

	private final Deque<String[]> undo = new ArrayDeque<>();
	private final Deque<String[]> redo = new ArrayDeque<>();
	/**
	 * True while undo or redo writes to the text, so the listener does not record that write as a
	 * new change.
	 */
	private boolean replaying;

	private UndoRedoSupport() {
	}

	/** Starts keeping the changes of the text. */
	public static void install(StyledText text) {
		UndoRedoSupport support = new UndoRedoSupport();
		text.setData(KEY, support);
		text.addExtendedModifyListener((ExtendedModifyEvent e) -> {
			if (!support.replaying) {
				// Entry layout: [offset as text, replaced text, inserted text]. The inserted text
				// is read back from the widget after the change.
				support.undo.push(new String[] { String.valueOf(e.start), e.replacedText, text.getTextRange(e.start, e.length) });
				// A new edit makes the undone changes unreachable.
				support.redo.clear();
			}
		});
	}

	public static void undo(StyledText text) {
		UndoRedoSupport support = (UndoRedoSupport) text.getData(KEY);
		if (support != null && !support.undo.isEmpty()) {
			String[] change = support.undo.pop();
			// Undo replaces the inserted text with the replaced text; redo does the reverse.
			support.replay(text, change[2], change[1], Integer.parseInt(change[0]));
			support.redo.push(change);
		}
	}

	public static void redo(StyledText text) {
		UndoRedoSupport support = (UndoRedoSupport) text.getData(KEY);
		if (support != null && !support.redo.isEmpty()) {
			String[] change = support.redo.pop();
			support.replay(text, change[1], change[2], Integer.parseInt(change[0]));
			support.undo.push(change);
		}
	}

	/** Puts replacement where the text shows current at the offset. */
	private void replay(StyledText text, String current, String replacement, int offset) {
		replaying = true;
		try {
			// The length of current tells how many characters to replace.
			text.replaceTextRange(offset, current.length(), replacement);
			text.setCaretOffset(offset + replacement.length());
		} finally {
			replaying = false;
		}
	}
}
