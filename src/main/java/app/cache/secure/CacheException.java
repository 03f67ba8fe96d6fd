/*
 * Checked exception for cache failures, built from either a cause or a message.
 */
package app.cache.secure;

public class CacheException extends Exception
    {
    public CacheException( Throwable exception )
	{
	super( exception );
	}

    public CacheException( String ignoring )
	{
	super( ignoring );
	}
    }
