package ZenvoZo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class LongDataCommand extends PacketHandler
{
    private final ResultTable statementCache;

    public LongDataCommand(DriverContext driver, StatementParameters statementParameters, ResultTable statementCache) 
    {
        super(driver, statementParameters);
        this.statementCache = statementCache;
    }

    @Override
    public Response handle(Packet packet) throws Exception
    {
        logger.log(2, session.getId(), Packet.getTypeName(packet.getType()) + " " + packet.getHandle());
        ResultEntry entry = this.statementCache.get(packet.getHandle());
        if(entry == null) 
        {
            throw new ConnectionException("Connection", Messages.get("No prepared SQL statement."));
        } 
        else 
        {
            int paramno = (int)packet.getHandle();
            byte[] newBytes = packet.getData();
            if(paramno > -1 && paramno < entry.parameterTypes.length && newBytes != null) 
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try 
                {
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
