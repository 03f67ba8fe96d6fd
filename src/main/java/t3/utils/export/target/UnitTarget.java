package t3.utils.export.target;

import java.time.LocalDateTime;

import org.eclipse.swt.widgets.Shell;

import t3.utils.export.sink.ClipboardTarget;
import t3.utils.export.sink.ExportTarget;

/**
 * Where an export unit writes: a file, a collection, or a text target of its own (the clipboard
 * when none is set, or a string).
 */
public class UnitTarget {

	private Object target;

	public Object getTarget() {
		return target;
	}

	/** A FileTarget, a CollectionTarget or an ExportTarget; null for the clipboard. */
	public void setTarget(Object target) {
		this.target = target;
	}

	public boolean isCollection() {
		return target instanceof CollectionTarget;
	}

	public CollectionTarget getCollectionTarget() {
		return (CollectionTarget) target;
	}

	/** Opens the text target: the file with its placeholders replaced, or the clipboard. */
	public ExportTarget openSink(String exportSource, Shell shell) {
		// A FileTarget here is resolved with the current time each time a sink opens, so each
		// opening names its file anew.
		if (target instanceof FileTarget file) {
			return new t3.utils.export.sink.FileTarget(file.resolve(exportSource, LocalDateTime.now()));
		}
		// An ExportTarget set as the target is returned as it is. Anything else, null or a
		// CollectionTarget included, writes to the clipboard.
		return target instanceof ExportTarget sink ? sink : new ClipboardTarget(shell);
	}

	@Override
	public String toString() {
		return target == null ? "Clipboard" : target instanceof ExportTarget sink ? sink.getDisplayString() : target.toString();
	}
}
