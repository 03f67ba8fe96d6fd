package t3.utils.an;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Short forms of X.509 subject names.
 */
public final class CertificateNames
{
    private CertificateNames( )
    {
    }

    /**
     * The common name (CN) of the subject, e.g. "client" for "CN=client,OU=users,O=example"; the
     * subject as it is when it has no CN or is no distinguished name; "" for null.
     */
    public static String format( final String subject )
    {
        if( subject == null )
        {
            // Empty text also gives "" below, since it parses to a name with no parts.
            return "";
        }
        try
        {
            // getRdns lists the parts right to left. With several CNs, the right-most one is
            // returned.
            for( final Rdn rdn : new LdapName( subject ).getRdns() )
            {
                // Matches "cn" in any case.
                if( rdn.getType().equalsIgnoreCase( "CN" ) )
                {
                    return rdn.getValue().toString();
                }
            }
        } catch( final InvalidNameException e )
        {
            // not a distinguished name: shown as it is
        }
        return subject;
    }
}
