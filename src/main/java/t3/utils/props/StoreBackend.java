/*
 * Raw byte source and sink that PropertyStore reads in load and writes in save.
 */
package t3.utils.props;

import java.io.IOException;

public interface StoreBackend {
	byte[] readBytes() throws IOException;
	void writeBytes(final byte[] bytes) throws IOException;
}
