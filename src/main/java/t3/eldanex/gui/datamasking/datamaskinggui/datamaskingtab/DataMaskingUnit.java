package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.TargetCollection;
import t3.utils.ModelListener;

/**
 * A data masking unit: the source collection, the target collection its masked documents go
 * to, and the masking of the source's fields. Its listeners are told of each change.
 */
public class DataMaskingUnit {

	private final DataMaskingTab view;
	private final TargetSettings settings;
	/**
	 * The copy-on-write list lets a listener add or remove listeners while it is being notified,
	 * without a ConcurrentModificationException. Each firing goes over the list as it was when the
	 * firing began.
	 */
	private final List<ModelListener> listeners = new CopyOnWriteArrayList<>();
	private TargetCollection source;
	/**
	 * Null until setTarget is called, so a new unit has no target collection. hasTargetCollection
	 * reports this.
	 */
	private TargetCollection target;
	private JsonField masking;

	public DataMaskingUnit(DataMaskingTab view, TargetSettings settings, TargetCollection source, JsonField masking) {
		this.view = view;
		this.settings = settings;
		this.source = source;
		this.masking = masking;
	}

	/** The tab that shows the unit and its change log. */
	public DataMaskingTab getView() {
		return view;
	}

	public TargetSettings getSettings() {
		return settings;
	}

	/** The same as {@link #getSettings()}. */
	public TargetSettings getTargetSettings() {
		return settings;
	}

	public TargetCollection getSource() {
		return source;
	}

	/** The same as {@link #getSource()}. */
	public TargetCollection getActiveCollection() {
		return source;
	}

	public void setSource(TargetCollection source) {
		this.source = source;
		fireChanged();
	}

	public TargetCollection getTarget() {
		return target;
	}

	/** The same as {@link #getTarget()}. */
	public TargetCollection getTargetCollection() {
		return target;
	}

	public void setTarget(TargetCollection target) {
		this.target = target;
		fireChanged();
	}

	/** The same as {@link #setTarget(TargetCollection)}. */
	public void setTargetCollection(TargetCollection target) {
		setTarget(target);
	}

	public boolean hasTargetCollection() {
		return target != null;
	}

	public JsonField getMasking() {
		return masking;
	}

	/** The same as {@link #getMasking()}. */
	public JsonField getRootField() {
		return masking;
	}

	public void setMasking(JsonField masking) {
		this.masking = masking;
		fireChanged();
	}

	/** The same as {@link #setMasking(JsonField)}. */
	public void setRootField(JsonField masking) {
		setMasking(masking);
	}

	public void addListener(ModelListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ModelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Each setter fires, even when the new value equals the old one. Listeners learn that
	 * something changed, not what changed.
	 */
	private void fireChanged() {
		listeners.forEach(ModelListener::modelChanged);
	}
}
