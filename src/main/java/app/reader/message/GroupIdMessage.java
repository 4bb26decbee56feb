/*
 * Records the reader's type. It names the reader from the payload if it has no name yet, or
 * otherwise updates its zone, and saves it. It then disconnects when the reader has no address and
 * sends stop when it has one.
 */
package app.reader.message;

import org.spongycastle.util.Arrays;

import app.ble.CommandSender;
import app.card.data.ComponentRegistry;
import app.card.data.ReaderRepository;
import app.reader.ReaderDevice;

public class GroupIdMessage extends TypedReaderMessage
{
	public GroupIdMessage(byte[] payload, ReaderDevice reader)
    {
        super(payload, reader);
    }

    @Override
    public boolean execute()
    {
    	reader.setType(messageType);

    	if (reader.getName() == null || reader.getName().length() == 0)
    		reader.setName(new String(Arrays.copyOfRange(payload, 1, payload.length - 1)));
		else
			CommandSender.updateZone(reader);
		// when a version (type and group ID) is determined, it will be added to the database

        ReaderRepository readerRepository = ComponentRegistry.getInstance(ReaderRepository.class);
		readerRepository.saveReader(reader);

		if (reader.getAddress() == null || reader.getAddress().length() == 0)
			CommandSender.sendDisconnect(reader);
		else
			CommandSender.sendStop(reader);

		return true;
    }
}
