/*
 * Keeps an ordered list of pipeline stages together with a map from stage name to stage for lookup
 * by name. Appends and inserts update both, and when two stages share a name the map holds the one
 * added last. Equality and hash code depend only on the list and its order. Copies get their own
 * list and map but share the stage objects.
 */
package t3.utils.mapping.query;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PipelineStages implements Cloneable, Iterable {
	private LinkedList stages;
	private Map stagesByName = new HashMap<>();

	public PipelineStages(PipelineStage... ctor) {
		stages = new LinkedList<>(Arrays.asList(ctor));
		for (PipelineStage stage : (LinkedList<PipelineStage>) stages)
			indexStage(stage);
	}

	public void append(PipelineStage stage) {
		insert(stages.size(), stage);
	}

	public void insert(int index, PipelineStage stage) {
		stages.add(index, stage);
		indexStage(stage);
	}

	private void indexStage(PipelineStage stage) {
		stagesByName.put(stage.getName(), stage);
	}

	public void removeStage(String stageName) {
		// Only the stage indexed under the name is removed, as the first equal element of the
		// list. Other stages with that name stay in the list but can no longer be found by name.
		PipelineStage currentStage = (PipelineStage) stagesByName.get(Objects.requireNonNull(stageName));
		if (currentStage != null) {
			stages.remove(currentStage);
			unindexStage(currentStage);
		}
	}

	private void unindexStage(PipelineStage stage) {
		stagesByName.remove(Objects.requireNonNull(stage).getName());
	}

	public Iterator iterator() {
		return stages.iterator();
	}

	public PipelineStage getAt(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
		return (PipelineStage) stages.get(index);
	}

	public PipelineStage getStage(String stageName) {
		return (PipelineStage) stagesByName.get(stageName);
	}

	public Stream stream() {
		return stages.stream();
	}

	public boolean isEmpty() {
		return stages.isEmpty();
	}

	public int size() {
		return stages.size();
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		PipelineStages that = (PipelineStages) obj;
		return stages.equals(that.stages);
	}

	public int hashCode() {
		return stages.hashCode();
	}

	public String toString() {
		return String.join(".", ((LinkedList<PipelineStage>) stages).stream().map(PipelineStage::toString).collect(Collectors.toList()));
	}

	public PipelineStages copyStages() throws CloneNotSupportedException {
		PipelineStages cloned = (PipelineStages) super.clone();
		cloned.stages = (LinkedList) stages.clone();
		cloned.stagesByName = (Map) ((HashMap) stagesByName).clone();
		return cloned;
	}

	public Object clone() throws CloneNotSupportedException {
		return copyStages();
	}
}
