/*
 * Turns a batch of comparison configurations into pages of a stack sash, one CompareSyncPanel per
 * configuration, each wired to the source and target connections whose ids match that
 * configuration. The short overload delegates to the full one with auto-run on, an empty uid and
 * the current instant. Usage is logged once per batch before any page is built. Any exception in
 * the loop is logged and shown in an error dialog on the owner's shell, and pages already built
 * stay in place.
 */
package app.eldanex.gui;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.StyledString;
import org.pmw.tinylog.Logger;

import app.comparison.ComparisonConfigData;
import t3.comparison.ui.CompareSyncPanel;
import t3.comparison.ui.ComparisonBatch;
import t3.comparison.ui.ComparisonHandler;
import t3.utils.usage.UsageTracker;
import t3.utils.connman.Connection2;
import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.widgets.tabs.DocumentSink;
import t3.utils.stack.widgets.StackContainer;
import t3.utils.stack.widgets.StackSash;

class ComparisonCreator extends ComparisonHandler {

	final AppWindow owner;

	ComparisonCreator(AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public void createComparisons(final List<Connection2> sourceConnections, final List<Connection2> targetConnections, final ComparisonBatch comparisonConfigsToRun, final StackSash view) {
		// An empty uid makes every page title start directly with the source description, with no
		// uid or time prefix.
		createComparisons(sourceConnections, targetConnections, comparisonConfigsToRun, view, true, "",
				Instant.now());
	}

	@Override
	public void createComparisons(final List<Connection2> allSourceConnections,
                                  final List<Connection2> allTargetConnections, final ComparisonBatch comparisonConfigsToRun,
                                  final StackSash sashSash, final boolean autoRun, final String uid, final Instant now) {
		// A null batch does nothing: no usage is logged and no page is made.
		if (comparisonConfigsToRun == null)
			return;

		try {
			UsageTracker.INSTANCE.logRanComparisonInDataCompareAndSync(comparisonConfigsToRun);

			for (final ComparisonConfigData configData : comparisonConfigsToRun.getConfigs()) {
				final StackContainer stackContainer = sashSash.createContainer();
				Connection2 sourceConnection = null;
				// When several connections share the id, the last match wins; with no match the
				// connection stays null and is passed on as null.
				for (Connection2 ncSource : allSourceConnections) {
					if (Objects.equals(ncSource.getId(), configData.getSourceConfig().getConnectionId())) {
						sourceConnection = ncSource;
					}
				}
				Connection2 targetConnection = null;
				for (Connection2 ncTarget : allTargetConnections) {
					if (Objects.equals(ncTarget.getId(), configData.getTargetConfig().getConnectionId())) {
						targetConnection = ncTarget;
					}
				}
				final CompareSyncPanel compareSync = CompareSyncPanel.create(stackContainer, configData, "New comparison", sourceConnection,
						targetConnection, this);
				final DocumentSink stackPage = sashSash.createPage(stackContainer, false);
				stackPage.setShowClose(true);
				var now2 = ZonedDateTime.ofInstant(now, ZoneId.systemDefault());
				// With a non-empty uid the title is the uid, "@", the instant as an ISO local
				// date-time in the system zone, and a space, followed by the source description,
				// an arrow and the target description.
				stackPage.setTitle((uid.isEmpty() ? new StyledString("") : new StyledString(uid + "@" + now2.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + " "))
						.append(Connection2.describe(sourceConnection, configData.getSourceConfig().getCatalog(), configData.getSourceConfig().getSchema()))
						.append("→")
						.append(Connection2.describe(targetConnection, configData.getTargetConfig().getCatalog(), configData.getTargetConfig().getSchema())));
				stackPage.setControl(compareSync);
				// Without auto-run the page is still created and filled but is not brought into
				// view.
				if (autoRun) {
					sashSash.showPage(stackPage);
				}
			}
		} catch (final Exception e) {
			Logger.error(e);
			ErrorDialogs.show(owner.getShell(), "Couldn't run comparison", e);
		}
	}

	/**
	 * Closes the owner's shell.
	 */
	@Override
	public void onClose() {
		owner.closeShell(owner.getShell());
	}
}
