/*
 * Property store that qualifies every key with a prefix and forwards it to a delegate store. It
 * can persist the delegate's whole content through a PropertyCodec and a StoreBackend. Factories
 * build file-, string- or memory-backed instances. A file store loads at open when the file is
 * non-empty. save serializes the delegate at once, or as a task on a LatestTaskRunner when
 * asyncWrites is set. scope derives a store over the same delegate with a longer prefix, so scoped
 * views share the delegate's entries.
 */
package t3.utils.props;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Maps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.regex.Pattern;

import org.pmw.tinylog.Logger;

import app.utils.AppPaths;
import t3.utils.RegexTranslator;
import app.utils.ThrowingSupplier;
import t3.utils.jobs.LatestTaskRunner;

public class PropertyStore extends AbstractPropertyStore {

	private static Pattern backslashPattern = Pattern.compile("\\\\");

	private final AbstractPropertyStore delegate;
	private final String prefix;
	private final PropertyCodec codec;
	private final StoreBackend storage;
	private final boolean asyncWrites;
	private LatestTaskRunner writer;

	/**
	 * Memory codec, empty backend and synchronous writes, so save and load never touch a file.
	 */
	PropertyStore(final String prefix, final AbstractPropertyStore delegate) {
		this(prefix, delegate, PropertyCodec.forMemory(),
				new EmptyStoreBackend(), false);
	}

	private PropertyStore(final String prefix, final AbstractPropertyStore delegate, final PropertyCodec codec,
						  final StoreBackend storage, final boolean asyncWrites) {
		Preconditions.checkNotNull(delegate);
		Preconditions.checkNotNull(codec);
		Preconditions.checkNotNull(storage);
		this.delegate = delegate;
		this.prefix = RegexTranslator.normalize(prefix);
		this.codec = codec;
		this.storage = storage;
		this.asyncWrites = asyncWrites;
		this.writer = new LatestTaskRunner();
	}

	/**
	 * Entries beyond maxWeight, as measured by EntryWeigher, can be evicted from the cache.
	 */
	public static PropertyStore ofCachedFile(final int maxWeight, final File file) {
		final Cache cache = newWeightedCache(maxWeight);
		return open(AbstractPropertyStore.ofLruCache(cache), PropertyCodec.forStorage(), file, true);
	}

	public static PropertyStore ofFile(final File file) {
		return open(AbstractPropertyStore.ofMap(Maps.newHashMap()), PropertyCodec.forStorage(), file, true);
	}

	public static PropertyStore ofContent(final String content) {
		// The text is loaded immediately, since openContent always calls load.
		return openContent(AbstractPropertyStore.ofMap(Maps.newHashMap()), PropertyCodec.forStorage(), content, true);
	}

	public static PropertyStore wrap(final AbstractPropertyStore delegate) {
		return new PropertyStore("", delegate);
	}

	public static PropertyStore open(final AbstractPropertyStore props, final PropertyCodec codec, final File file,
									 final boolean asyncWrites) {
		final StoreBackend backend = new FileStoreBackend(file);
		final PropertyStore managed = new PropertyStore("", props, codec, backend, asyncWrites);
		// attempt to read the file - it is not an error if it does not exist or is empty
		// as it is possible to have first time data being read into the store
		if (!file.exists() || file.length() == 0) {
			Logger.debug("first time reading {0}: file does not exist or is empty", file);
		} else {
			managed.load();
		}
		return managed;
	}

	public static PropertyStore openContent(final AbstractPropertyStore props, final PropertyCodec codec, final String content,
									 final boolean asyncWrites) {
		final StoreBackend backend = new StringStoreBackend(content);
		final PropertyStore managed = new PropertyStore("", props, codec, backend, asyncWrites);
		managed.load();
		return managed;
	}

	/**
	 * Opens the named store file in the user's settings folder.
	 */
	public static PropertyStore open(final String name) {
		return ofFile(AppPaths.getDataDirectory().resolve(name).toFile());
	}

	public static PropertyStore createTransientStore() {
		return new PropertyStore("", AbstractPropertyStore.createTransient());
	}

	public static Cache newWeightedCache(final int max) {
		// Guava evicts entries once their total weight exceeds max.
		return CacheBuilder.newBuilder().maximumWeight(max).weigher(new EntryWeigher())
				.build();
	}

	@Override
	public Map toMap() {
		return delegate.toMap();
	}

	/**
	 * With normalized prefix P and key k, the stored key is P, a backslash, k and a trailing
	 * space; for example, if P is "ui", key width becomes "ui\width ".
	 */
	private String qualifyKey(final String key) {
		return prefix + "\\" + backslashPattern.matcher(key).replaceAll("\\\\") + " ";
	}

	/** The stored text of the key, or null. */
	public String getValue(final String key) {
		// getProperty maps both a missing and an empty value to null here.
		return getProperty(key, null);
	}

	public void setValue(final String key, final String value) {
		setProperty(key, value);
	}

	public PropertyStore scope(final String name) {
		// The child's prefix is this store's qualified form of name, and it works on the same
		// delegate.
		return new ScopedPropertyStore(this, qualifyKey(name), delegate);
	}

	@Override
	public void putRaw(final String key, final String value) {
		delegate.putRaw(qualifyKey(key), value);
	}

	@Override
	public String getRaw(final String key) {
		return delegate.getRaw(qualifyKey(key));
	}

	@Override
	public void removeRaw(final String key) {
		delegate.removeRaw(qualifyKey(key));
	}

	@Override
	void clear() {
		// Clears the entire delegate, including keys under other prefixes.
		delegate.clear();
	}

	/**
	 * Sets a value; a null value removes the key.
	 */
	public void setProperty(final String key, final String value) {
		if (value == null) {
			removeRaw(key);
		} else {
			putRaw(key, value);
		}
	}

	public void remove(final String key) {
		removeRaw(key);
	}

	/**
	 * Replaces the whole content of the delegate with the given raw entries, as {@link #toMap}
	 * gives them.
	 */
	void replaceAll(final Map entries) {
		try {
			// Keys are stored as given, without qualifyKey, because toMap already returns
			// qualified keys; the clear and refill run as one action of the delegate's execute.
			delegate.runAtomically(() -> {
				delegate.clear();
				for (final Object entry : entries.entrySet()) {
					final Map.Entry e = (Map.Entry) entry;
					delegate.putRaw((String) e.getKey(), (String) e.getValue());
				}
			});
		} catch (final Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public void save() {
		final Runnable save = () -> {
			// The delegate is serialized when the task runs, so an asynchronous save writes the
			// content current at that moment, not at the call.
			try (final ByteArrayOutputStream output = new ByteArrayOutputStream()) {
				codec.write(delegate, output);
				storage.writeBytes(output.toByteArray());
			}
			catch (final Exception ex) {
				// Failures are logged and never thrown to the caller.
				Logger.error(ex, "Failed to write managed property store to disk");
			}
		};
		if (asyncWrites) {
			writer.submit(save);
		} else {
			save.run();
		}
	}

	public void load() {
		try {
			delegate.runAtomically(() -> {
				// Cleared before reading, so a failed read leaves the store empty or partly filled
				// rather than keeping its old entries.
				delegate.clear();

				// load data
				try {
					final byte[] bytes = storage.readBytes();
					try (ByteArrayInputStream input = new ByteArrayInputStream(bytes)) {
						codec.read(delegate, input);
					}
				}
				catch (final Exception ex) {
					Logger.warn(ex, "Cannot read managed property store from disk");
				}
			});
		} catch (final Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public Object execute(final ThrowingSupplier action) throws Throwable {
		// Locking is whatever the delegate's execute provides.
		return delegate.execute(action);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
