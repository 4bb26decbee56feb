/*
 * Keeps the first byte of the received payload as messageType for subclasses.
 */
package app.reader.message;

import app.reader.ReaderDevice;

public abstract class TypedReaderMessage extends BaseReaderMessage
{
	protected byte messageType;

	public TypedReaderMessage(byte[] payload, ReaderDevice reader) {
		super(payload, reader);
		messageType = payload[0] ;
	}
}
