package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.pmw.tinylog.Logger;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.AttributeSource;
import t3.utils.attributes.ControlBase;
import t3.utils.attributes.ReadContext;
import t3.utils.attributes.StateTree;
import t3.utils.gui.ClosableTab;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * The record of the main window's tabs kept with the session: the state of each tab (collection
 * tabs, statistics tabs), in tab order.
 */
public class TabsState extends AttributeSource {

	private static final String STATE_PATH = "mainWindow.tabs";
	private static final String TABS = "tabs";

	public TabsState() {
		super();
	}

	public TabsState(final Map<String, ?> data) {
		super(data);
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public String getType() {
		return "Tabs";
	}

	/** Opens the tabs of the last session in the window, then records its tabs from now on. */
	static void restore(final AppWindow window) {
		// A null result means nothing was restored. A new recorder is then activated so the tabs
		// opened from now on are still recorded.
		if (AttributeHolder.restore(Recorder.class, STATE_PATH, window.getContext()) == null) {
			new Recorder(window).activate();
		}
	}

	/**
	 * Rebuilds each recorded tab into a new tab item of the window held in the context; a tab that
	 * cannot be rebuilt is left out.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public AttributeHolder createHolder(final ReadContext context) {
		final AppWindow window = (AppWindow) context.get("appWindow");
		for (final Map<String, Object> record : (List<Map<String, Object>>) get(TABS)) {
			final AttributeSource saved = StateTree.fromRecord(record);
			if (saved == null) {
				continue;
			}
			final DocumentSink sink = new DocumentSink(window.getTabFolder(), SWT.CLOSE);
			// Each tab gets its own item, which is put into the context before its holder is
			// built.
			context.put("tabItem", sink);
			try {
				final Control tab = (Control) saved.createHolder(context);
				// A tab that set no title of its own gets the saved title.
				if (sink.getText().isEmpty()) {
					sink.setText(String.valueOf(saved.get("title")));
				}
				window.showTab(sink, tab);
			} catch (RuntimeException e) {
				Logger.warn(e, "Could not restore a tab");
				// The item is disposed so a tab that failed to rebuild leaves no blank item in the
				// folder.
				sink.dispose();
			}
		}
		if (window.getTabFolder().getItemCount() > 0) {
			// After restoring, the first tab is selected.
			window.getTabFolder().setSelection(0);
		}
		return new Recorder(window);
	}

	/**
	 * Records the window's tabs whenever the session is saved.
	 */
	static final class Recorder extends ControlBase {

		private final AppWindow window;

		Recorder(final AppWindow window) {
			this.window = window;
			// It is marked changed at once, so the next save writes the tab list even if no tab
			// changes.
			markChanged();
		}

		@Override
		public AttributeSource getState() {
			final List<Map<String, Object>> tabs = new ArrayList<>();
			for (final Control tab : window.getTabs()) {
				// Only closable tabs that still exist are recorded, and only those come back next
				// session.
				if (tab instanceof ClosableTab && !tab.isDisposed()) {
					tabs.add(StateTree.toRecord(((ClosableTab) tab).getState()));
				}
			}
			final TabsState state = new TabsState();
			state.put(TABS, tabs);
			return state;
		}
	}
}
