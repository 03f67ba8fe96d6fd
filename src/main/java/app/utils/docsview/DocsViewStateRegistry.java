/*
 * Registers the table view state's providers: the TableStateProvider constructor is stored as a
 * supplier under its key. The base registry is given DocsTableViewState.class.
 */
package app.utils.docsview;

import java.util.Map;
import java.util.function.Supplier;

import app.utils.StateProvider;
import app.utils.StateRegistry;

/**
 * Registers the state providers of the documents table view.
 * 
 */
class DocsViewStateRegistry extends StateRegistry {

	protected DocsViewStateRegistry() {
		super(DocsTableViewState.class);
	}

	@Override
	protected void registerProviders(Map providers) {
		providers.put(TableStateProvider.KEY, (Supplier<StateProvider>) TableStateProvider::new);

	}


}
