/*
 * Handles a long-data packet by appending a chunk of bytes to one parameter of a cached prepared
 * statement. Repeated packets for the same parameter concatenate in arrival order. An unknown
 * statement id raises a ConnectionException, and every other case replies with an OK response.
 */
package ZenvoZo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class LongDataCommand extends StatementHandler
{
    private final ResultTable statementCache;

    public LongDataCommand(ProtocolContext context, ConnectionInfo connection, ResultTable statementCache) 
    {
        super(context, connection);
        this.statementCache = statementCache;
    }

    @Override
    public ResponseMessage execute(ExecutePacket packet) throws Exception
    {
        context.log(2, connection.getId(), ExecutePacket.getCommandName(packet.getCommand()) + " " + packet.getStatementId());
        ResultDescriptor entry = this.statementCache.get(packet.getStatementId());
        if(entry == null) 
        {
            throw new ConnectionException("Connection", ErrorMessages.format("No prepared SQL statement."));
        } 
        else 
        {
            int paramno = packet.getParamId();
            byte[] newBytes = packet.getData();
            // A parameter index out of range or a packet with no data is ignored silently, and the
            // client still gets an OK response.
            if(paramno > -1 && paramno < entry.parameters.length && newBytes != null) 
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try 
                {
                    // Earlier chunks come first, so sending "ab" and then "cd" leaves "abcd"
                    // stored for the parameter.
                    byte[] oldBytes = (byte[])entry.parameterValues[paramno];
                    if(oldBytes != null) 
                    {
                        bytes.write(oldBytes);
                    } 
                    bytes.write(newBytes);
                    entry.parameterValues[paramno] = bytes.toByteArray();

                } 
                finally 
                {
                    try 
                    {
                        bytes.close();
                    } 
                    catch (IOException ignored) {
                    }
                }
            } 
        } 
        return new OkResponse();
    }
    
}
