/*
 * Base for messages received from a reader. It holds the payload and the target ReaderDevice for
 * execute. active is true after every constructor, since each one chains to the no-argument
 * constructor.
 */
package app.reader.message;

import app.reader.ReaderDevice;

public abstract class BaseReaderMessage implements MessageAction
{
    boolean     active;
    ReaderDevice reader;
    byte[] payload;

    public BaseReaderMessage()
    {
        active = true;
    }

    public BaseReaderMessage(byte[] payload)
    {
    	this();
    	this.payload = payload;
    }

    public BaseReaderMessage(byte[] payload, ReaderDevice reader)
    {
    	this(payload);
    	this.reader = reader;
    }

}
