package t3.utils.connman;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits a connection URI into its base URI and its "3t."-prefixed extension parameters. In
 * extension values "&amp;" stands for a literal '&'.
 */
public final class UriParser
{
    private static final String EXTENSION_PREFIX = "3t.";

    private UriParser( )
    {
    }

    /**
     * The "3t." parameters of the URI's query, by name; values are kept as written (not
     * URL-decoded) apart from "&amp;".
     */
    public static Map<String, String> parseExtensions( final String uri )
    {
        final Map<String, String> extensions = new LinkedHashMap<>();
        for( final String parameter : queryParameters( uri ) )
        {
            if( parameter.startsWith( EXTENSION_PREFIX ) )
            {
                final int equals = parameter.indexOf( '=' );
                final String name = equals < 0 ? parameter : parameter.substring( 0, equals );
                final String value = equals < 0 ? "" : parameter.substring( equals + 1 );
                // A later duplicate name overwrites the value but keeps the first position. A
                // parameter without '=' maps to "".
                extensions.put( name, value.replace( "&amp;", "&" ) );
            }
        }
        return extensions;
    }

    /**
     * The URI without its "3t." parameters (and without "?" when no other parameter is left).
     */
    public static String getBaseUri( final String uri )
    {
        final int query = uri.indexOf( '?' );
        if( query < 0 )
        {
            return uri;
        }
        final List<String> kept = new ArrayList<>();
        for( final String parameter : queryParameters( uri ) )
        {
            // Empty parameters, as from "?&" or a trailing "&", are dropped. Kept parameters are
            // joined again with '&' and their text is unchanged.
            if( !parameter.startsWith( EXTENSION_PREFIX ) && !parameter.isEmpty() )
            {
                kept.add( parameter );
            }
        }
        final String base = uri.substring( 0, query );
        return kept.isEmpty() ? base : base + "?" + String.join( "&", kept );
    }

    /**
     * The extension's value, or "" when the URI does not have it.
     */
    public static String getExtension( final Map<String, String> extensions, final String key )
    {
        return extensions.getOrDefault( key, "" );
    }

    private static String[] queryParameters( final String uri )
    {
        final int query = uri.indexOf( '?' );
        // Splits on '&' only when it is not followed by "amp;", so an escaped ampersand stays
        // inside its value. For example, "?3t.n=a&amp;b&ssl=true" gives "3t.n=a&amp;b" and
        // "ssl=true".
        return query < 0 ? new String[ 0 ] : uri.substring( query + 1 ).split( "&(?!amp;)" );
    }
}
