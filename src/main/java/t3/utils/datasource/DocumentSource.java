/*
 * Common contract for document inputs; progress reporting is optional, and the default listener
 * setter ignores its argument.
 */
package t3.utils.datasource;

import java.util.function.Consumer;

public interface DocumentSource {

	default void setProgressListener(Consumer<String> progressWriter) {
	}

	default void ignoreProgress() {
		setProgressListener((Consumer<String>) s -> {
		});
	}

	long size();

	void close() throws Exception;

	DocumentIterator iterator();

	String getDisplayString();

}
