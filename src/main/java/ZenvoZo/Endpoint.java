package ZenvoZo;

/**
 * This <code>Endpoint</code> holds a tag name and path to a given endpoint.
 *
 */
class Endpoint {

    public String path;
    public String label;
    public String prefix;
    public String alias;


    public Endpoint() {
         path = "";
         label = "";
         prefix = "";
         alias = "";
    }

    public Endpoint(String path) {
        this.path = path;
        this.label = "";
        this.prefix = "";
        this.alias = path;
    }

    public Endpoint(final String label, final String path,
        final String prefix, final String alias) {
        this.path = path;
        this.label = label;
        this.prefix = prefix;
        this.alias = alias;
    }

    public String getFullPath() {
        String fullpath = path;
        if (prefix.length() > 0 && !prefix.endsWith("/")) {
             fullpath = "/" + fullpath;
        }
        fullpath = prefix + fullpath;
        return fullpath;
    }

    /**
     * This method returns <code>true</code> if the given name matches
     * the alias, the path or the full path of this endpoint.
     *
     * @param name The name to check.
     * @return <code>true</code> if the given name matches the alias,
     *         the path or the full path of this endpoint, otherwise,
     *         <code>false</code> is returned.
     */
    public boolean matches(final String name) {
         return alias.equalsIgnoreCase(name) || path.equalsIgnoreCase(name) ||
             name.equalsIgnoreCase(getFullPath());
    }

}
