/*
 * Checked exception that carries the cause of a failed key or cipher operation.
 */
package app.cache.secure;

public class CryptoException extends Exception
    {
    public CryptoException( Throwable exception )
	{
	super( exception );
	}
    }
