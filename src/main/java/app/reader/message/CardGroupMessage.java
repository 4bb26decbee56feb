/*
 * Handles a card group message: the payload's last three bytes are kept as a trailer, and the
 * rest, hex-encoded, becomes the group ID. execute looks that group up and, when unknown groups
 * are allowed, creates and stores it from settings. It gives a reader without an address the
 * group's identity. It then either starts setup with the trailer as session bytes or ends the
 * connection and returns the reader to roaming.
 */
package app.reader.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.ble.CommandSender;
import app.card.ConnState;
import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;
import app.card.data.ReaderRepository;
import app.card2.HexUtils;
import app.reader.Group2;
import app.reader.ReaderDevice;

public class CardGroupMessage extends BaseReaderMessage
{
    private byte[] trailer;
    private String groupId;

    public CardGroupMessage(byte[] payload, ReaderDevice reader)
    {
        super(payload, reader);

        // MessageParser ensures at least three bytes, so this length is never negative.
        byte[] buffer = new byte[this.payload.length - 3];
        System.arraycopy(this.payload, 0, buffer, 0, buffer.length);
        this.trailer = new byte[3];
        System.arraycopy(this.payload, buffer.length, this.trailer, 0, trailer.length);
        this.groupId = HexUtils.toHex(buffer);

    }

    @Override
    public boolean execute()
    {
    	GroupRepository groupRepository = ComponentRegistry.getInstance(GroupRepository.class);
    	Group2 groupCard = groupRepository.getGroup(groupId);

		SharedPreferences settings = LibLorbevikVirtualCard.getCurrentRuntimeContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
		// If the setting is absent, the default true applies, so unknown groups are rejected
		// unless the setting was explicitly turned off.
		if (groupCard == null && !settings.getBoolean("OnlyKnownGroupsAllowed", true)) {
	        groupCard = new Group2();
	        groupCard.setDefTapArea(settings.getInt("TapArea", 240));
			groupCard.setDefNotificationArea(settings.getInt("NotificationArea", 250));
	        groupCard.setIdentifier(groupId);
	        groupCard.setPriority(0);
	        groupCard.setGroupName(null);
	        groupRepository.insertGroup(groupCard);
		}

    	// when the reader has no address yet, take address, txPower and hop count from the card, if the card is known
		if (groupCard != null && (reader.getAddress() == null || reader.getAddress().length() == 0)) {
			reader.setAddress(groupCard.getIdentifier());
	        // The group's tap area becomes the reader's tx power, and its notification area
	        // becomes the hop count.
	        reader.setTxPower(groupCard.getDefTapArea());
	        reader.setHopCount(groupCard.getDefNotificationArea());
	        ReaderRepository readerRepository = ComponentRegistry.getInstance(ReaderRepository.class);
			readerRepository.saveReader(reader);
		}

		if (groupCard != null) {
	        reader.getSession().setBytes(trailer);
	        // send the setup message
	        CommandSender.sendSetup(reader);
		}
		else {
	        // send the end
	        reader.setState(ConnState.ROAMING);
	        CommandSender.sendEnd(reader, false);
		}
		// Returns true on both the setup and the end branch.
		return true;
	}
}
