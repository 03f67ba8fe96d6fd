/*
 * Wraps an already-open MongoDB cursor as a document source whose iterators all read that one
 * cursor; closing the source closes the cursor.
 */
package t3.utils.datasource;

import com.mongodb.client.MongoCursor;

import org.pmw.tinylog.Logger;

import t3.utils.importer.ImportException;

public final class MongoCursorSource implements DocumentSource {

	final MongoCursor	cursor;

	public MongoCursorSource(MongoCursor cursor){
		this.cursor=cursor;
	}

	@Override
	public DocumentIterator iterator() {
		return new MongoCursorIterator(this);
	}

	@Override
	public long size() {
		return -2L; // size unknown
	}

	/**
	 * A failure while closing is rethrown as ImportException with the cause attached.
	 */
	@Override
	public void close() {
		try {
			Logger.debug("Closing export cursor");
			cursor.close();
		} catch (Exception e) {
			throw new ImportException("Couldn't properly close export cursor", e);
		}
	}

	@Override
	public String getDisplayString() {
		return "Cursor";
	}
	
}
