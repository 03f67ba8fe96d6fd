/*
 * Keeps view states in a property file named by the subject id under the app data directory,
 * opened as a cached store. Subclasses supply key lookup and parsing; the value is written as the
 * state's serialized text, and the file is saved after each change.
 */
package app.utils.docsview;

import java.io.File;
import java.util.Optional;

import app.utils.AppPaths;
import t3.utils.props.PropertyStore;

public abstract class AbstractDocsPropertyStore {
	private final PropertyStore propertyFile;

	AbstractDocsPropertyStore(final String subjectId) {
		final File propertyFile = AppPaths.getDataDirectory().resolve(subjectId).toFile();
		this.propertyFile = openPropertyFile(propertyFile);
	}

	private static PropertyStore openPropertyFile(final File propertyFile) {
		return PropertyStore.ofCachedFile(1_048_576, propertyFile);
	}

	/**
	 * Returns null when findKey yields no key or the key has no stored property.
	 */
	public ViewState getValue(final Job codeResult, final Object keyComponent) {
		return findKey(codeResult, keyComponent)
				.map(key -> this.propertyFile.getProperty(key, null))
				.map(this::parseValue).orElse(null);
	}

	protected abstract Optional<String> findKey(final Job codeResult, final Object keyComponent);

	/**
	 * Does nothing when findKey yields no key. An empty state removes the key, so default settings
	 * take no space in the file.
	 */
	public void setValue(final Job codeResult, final Object keyComponent, final ViewState state) {
		findKey(codeResult, keyComponent)
		.ifPresent(key -> {
			if(state.isEmpty()) {
				this.propertyFile.remove(key);
			} else {
				this.propertyFile.setProperty(key, state.serialize());
			}
			this.propertyFile.save();
		});
	}

	protected abstract ViewState parseValue(final String inputString);
}
