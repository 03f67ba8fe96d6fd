/*
 * Mutable pair of a name string and a value string, both public fields.
 */
package t3.utils.connman;

class NameValuePair
{
    public String name;
    public String value;
    
    public NameValuePair(
        final String name_, 
        final String value_)
    {
        name = name_;    
        value = value_;
    }
}
