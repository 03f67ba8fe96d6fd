/*
 * Holds result-view display preferences with their defaults. Each field has a setter that updates
 * it and calls save on the shared ResultSourceRegistry, and an apply method whose refresh flag
 * decides whether that save call happens. Several fields can therefore be changed with apply and
 * one save at the end.
 */
package t3.utils.props;

public class UiPreferences {
	private boolean showResults = true;
	private boolean showTimestamps = true;
	private boolean liveUpdates = false;
	private int maxResults = 10000;
	private boolean compactMode = false;
	private boolean autoExpand = true;

	public UiPreferences() {
	}

	public boolean getShowResults() {
		return showResults;
	}

	public void setShowResults(final boolean flag) {
		// Setters always pass refresh as true, so each change triggers its own registry save.
		applyShowResults(flag, true);
	}
	/**
	 * With refresh false only the field changes and nothing is saved here.
	 */
	public void applyShowResults(final boolean flag, final boolean refresh) {
		showResults = flag;
        if (refresh) {
            ResultSourceRegistry.getInstance().save();
        }
	}

	public boolean getShowTimestamps() {
		return showTimestamps;
	}

	public void setShowTimestamps(boolean showTimestamps) {
		applyShowTimestamps(showTimestamps, true);
	}
	public void applyShowTimestamps(final boolean flag, final boolean refresh) {
		this.showTimestamps = flag;
        if (refresh) {
            ResultSourceRegistry.getInstance().save();
        }
	}

	public boolean getLiveUpdates() {
		return liveUpdates;
	}

	public void setLiveUpdates(boolean liveUpdates) {
		applyLiveUpdates(liveUpdates, true);
	}

	public void applyLiveUpdates(final boolean flag, final boolean refresh) {
		this.liveUpdates = flag;
		if (refresh) {
            ResultSourceRegistry.getInstance().save();
		}
	}

	public int getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(final int maxResults) {
		applyMaxResults(maxResults, true);
	}

	public void applyMaxResults(final int maxResults, final boolean refresh) {
		// Stored as given with no range check, so zero or negative values are kept.
		this.maxResults = maxResults;
		if (refresh) {
            ResultSourceRegistry.getInstance().save();
		}
	}

	public boolean getCompactMode() {
		return compactMode;
	}

	public void setCompactMode(boolean compactMode) {
		applyCompactMode(compactMode, true);
	}

	public void applyCompactMode(final boolean flag, final boolean refresh) {
		this.compactMode = flag;
		if (refresh) {
            ResultSourceRegistry.getInstance().save();
		}
	}

	public boolean getAutoExpand() {
		return autoExpand;
	}

	public void setAutoExpand(boolean autoExpand) {
		applyAutoExpand(autoExpand, true);
	}

	public void applyAutoExpand(final boolean flag, final boolean refresh) {
		this.autoExpand = flag;
		if (refresh) {
            ResultSourceRegistry.getInstance().save();
		}
	}
}
