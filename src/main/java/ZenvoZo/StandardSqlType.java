/*
 * SQL dialect built on standard type names. It supports schemas and transactions but not catalogs,
 * and quotes identifiers with double quotes. Each type getter returns a fixed SQL type name. The
 * extractor is created on first use and cached, and a copy keeps only the dialect name.
 */
package ZenvoZo;

class StandardSqlType extends SqlDialect 
{
    private ExtractorBase extractor;

    public StandardSqlType(String name) 
    {
        this.setName(name);
    } 

    @Override
    public boolean supportsSchemas() 
    {
        return true;
    }

    @Override
    public boolean supportsCatalogs() 
    {
        return false;
    }
    
    @Override
    public boolean supportsTransactions() 
    {
        return true;
    }

    @Override
    protected int getMaxStringLength() 
    {
        return 255;
    }

    @Override
    public String getQuotePattern() 
    {
        return "\"%s\"";
    }

    @Override
    public String quote(String data)
    {
        String pattern = this.getQuotePattern();
        // The first and last characters of the pattern serve as the opening and closing quotes, so
        // with "\"%s\"" both are a double quote. These characters are escaped inside the data
        // before it is placed into the pattern.
        String charQuoteOpen = "" + pattern.charAt(0);
        String charQuoteClose = "" + pattern.charAt(pattern.length() - 1);        
        String escapedData = SqlStrings.escapeQuotes(data, charQuoteOpen, charQuoteClose);
        return String.format(pattern, escapedData);
    } 

    @Override
    public ExtractorBase getExtractor() 
    {
        // The extractor is built once and receives the settings that exist when it is created.
        // Later calls return the same instance.
        if(this.extractor == null) 
        {
            StandardExtractor extractor = new StandardExtractor();
            extractor.setSettings(this.getSettings());
            this.extractor = extractor;
        }
        return this.extractor;
    }

    @Override
    public String getDialectName() 
    {
        return this.getName();
    }

    
    @Override
    public String getTimestampType() 
    {
        return "TIMESTAMP";
    }
    
    @Override
    public String getTimeType() 
    {
        return "TIME";
    }
    
    @Override
    public String getDoubleType() 
    {
        return "DOUBLE PRECISION";
    }
    
    @Override
    public String getBigIntType() 
    {
        return "BIGINT";
    }
    
    @Override
    public String getIntegerType() 
    {
        return "INTEGER";
    }

    @Override
    public String getSmallIntType() 
    {
        return "SMALLINT";
    }

    @Override
    public String getBooleanType() 
    {
        return "BOOLEAN";
    }

    @Override
    public String getClobType() 
    {
        // The long literal is concatenated as text, which produces "CLOB(4294967295)".
        return "CLOB(" + 4294967295L + ")";
    }

    @Override
    public String getCharType(boolean isVariable, int length) 
    {
        // Both fixed and variable requests produce VARCHAR with the given length, so length 20
        // gives "VARCHAR(20)".
        StringBuilder sBuffer = (new StringBuilder()).append("VARCHAR(").append(length).append(")");
        return sBuffer.toString();
    }    
    
    @Override
    public String getTypeDefinition(String schema, String typeName) throws Exception 
    { 
    	return null;
    }
    
    @Override
    protected SqlDialect createCopy() 
    { 
    	// Only the name is carried over, so the copy builds its own extractor when it first needs
    	// one.
    	return new StandardSqlType(this.getName());
    }
    
}
