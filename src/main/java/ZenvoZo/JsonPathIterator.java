/*
 * Iterates rows out of a JSON string held in one column of a source result. On the first next(),
 * start() parses the text leniently and moves to the element's path, which defaults to "$". A node
 * of type 1 gives one row per array element, type 0 gives a single row, and anything else, a
 * negative column index or empty text gives no rows. getValue reads a property of the current row
 * node and then steps back with "..". reset(true) forces a reparse, while reset(false) only
 * rewinds the index.
 */
package ZenvoZo;

class JsonPathIterator implements RowIterator
{
    public JsonPathIterator(ResultData collection, int collectionIndex, CommandElement commandElement)
        throws Exception
    {
    	source = collection;
    	pathIndex = collectionIndex;
        path = PathResolver.getPath(commandElement);

    	if (StringUtils.isNullOrEmpty(path)) path = "$";
        
    	key = commandElement;
    	started = false;
    }

    @Override
    public void reset(boolean sourceChanged)
        throws Exception
    {
        if(sourceChanged)
        {
            reader = null;
            isArray = false;
            started = false;
            length = 0;
        }
        // After reset(false), started stays true. The next call to next() then advances from -1 to
        // 0 and repositions on the first array element, so the parsed document is reused.
        index = -1;
    }

    /**
     * moves to the next item
     */
    @Override
    public boolean next()
        throws Exception
    {
        if(!started)
        {
            start();
            // start() already places index on the first row, so the first call checks it without
            // advancing. An empty array or an unparsed source has length 0 and gives false.
            return index < length;
        }
        advance();
        return index < length;
    }

    @Override
    public boolean isScrollable()
        throws Exception
    {
        return false;
    }
   
    /**
     * gets the property value for the current index 
     */
    @Override
    public String getValue(String name)
        throws Exception
    {
    	// No document was parsed because the column index was negative or the text was empty, so
    	// every property reads as null.
    	if(reader == null)
        	return null;
		if(index < length && reader.moveToProperty(name))
		{
			String value = null;
			switch(reader.getNodeType())
			{
				// Values of node type 2 are stored with their surrounding quotes, which are
				// removed. Types 3 and 4 keep their raw text, and any other type gives null.
				case 2:
					value = stripQuotes(reader.getText());
					break;	
					
				case 3:
				case 4:
					value = reader.getText();
				break;
			}
			// Steps back to the row node so that the next property lookup starts from the same
			// place.
			reader.moveTo("..");
			return value;
		} else
		{
			return null;
		}
    }
    
    private String stripQuotes(String value) {
    	if (value == null || value.length() == 0)
    		return value;
    	else {
    		// Drops the first and last characters, so "\"abc\"" becomes abc.
    		return value.substring(1, value.length() - 1);
    	}
    }
   
    /**
     * gets the corresponding property for the iterator
     */
    @Override
    public PropertyBinding getProperty(ColumnInfo property)
    {
        return key.getProperty(property);
    }
    
    @Override
    public boolean isBoundTo(CommandElement element)
    {
        // Compares by identity, so only the same element instance matches.
        return key == element;
    }
    
    private void start()
        throws Exception
    {
        started = true;
        index = 0;
        
        // Leaves length at 0 and reader null, so next() reports no rows.
        if(pathIndex < 0)
            return;
        String json = (String)source.getValue(pathIndex);
        if(!StringUtils.isNullOrEmpty(json))
        {
            reader = new JsonReader();
            reader.setLenient(true);
            reader.load(json);
            reader.parse();
            reader.moveTo(path);
            if(reader.getNodeType() == 1)
            {
                isArray = true;
                length = reader.getLength();
                // Starts at -1 so that advance() both lands on 0 and moves the reader to path[0].
                index = -1;
                advance();
            } else
            if(reader.getNodeType() == 0)
            {
                isArray = false;
                length = 1; // one object is one row
                index = 0;
            }
        }
    }

    private void advance()
    {
        index++;
        // Only arrays reposition. For a single object, index goes from 0 to 1, which equals length
        // and ends iteration.
        if(isArray && index < length)
            reader.moveTo(path + "[" + index + "]");
    }

    private ResultData source;
    private CommandElement key;
    private int pathIndex;
    private JsonReader reader;
    private String path;
    private boolean isArray;
    private boolean started;
    private int index;
    private int length;
}
