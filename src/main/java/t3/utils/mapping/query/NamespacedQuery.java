package t3.utils.mapping.query;

import java.util.stream.Stream;

public class NamespacedQuery implements Cloneable {
	private String database;
	private String collection;
	private PipelineStages stages;

	public NamespacedQuery(String database, String collection, PipelineStages stages) {
		// Stages are copied one by one through addStage so that each addition passes checkState.
		this.stages = new PipelineStages();

		this.database = database;
		this.collection = collection;

		if (stages != null) {
			for (PipelineStage stage : (Iterable<PipelineStage>) stages) {
				addStage(stage);
			}
		}
	}

	public void setNamespace(String database, String collection) {
		this.database = database;
		this.collection = collection;
	}

	public NamespacedQuery addStageWithArgs(String name, Object... arguments) {
		return addStage(new PipelineStage(name, arguments));
	}

	public NamespacedQuery removeStage(String name) {
		stages.removeStage(name);
		checkState();
		return this;
	}

	public NamespacedQuery addStage(PipelineStage ps) {
		// Throws after appending if the new state is invalid, and the stage is not removed again.
		stages.append(ps);
		checkState();
		return this;
	}

	public PipelineStage getStage(String name) {
		return stages.getStage(name);
	}

	public Object getStageValue(String stageName, int argumentIndex, Class type) {
		PipelineStage stage = getStage(stageName);
		if (stage == null) {
			return null;
		}
		return stage.getArgument(argumentIndex, type);
	}

	public String getDatabase() {
		return database;
	}

	/**
	 * Only fills in a missing database and never replaces one already set.
	 */
	public void setDefaultDatabase(String database) {
		if (this.database == null)
			this.database = database;
	}

	public String getCollection() {
		return collection;
	}

	public PipelineStage getFirstStage() {
		if (hasNoStages())
			return null;
		return stages.getAt(0);
	}

	public boolean hasNoStages() {
		return stages.isEmpty();
	}

	public int stageCount() {
		return stages.size();
	}

	/**
	 * Get a stream of stages in the underlying <code>PipelineStages</code>
	 * after the initial stage, i.e. everything from the 2nd element to the
	 * last one (included).
	 *
	 * @return the stream
	 */
	public Stream stagesAfterFirst() {
		return stages.stream().skip(1);
	}

	/**
	 * The default validity check always answers true
	 *
	 * @return true if the state of the underlying query structure is valid
	 */
	protected boolean isStateValid() {
		return true;
	}

	protected void checkState() {
		if (!isStateValid()) {
			throw new RuntimeException("invalid state for " + this);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		NamespacedQuery that = (NamespacedQuery) obj;
		if (this.database != null ? !database.equals(that.database) : that.database != null) {
			return false;
		}
		// A null collection makes equals and hashCode throw.
		if (!collection.equals(that.collection)) {
			return false;
		}
		return stages.equals(that.stages);
	}

	@Override
	public int hashCode() {
		int result = database != null ? database.hashCode() : 0;
		result = 31 * result + collection.hashCode();
		result = 31 * result + stages.hashCode();
		return result;
	}

	@Override
	public String toString() {
		String target = (database != null ? database : "<database not set>") + "." + collection;
		return target + "." + stages;
	}

	/**
	 * Create a copy of this query with its own copy of the stage list.
	 *
	 * @return the copied query
	 * @throws CloneNotSupportedException
	 */
	protected NamespacedQuery copyBase() throws CloneNotSupportedException {
		NamespacedQuery cloned = (NamespacedQuery) super.clone();
		cloned.stages = stages.copyStages();
		return cloned;
	}

	protected Object clone() throws CloneNotSupportedException {
		return copyBase();
	}
}
