package app.cache.secure;

import org.apache.commons.codec.digest.HmacUtils;
import org.pmw.tinylog.Logger;

import t3.core.cache.record.KeyRecord;
import t3.core.cache.session.StoreSession;
import t3.core.cache.source.db.StoreFactory;
import t3.core.cache.store.KeyStore;
import t3.utils.crypto.CipherEngine;
import t3.utils.crypto.DecryptRequest;
import t3.utils.crypto.EncryptRequest;

/**
 * Controls the primary ciphering key of an associated store.
 *
 */
public class CipherKeyManager
    {
    /**
     * Name of the pool holding the key record; the database file name is built from it.
     */
    private static final String keyStoreName = "c";
    public static final String DB_FILE_NAME = keyStoreName + ".db";

    // The primary key is stored encrypted in the db for recovery.
    // When in memory, it is cleartext for operation.
    private final byte[] primaryKey;

    // The secondary key is used together with the primary key, and is stored in the db for recovery.
    private final byte[] secondaryKey;

    public CipherKeyManager() throws CryptoException
	{
	// Index 0 is the clear primary key and index 1 the secondary key.
	final var k = loadOrCreateKeys();
	this.primaryKey = k[0];
	this.secondaryKey = k[1];
	}

    public byte[] encrypt( final byte[] message )
	{	
	final var encryptRequest =
	    new EncryptRequest()
			.data( message )
			.secondaryKey( secondaryKey )
			.key( primaryKey );

	return CipherEngine.getInstance().encrypt( encryptRequest );
	}

    public byte[] encryptChars( final char[] message )
	{
	return CipherEngine.getInstance().encryptChars( message, secondaryKey, primaryKey );
	}

    public byte[] decrypt( final byte[] cipherText ) throws CryptoException
	{
	try
	    {
	    final var decryptRequest =
		new DecryptRequest()
		    .data( cipherText )
		    .secondaryKey( secondaryKey )
		    .key(  primaryKey);

	    return CipherEngine.getInstance().decrypt(decryptRequest);
	    }

	catch( final Exception e )
	    {
	    throw new CryptoException( e );
	    }
	}

    public String decryptToString( final byte[] cipherText ) throws CryptoException 
	{
	try
	    {
		final var decryptRequest =
			new DecryptRequest()
				.data( cipherText )
				.secondaryKey( secondaryKey )
				.key(  primaryKey);
		final byte[] decrypted = CipherEngine.getInstance().decrypt(decryptRequest);
	    return new String( CipherEngine.getInstance().toChars( decrypted ) );
	    }

	catch( final Exception e )
	    {
	    throw new CryptoException( e );
	    }
	}

    /**
     * The name is keyed with the primary key, so the same name gives the same digest only as long
     * as the primary key stays the same.
     */
    public String hmacName( final String collectionName )
	{
	return new HmacUtils( "HmacMD5", primaryKey ).hmacHex( collectionName );
	}

    /**
     * The first run creates and stores keys; later runs load the stored record, so data encrypted
     * before stays readable.
     */
    private byte[][] loadOrCreateKeys() throws CryptoException
	{
	try
	    {
	    final var provider = StoreFactory.open( keyStoreName );
	    final var session = new StoreSession( provider );
	    final var store = new KeyStore( session );
	    session.run( () -> store.createTables() );

	    final var key = session.call( () -> store.findKey() );

	    if( key.isPresent() )
		{
		final var record = key.get();
		return loadKey( record );
		}
	    else
		{
		final var generatedKeys = createKey();
		// The record stores the encrypted primary key (index 2) with the secondary key, never the
		// clear primary key at index 0.
		session.run( () -> store.insert( new KeyRecord( generatedKeys[2], generatedKeys[1] ) ) );
		return new byte[][] { generatedKeys[0], generatedKeys[1] };
		}
	    }

	catch( final Exception e )
	    {
	    Logger.error( e );
	    throw new CryptoException( e );
	    }
	}

    private byte[][] loadKey( final KeyRecord record ) throws Exception
	{
	byte[] encryptedPrimaryKey = record.getEncryptedKey();
	byte[] secondaryKey = record.getSecondaryKey();

	// The stored primary key is decrypted with the secondary key
	// and the engine's master key.
	final var encryptRequest =
	    new DecryptRequest()
			.data( encryptedPrimaryKey )
			.secondaryKey( secondaryKey )
			.key(  CipherEngine.getInstance().getMasterKey());

	encryptedPrimaryKey = CipherEngine.getInstance().decrypt(encryptRequest);

	return new byte[][] { encryptedPrimaryKey, secondaryKey };
	}

    private byte[][] createKey() throws Exception
	{
	final var cipherEngine = CipherEngine.getInstance();
	// A new primary key is generated when none is stored.
	// It will be used to encrypt user data.
	final var primaryKey = cipherEngine.generatePrimaryKey();

	// The secondary key is used together with the primary key.
	final var secondaryKey = cipherEngine.generateSecondaryKey();

	// The primary key is stored encrypted with the secondary key and the engine's master key.
	final var encryptRequest = new EncryptRequest()
		.data( primaryKey )
		.secondaryKey( secondaryKey )
		.key( cipherEngine.getMasterKey());

	// Pack the keys needed for operation and the encrypted primary key to store
	return new byte[][] { primaryKey, secondaryKey, cipherEngine.encrypt(encryptRequest) };
	}
    
    /**
     * Only the stored primary key is encrypted again, with the new master key; the primary and
     * secondary keys are kept, so encrypted data and name HMACs stay valid.
     */
    public static void rekeyStore( CipherEngine oldCipherEngine, CipherEngine newCipherEngine ) throws CryptoException
    {
	try
	{
	final var provider = StoreFactory.open( keyStoreName );
	final var session = new StoreSession( provider );
	final var store = new KeyStore( session );
	
	final var tables = session.call( () -> store.listTables() );
	// When the key table does not exist, this returns without creating anything.
	if( !tables.contains( "ektn" ) )
	{
	    // Store was never written, so do nothing.
	    return;
	}
	final var key = session.call( () -> store.findKey() );

	if( key.isPresent() )
	{
	    final var record = key.get();
	    
	    final byte[] encryptedPrimaryKey = record.getEncryptedKey();
	    final byte[] secondaryKey = record.getSecondaryKey();
	    
	    final var decrypt =
		    new DecryptRequest()
			.data( encryptedPrimaryKey )
			.secondaryKey( secondaryKey )
			.key(  oldCipherEngine.getMasterKey());

	    
	    final byte[] plainPrimary = oldCipherEngine.decrypt(decrypt);
	    
	    final var encrypt = new EncryptRequest()
		    .data( plainPrimary )
		    .secondaryKey( secondaryKey )
		    .key( newCipherEngine.getMasterKey());
	    
	    final byte[] newEncrypted = newCipherEngine.encrypt(encrypt);

	    // Deleting the old key and inserting the new one in one session run keeps a single key
	    // record in the store.
	    session.run( () -> 
			    {
				store.deleteKeys();
				store.insert( new KeyRecord( newEncrypted, secondaryKey ) );}
			    );
	}
	else
	{
	    throw new RuntimeException( "No encryption key was found" );
	}
	}

    catch( final Exception e )
	{
	Logger.error( e );
	throw new CryptoException( e );
	}
    }
    }
