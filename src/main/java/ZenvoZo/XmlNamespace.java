/*
 * XML namespace declaration holding a URI, a prefix and a declared flag. It can be compared
 * directly with a URI string and renders itself as an xmlns attribute. The default constructor
 * sets both the URI and the prefix to empty strings.
 */
package ZenvoZo;

public class XmlNamespace extends XmlNodeBase  
{

    private String uri;
    private String prefix;
    private boolean declared;

    public XmlNamespace() 
    {
        this("", "");
    }

    public XmlNamespace(String uri, String prefix) 
    {
        this.uri = uri;
        this.prefix = prefix;
    }

    public String getUri() 
    {
        return this.uri;
    }
    public String getPrefix() 
    {
        return this.prefix;
    }
    public boolean isDeclared() 
    {
        return this.declared;
    }

    public void setUri(String uri) 
    {
        this.uri = uri;
    }
    public void setPrefix(String prefix) 
    {
        this.prefix = prefix;
    }
    public void setDeclared(boolean declared) 
    {
        this.declared = declared;
    }

    @Override
    public boolean equals(Object object) 
    {
        // Both string branches end up comparing the string with the URI, because the prefix is
        // added in the same way to both sides. Objects that are not strings fall back to the base
        // class comparison.
        if(object instanceof String) 
        {
            String name = (String)object;
            if(name.indexOf(':') > 0) 
            {
                name = this.prefix + ":" + name;
                boolean result = name.equals(this.prefix + ":" + this.uri);
                return result;
            } 
            return name.equals(this.uri);
        } 
        return super.equals(object);
    } 

    @Override
    public int hashCode() 
    {
        return super.hashCode();
    } 

    @Override
    public String toString() 
    {
        StringBuffer buff = new StringBuffer();
        buff.append("xmlns");
        // An empty prefix or the prefix "xmlns" gives the default form xmlns="uri". Prefix "x"
        // with URI "u" gives xmlns:x="u".
        if(!this.prefix.equals("xmlns") && this.prefix.length() > 0) 
        {
            buff.append(":" + this.prefix);
        } 
        buff.append("=\"" + this.uri + "\"");
        return buff.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException 
    {
        return super.clone();
    } 

    public boolean matchesUri(String other) 
    {
        // The comparison is delegated to XmlUtils rather than done with plain string equality.
        return XmlUtils.namespaceEquals(this.uri, other);
    } 
   
}
