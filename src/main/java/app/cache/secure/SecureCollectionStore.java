/*
 * Wraps one pool's database session with document, collection, index and metadata stores, and uses
 * CipherKeyManager to encrypt keys and content before writes and decrypt them after reads.
 * Collection names are never sent to the store as written: each is turned into an HMAC keyed with
 * the primary key. The metadata record for that hash supplies the collection id and the document
 * collection id that the other operations address, and it is cached in a static map keyed by pool
 * and hash. Each public operation does its store work through the session, logs any failure and
 * rethrows it as CacheException. Most operations throw when a name has no metadata record, so a
 * name is registered first with registerCollection.
 */
package app.cache.secure;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.pmw.tinylog.Logger;

import t3.core.Unchecked;
import t3.core.cache.Collection2;
import t3.core.cache.Index;
import t3.core.cache.record.DocumentRecord;
import t3.core.cache.record.MetadataRecord;
import t3.core.cache.record.document.ActionResult;
import t3.core.cache.record.document.StoredDocument;
import t3.mongo.cache.records.changes.ChangeRecord;
import t3.core.cache.record.index.EncryptedIndexEntry;
import t3.core.cache.session.StoreOperation;
import t3.core.cache.session.StoreSession;
import t3.core.cache.source.db.CollectionSource;
import t3.core.cache.source.db.StoreFactory;
import t3.core.cache.store.CollectionStore;
import t3.core.cache.store.DocumentStore;
import t3.core.cache.store.IndexStore;
import t3.core.cache.store.MetadataStore;
import app.mongo.ids.DocumentId;
import app.capture.NanoTicket;

/**
 * Facade to expose a secure collection cache as a whole.
 */
public class SecureCollectionStore
    {
    /**
     * All four stores are built on the single session field, so one session.call lambda can use
     * several of them together.
     */
    private final DocumentStore documentStore;
    private final CollectionStore collectionStore;
    private final IndexStore indexStore;
    private final MetadataStore metadataStore;

    /**
     * Opened on the pool's database in the constructor; every store operation below goes through
     * it.
     */
    final StoreSession session;

    // Metadata records by pool name and hashed collection name, shared by all instances.
    private static final ConcurrentHashMap<String, MetadataRecord> metadataCache = new ConcurrentHashMap<>();
    /**
     * Read once from the source; it names the database to open and scopes the keys of the static
     * metadata cache.
     */
    private final String poolName;
    /**
     * Loaded from the separate key database; its primary key encrypts content and also keys the
     * HMAC of collection names, so names resolve only while that key stays the same.
     */
    private final CipherKeyManager crypto;

    /**
     * The key manager is created before the pool database is opened, and only the metadata tables
     * are created here; any failure, including a key load failure, is logged and wrapped in
     * CacheException.
     */
    public SecureCollectionStore( CollectionSource source ) throws CacheException
	{
	try
	    {
	    var poolName = source.getPoolName();
	    this.poolName = poolName;

	    this.crypto = new CipherKeyManager();
	    this.session = new StoreSession( StoreFactory.open( poolName ) );

	    this.documentStore = new DocumentStore( session );
	    this.collectionStore = new CollectionStore( session );
	    this.indexStore = new IndexStore( session );
	    this.metadataStore = new MetadataStore( session );

	    this.session.run( () -> metadataStore.createTables() );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    /**
     * Same setup as the other constructor, but opening the pool database is bounded by the
     * timeout; a TimeoutException is logged and reaches the caller unwrapped, while SQL and key
     * failures become CacheException without being logged.
     */
    public SecureCollectionStore( CollectionSource source, long timeout, TimeUnit timeUnit ) throws TimeoutException, CacheException
	{
	try
	    {
	    var poolName = source.getPoolName();
	    this.poolName = poolName;

	    this.crypto = new CipherKeyManager();
	    this.session = new StoreSession( StoreFactory.openWithTimeout( poolName, timeout, timeUnit ) );

	    this.documentStore = new DocumentStore( session );
	    this.collectionStore = new CollectionStore( session );
	    this.indexStore = new IndexStore( session );
	    this.metadataStore = new MetadataStore( session );

	    this.session.run( () -> metadataStore.createTables() );
	    }

	catch( final TimeoutException e )
	    {
	    Logger.error( e );
	    throw e;
	    }
	catch( SQLException | CryptoException e )
	    {
	    throw new CacheException( e );
	    }
	}

    /**
     * Returns an empty list rather than failing when the name has no metadata or its document
     * table does not exist yet; only records whose status equals "success" are kept, so records
     * with a null status are dropped.
     */
    @StoreOperation
    public List<DocumentRecord> findSuccessfulDocuments( final String collectionName ) throws CacheException
	{
	try
	    {
	    return session.call( () ->
	    {
	    final List<DocumentRecord> toReturn = new ArrayList<>();
	    final var possibleId = getDocumentCollectionId( collectionName );

	    if( possibleId.isPresent() )
		{
		final var id = possibleId.get();

		// The document collection id doubles as a table name here, so the table list is checked
		// before the query is made.
		if( documentStore.listTables().contains( id ) )
		    {
		    final var records = documentStore.findByCollection( id );

		    for( final var record : records )
			if( "success".equals( record.getStatus() ) )
			    toReturn.add( record );
		    }
		}

	    return toReturn;
	    } );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    /**
     * Looks up the index entry stored under the given key of a collection.
     *
     * @param collectionName The name of the collection
     * @param key            Record id
     * @param date           Record date
     */
    @StoreOperation
    public Optional<ChangeRecord> storeDocument( final String collectionName, final String key, final NanoTicket date ) throws CacheException
	{
	try
	    {
	    // The key is encrypted before the session is used and passed to the store as ciphertext; a
	    // present entry is turned back into a ChangeRecord by decryptEntry after session.call
	    // returns.
	    final var encryptedKey = crypto.encrypt( key.getBytes( StandardCharsets.UTF_8 ) );
	    return session.call( () ->
	    {
	    // An unregistered name throws inside the session, and the outer catch wraps that in
	    // CacheException; the later operations follow the same pattern.
	    final var collectionId = getCollectionId( collectionName )
		.orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );

	    return indexStore.find( collectionId, encryptedKey, date );
	    } )
	    .map( Unchecked.function( this::decryptEntry ) );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public Collection2 openCollection( final String collectionName, NanoTicket date ) throws CacheException
	{
	try
	    {
	    // Unlike most operations, this one resolves the id and opens the collection after
	    // ensureReady instead of inside session.call, and returns a handle that holds this store.
	    session.ensureReady();
	    final var collectionId = getCollectionId( collectionName ).orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );
	    final var collection = collectionStore.open( collectionId, date );
	    return new CollectionHandle( this, collection );
	    }
	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public Index openIndex( final String collectionName, NanoTicket date ) throws CacheException
	{
	// A limit of -1 selects the unlimited open in openIndexWithLimit.
	return openIndexWithLimit( collectionName, date, -1 );
	}

    @StoreOperation
    public Index openIndexWithLimit( final String collectionName, NanoTicket date, final int limit ) throws CacheException
	{
	try
	    {
	    session.ensureReady();
	    final var collectionId = getCollectionId( collectionName ).orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );
	    // Only a positive limit uses openLimited: a limit of 50 passes 50 on, while 0 or -1 open
	    // the full index.
	    final var indexInfo = limit > 0 ? indexStore.openLimited( collectionId, date, limit ) : indexStore.open( collectionId, date );
	    return new IndexHandle( this, indexInfo );
	    }
	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public Optional<ActionResult> getDocument( final String collectionName, final String key, final NanoTicket date ) throws CacheException
	{
	try
	    {
	    // The key is encrypted once, outside the session; a present StoredDocument is decrypted
	    // back to an ActionResult after the session returns.
	    final var encryptedKey = crypto.encrypt( key.getBytes() );

	    return session.call( () ->
	    {

	    final var collectionId = getCollectionId( collectionName ).orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );
	    return collectionStore.find( collectionId, encryptedKey, date );
	    } )
	    .map( Unchecked.function( this::decryptRecord ) );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public List<ActionResult> listDocuments( final String collectionName, final NanoTicket date, final int limit ) throws CacheException
	{
	try
	    {
	    // Ciphertext rows are read inside the session and decrypted afterwards one by one, so a
	    // single row that fails to decrypt fails the whole call with CacheException.
	    final List<StoredDocument> list = session.call( () ->
	    {
	    final var collectionId = getCollectionId( collectionName ).orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );
	    return collectionStore.list( collectionId, date, limit );
	    } );

	    final List<ActionResult> decryptedList = new ArrayList<>( list.size() );

	    for( final StoredDocument storedDocument : list )
		decryptedList.add( decryptRecord( storedDocument ) );

	    return decryptedList;
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public void dropCollection( final String collectionName ) throws CacheException
	{
	try
	    {
	    session.run( () ->
	    {
	    // Only the collection id is dropped; the metadata record and its cache entry remain, so
	    // the name still resolves afterwards.
	    final var collectionId = getCollectionId( collectionName ).orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );
	    collectionStore.drop( collectionId );
	    } );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public void deleteDocuments( final String collectionName ) throws CacheException
	{
	try
	    {
	    session.run( () ->
	    {
	    // Documents are addressed by the document collection id from the same metadata record, not
	    // by the collection id that results and index entries use.
	    final var collectionId = getDocumentCollectionId( collectionName ).orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );
	    documentStore.deleteByCollection( collectionId );
	    } );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public void insertDocument( final String collectionName, final DocumentRecord record ) throws CacheException
	{
	try
	    {
	    session.run( () ->
	    {
	    // The record is stored as passed in; this class adds no encryption step for documents.
	    final var collectionId = getDocumentCollectionId( collectionName ).orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );
	    documentStore.insert( collectionId, record );
	    } );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public int insertResults( final String collectionName, final List<ActionResult> entries ) throws CacheException
	{
	// Results are encrypted before the session is used; the count returned is the length of the
	// array that insertAll gives back.
	final var encryptedResults = entries.stream().map( this::encryptRecord ).toList();

	try
	    {
	    return session.call( () ->
	    {
	    final var collectionId = getCollectionId( collectionName ).orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );
	    return collectionStore.insertAll( collectionId, encryptedResults ).length;
	    } );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public int replaceIndexEntries( final String collectionName, final List<ChangeRecord> entries ) throws CacheException
	{
	final var encryptedEntries = entries.stream().map( this::encryptEntry ).toList();

	try
	    {
	    return session.call( () ->
	    {
	    final var collectionId = getCollectionId( collectionName ).orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );
	    // Dropping and then inserting within one session.call replaces the collection's whole
	    // index, so an empty list leaves it empty.
	    indexStore.drop( collectionId );
	    return indexStore.insertAll( collectionId, encryptedEntries );
	    } );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public int updateDocument( final String collectionName, final DocumentRecord record ) throws CacheException
	{
	try
	    {
	    return session.call( () ->
	    {
	    final var collectionId = getDocumentCollectionId( collectionName ).orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );
	    return documentStore.update( collectionId, record );
	    } );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public void purgeBefore( final String collectionName, final NanoTicket date ) throws CacheException
	{
	try
	    {
	    session.run( () ->
	    {
	    // Both ids are resolved before anything is deleted, so an unregistered name throws before
	    // any removal; the same date cuts results, index entries and documents.
	    final var documentCollectionId = getDocumentCollectionId( collectionName ).orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );
	    final var collectionId = getCollectionId( collectionName ).orElseThrow( () -> new RuntimeException( "No collection id for collection name: " + collectionName ) );

	    collectionStore.deleteBefore( collectionId, date );
	    indexStore.deleteBefore( collectionId, date );
	    documentStore.deleteBefore( documentCollectionId, date );
	    } );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public void registerCollection( final String collectionName ) throws CacheException
	{
	try
	    {
	    // The name is hashed before the session is used, so the store only sees the HMAC; when a
	    // record already exists nothing changes, so registering twice has no effect.
	    final var secretName = crypto.hmacName( collectionName );

	    session.run( () ->
	    {
	    final var record = metadataStore.find( secretName );

	    if( record.isEmpty() )
		{
		metadataStore.insert( secretName );
		// Evicting after the insert drops any cached record for this hash, so the next
		// findMetadata reads the row just written.
		metadataCache.remove( cacheKey( secretName ) );
		}
	    } );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public void clearCollection( final String collectionName ) throws CacheException
	{
	try
	    {
	    session.run( () ->
	    {
	    // When the metadata store is unavailable the method does nothing and raises no error; each
	    // part is cleared only if its id resolves, so a partly set up collection clears whatever
	    // exists.
	    if( metadataStore.isAvailable() )
		{
		final var optionalDocumentId = getDocumentCollectionId( collectionName );
		if( optionalDocumentId.isPresent() )
		    documentStore.clear( optionalDocumentId.get() );

		final var optionalCollectionId = getCollectionId( collectionName );
		if( optionalCollectionId.isPresent() )
		    collectionStore.clear( optionalCollectionId.get() );

		// metadataCache is not cleared here, so later lookups in this process still return the
		// deleted metadata record until the collection is registered again.
		final var optionalMetadataName = getMetadataName( collectionName );
		if( optionalMetadataName.isPresent() )
		    metadataStore.delete( optionalMetadataName.get() );
		}
	    } );
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    @StoreOperation
    public boolean renameCollection( final String oldName, final String newName ) throws CacheException
	{
	try
	    {
	    // Both names are hashed up front; found is true only when exactly one metadata row was
	    // renamed, and only then is the old hash evicted from the cache.
	    final var secretOldName = crypto.hmacName( oldName );
	    final var secretNewName = crypto.hmacName( newName );

	    final boolean found = session.call( () ->
	    {
	    if( metadataStore.isAvailable() )
		{
		final var count = metadataStore.rename( secretOldName, secretNewName );
		return count == 1;
		}
	    else
		return false;
	    } );

	    if( found )
		metadataCache.remove( cacheKey( secretOldName ) );

	    return found;
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CacheException( e );
	    }
	}

    /**
     * All three getters resolve through findMetadata, so they share its cache and each returns
     * empty for an unregistered name.
     */
    private Optional<String> getMetadataName( final String collectionName ) throws SQLException
	{
	return findMetadata( collectionName ).map( r -> r.getName() );
	}

    private Optional<String> getCollectionId( final String collectionName ) throws SQLException
	{
	return findMetadata( collectionName ).map( r -> r.getCollectionId() );
	}

    private Optional<String> getDocumentCollectionId( final String collectionName ) throws SQLException
	{
	return findMetadata( collectionName ).map( r -> r.getDocumentCollectionId() );
	}

    /** The cache key of a hashed collection name in this store's pool. */
    private String cacheKey( final String secretName )
	{
	// For pool "p" and hash "ab12" this gives "p/ab12", so the same hash in another pool gets its
	// own entry.
	return poolName + "/" + secretName;
	}

    /**
     * Results are cached only when found; a miss is asked of the store again next time. Entries
     * stay cached until a rename or a new registration evicts them.
     */
    private Optional<MetadataRecord> findMetadata( final String collectionName ) throws SQLException
	{
	// The HMAC is recomputed on every call and is keyed with the primary key, so the same name
	// hashes the same way only while the key database keeps that key.
	final var secretName = crypto.hmacName( collectionName );

	final var key = cacheKey( secretName );

	// A hit returns without querying the metadata store at all.
	if( metadataCache.containsKey( key ) )
	    return Optional.of( metadataCache.get( key ) );

	final var metadata = metadataStore.find( secretName );

	if( metadata.isEmpty() )
	    return Optional.empty();

	final var meta = metadata.get();
	metadataCache.put( key, meta );

	return Optional.of( meta );
	}

    private StoredDocument encryptRecord( final ActionResult result )
	{
	// Ticket and date are kept as they are, while the key and content are encrypted with the
	// primary key; decryptRecord reverses this field by field.
	var ticket = result.getTicket();
	var date = result.getDate();
	// The key goes through encryptChars, so decryptRecord reads it back with decryptToString
	// rather than decrypt.
	var key = crypto.encryptChars( result.getKey().toCharArray() );
	var value = crypto.encrypt( result.getContent() );

	return new StoredDocument( ticket, key, date, value );
	}

    ActionResult decryptRecord( final StoredDocument record ) throws CryptoException
	{
	var ticket = record.getTicket();
	var date = record.getDate();
	var key = crypto.decryptToString( record.getKey() );
	var document = crypto.decrypt( record.getContent() );

	return new ActionResult( ticket, key, date, document );
	}

    private EncryptedIndexEntry encryptEntry( final ChangeRecord entry )
	{
	var ticket = entry.getTicket();
	var date = entry.getDate();
	// The change list is serialized to text and encrypted as UTF-8 bytes, while both forms of the
	// document id go through encryptChars; ticket and date are kept as they are.
	var action = ChangeRecord.serialize( entry.getChanges() ).getBytes( StandardCharsets.UTF_8 );
	var id = crypto.encrypt( action );
	var value = crypto.encryptChars( entry.getDocumentId().getValue().toString().toCharArray() );
	var indexKey = crypto.encryptChars( entry.getDocumentId().asString().toCharArray() );

	return new EncryptedIndexEntry( value, indexKey, ticket, date, id );
	}

    ChangeRecord decryptEntry( final EncryptedIndexEntry entry ) throws CryptoException
	{
	var ticket = entry.getTicket();
	var date = entry.getDate();
	var action = entry.getChanges();
	// Changes and document id are decrypted to strings and then parsed with
	// ChangeRecord.deserialize and DocumentId.parse, so a bad ciphertext fails as CryptoException
	// and bad text fails with whatever those parsers throw.
	var serializedChanges = crypto.decryptToString( action );
	var key = crypto.decryptToString( entry.getDocumentId() );
	var changes = ChangeRecord.deserialize( serializedChanges );

	return new ChangeRecord( DocumentId.parse( key ), ticket, date, changes );
	}
    }
