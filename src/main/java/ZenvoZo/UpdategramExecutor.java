/*
 * Runs an updategram command by parsing its text into sync blocks and executing each block against
 * the connection. A block with one statement runs directly with its parameters. A block with
 * several statements is added to one batch, and its update counts and per-entry errors are read
 * back afterwards. Failures in one block do not stop the others. All messages are collected, and
 * if any were collected, one exception is raised at the end. Otherwise the result holds the total
 * of affected rows.
 */
package ZenvoZo;

import java.util.Iterator;
import java.util.List;

class UpdategramExecutor extends CommandExecutor 
{

    @Override
    protected void prepare() throws Exception
    {
    
    }

    @Override
    protected ResultData processResult(ResultData input) throws Exception
    {
        return input;
    }

    @Override
    protected ResultData execute() throws Exception 
    {
        BatchStatement batch = null;
        CommandBase command = context.getCommand();
        UpdategramDocument updategram = new UpdategramDocument(command.getText());
        StringBuilder sOut = new StringBuilder();
        // One-based block number used to label error messages, so a failure in the second block is
        // reported as "Sync[2]: ...".
        int count = 1;
        SyncBlock[] syncReqs = updategram.getSyncBlocks();
        // More than one block is allowed unless the connection property turns this off.
        if(syncReqs.length > 1 && !this.isMultipleSyncsEnabled()) 
        {
            throw ErrorMessages.createException("ExecutionException", "Multiple sync blocks were detected but EnableMultipleSyncs was set to false.", new Object[0]);
        } 
        int affectedRows = 0;
        for(int x = 0; x < syncReqs.length; ++x) 
        {
            SyncBlock req = syncReqs[x];
            // Reset for each block so counts from an earlier block's batch are not read again.
            batch = null;
            try 
            {
                if(req.size() == 1)
                {
                    SyncStatement sync = req.get(0);
                    String sql = sync.getSql();
                    List params = sync.parameters;
                    // The shared parameter list is cleared before each statement so values from
                    // the previous statement do not carry over.
                    this.parameters.clear();
                    Iterator iter = params.iterator();
                    while(iter.hasNext()) 
                    {
                        SyncParameter desc = (SyncParameter)iter.next();
                        ParamDescriptor d = new ParamDescriptor(desc.name, desc.value);
                        this.parameters.add(d);
                    } 

                    ResultData rd = null;

                    try 
                    {
                        rd = this.executeStatement(sql, this.parameters);
                        // Only positive update counts are added. Zero or negative counts leave the
                        // total unchanged.
                        if(rd.getUpdateCount() > 0) 
                        {
                            affectedRows += rd.getUpdateCount();
                        } 
                    } 

                    finally 
                    {
                        if(rd != null) 
                        {
                            // The result is closed even when the update-count check throws.
                            rd.close();
                        } 
                    } 
                } 
                else
                {
                    for(int i = 0; i < req.size(); ++i) 
                    {
                        SqlQuery sql = SqlQuery.parse(req.get(i).getSql());
                        // The batch is prepared from the first statement's text and reused for the
                        // rest of the block.
                        if(batch == null) 
                        {
                            batch = connection.prepareBatch(sql.getText());
                        } 
                        List params = req.get(i).parameters;
                        this.parameters.clear();
                        Iterator iter = params.iterator();
                        while(iter.hasNext()) 
                        {
                            SyncParameter desc = (SyncParameter)iter.next();
                            ParamDescriptor d = new ParamDescriptor(desc.name, desc.value);
                            this.parameters.add(d);
                        } 
                        batch.addBatch(sql, this.parameters);
                    } 
                } 

            } 
            catch (Exception e) 
            {
                // Errors are joined with the platform line separator, so several failures appear
                // as one message per line.
                if(sOut.length() > 0) 
                {
                    sOut.append(System.getProperty("line.separator"));
                } 
                sOut.append("Sync[" + count + "]: " + StringUtils.getMessage(e));
            } 

            if(batch != null) 
            {
                int[] updateCounts = batch.getUpdateCounts();
                if(updateCounts != null) 
                {
                    for(int i = 0; i < updateCounts.length; ++i) 
                    {
                        // Entries that have an error add their message and do not contribute rows.
                        // Entries without an error add their count to the total.
                        Exception ex = batch.getError(i);
                        if(ex == null) 
                        {
                            affectedRows += updateCounts[i];
                        } 
                        else
                        {
                            if(sOut.length() > 0) 
                            {
                                sOut.append(System.getProperty("line.separator"));
                            } 
                            sOut.append("Sync[" + count + "]: " + StringUtils.getMessage(ex));
                        } 
                    } 
                } 
            } 

            ++count;
        } 

        if(sOut.length() > 0) 
        {
            throw ErrorMessages.createException("ExecutionException", "Updategrams error: {0}", new Object[]{sOut.toString()});
        } 
        else
        {
            return new UpdateCountResult(affectedRows);
        } 
    } 

    private ResultData executeStatement(String sql, NullPaddedList params) throws Exception 
    {
        return this.connection.execute(sql, params, 0);
    } 

    private Boolean isMultipleSyncsEnabled() throws ConnectionException 
    {
        // If the property is missing or empty, multiple syncs stay enabled. Any other value is
        // parsed with false as the fallback.
        String nameEnableMultipleSyncs = this.connection.getProperty("enablemultiplesyncs");
        boolean enableMultipleSyncs = true;
        if(nameEnableMultipleSyncs != null && nameEnableMultipleSyncs.length() > 0) 
        {
            enableMultipleSyncs = StringUtils.parseBoolean(nameEnableMultipleSyncs, false);
        } 
        return Boolean.valueOf(enableMultipleSyncs);
    } 
    
}
