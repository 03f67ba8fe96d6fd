/*
 * Wraps an encrypted password field from the crypto library. encrypt draws a fresh random IV for
 * each call and has the shared CipherEngine encrypt the chars; getDecrypted reverses this with the
 * stored IV. An empty password is stored with no ciphertext, so hasValue is false and decryption
 * is skipped.
 */
package t3.veltavio.connection;

import java.security.SecureRandom;

import t3.utils.crypto.CipherEngine;
import t3.utils.crypto.password.JsonField;

/**
 * A password of an SQL connection, kept encrypted with the application's cipher engine.
 */
public class SqlPassword
{
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonField encrypted;

    SqlPassword( final JsonField encrypted )
    {
        this.encrypted = encrypted;
    }

    static SqlPassword encrypt( final char[] password )
    {
        if( password.length == 0 )
        {
            return new SqlPassword( new JsonField() );
        }
        // A new IV each time means the same password stores different bytes.
        final byte[] iv = new byte[ CipherEngine.IV_LENGTH ];
        RANDOM.nextBytes( iv );
        return new SqlPassword( new JsonField( CipherEngine.getInstance().encrypt( password, iv ), iv ) );
    }

    public boolean hasValue( )
    {
        return encrypted.getEncryptedPassword().length > 0;
    }

    /**
     * The password in clear; "" when there is none.
     */
    public String getDecrypted( )
    {
        if( !hasValue() )
        {
            return "";
        }
        return new String( CipherEngine.getInstance().decrypt( encrypted.getEncryptedPassword(), encrypted.getIv() ) );
    }
}
