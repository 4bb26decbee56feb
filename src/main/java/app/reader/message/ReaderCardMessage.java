/*
 * Shared handling for card ID and card details messages. Subclasses fill readerId, cardId,
 * configId and groupName, and the last payload byte becomes flags. execute finds or, when allowed,
 * creates the group for cardId, copies the parsed identity onto the reader, then branches on
 * whether the group holds key data. A known group updates reader parameters, saves when needed,
 * refreshes the notification and may open. Otherwise push readiness or push data may be announced.
 * Whenever no setup starts, the reader returns to roaming and an end command is sent.
 */
package app.reader.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.ble.CommandSender;
import app.card.ConnState;
import app.card.data.ComponentRegistry;
import app.card.data.GroupRepository;
import app.card.data.ReaderRepository;
import app.card2.NotificationHelper;
import app.reader.Group2;
import app.reader.ReaderDevice;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import core.AppSettings;

public abstract class ReaderCardMessage extends TypedReaderMessage
{
    protected byte   flags;
    protected byte[] configId;
    protected String groupName;
    protected String readerId;
    protected String cardId;

    public ReaderCardMessage(byte[] payload, ReaderDevice reader) {
    	super(payload, reader);
    	// Read before the subclass constructor body runs, so flags always come from the final byte
    	// of the payload passed in.
    	flags = payload[payload.length - 1];
    }

    @Override
    public boolean execute() {
		GroupRepository groupRepository = ComponentRegistry.getInstance(GroupRepository.class);
		Group2 groupCard = groupRepository.getGroup(cardId);

		SharedPreferences settings = LibLorbevikVirtualCard.getCurrentRuntimeContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);

		if (groupCard == null && !settings.getBoolean("OnlyKnownGroupsAllowed", true)) {
			// else create the card if allowed
	        groupCard = new Group2();
	        groupCard.setDefTapArea(settings.getInt("TapArea", 240));
			groupCard.setDefNotificationArea(settings.getInt("NotificationArea", 250));
			/* group card parameters */
	        groupCard.setIdentifier(cardId);
	        groupCard.setPriority(0);
	        groupCard.setGroupName(null);

	        groupRepository.insertGroup(groupCard);
		}

		/* reader parameters */
	    reader.setType(messageType);

		boolean setupRequired = false;
		boolean saveRequired = false;
		// Captured before setName overwrites it, so the later comparison can tell whether the
		// reader ID changed.
		String storedName = reader.getName();
	    reader.setName(readerId);
		reader.setAddress(cardId);
		reader.getSession().setBytes(configId);

		// A group counts as known only when it exists and holds non-empty key data; a group
		// without key data falls through to the flag checks.
		if (groupCard != null && groupCard.getKeyData() != null && groupCard.getKeyData().length > 0) {
			// if we know the card
	        LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext())
					.sendBroadcast(new Intent(IntentActions.BLE_SERVICE_EVENT)
			                .putExtra("Activity", true)
			                .putExtra("RSSI_CHANGED", true)
			                .putExtra("READER_ID", readerId)
			                .putExtra(Intent.EXTRA_RETURN_RESULT, messageType));
			// Either value being zero counts as unset, and then both are replaced from the group's
			// tap and notification areas.
			if (reader.getTxPower() == 0 || reader.getHopCount() == 0) {
				// if the reader parameters aren't set (are 0)
				// take them from the card
				reader.setTxPower(groupCard.getDefTapArea());
		        reader.setHopCount(groupCard.getDefNotificationArea());
		        saveRequired = true;
			}

			// A reader without a database ID, or whose reader ID differs from its stored name, is
			// restored from the repository under groupName; otherwise only its zone is updated.
			if (reader.getId() == null || reader.getId() == 0 || reader.getAddress() == null ||
                    ! readerId.equals(storedName)) {
				ReaderRepository readerRepository = ComponentRegistry.getInstance(ReaderRepository.class);
				readerRepository.restoreReader(reader, groupName);
				saveRequired = true;
			} else {
				CommandSender.updateZone(reader);
			}

			if (saveRequired) {
		        ReaderRepository readerRepository = ComponentRegistry.getInstance(ReaderRepository.class);
				readerRepository.saveReader(reader);
			}

			/* update the notification */
			NotificationHelper.updateNotification();

			if (AppSettings.getInstance().isAutoOpenEnabled() && groupCard.isEnabled()) {

				// Opening happens when flag bit 0x02 is set, or when the reader's zone matches the
				// card mode: CommandZone for hands-free, TapZone for touch-as-card.
				if (((this.flags & 0x02) != 0) || (reader.getZone() != null && (
						(AppSettings.getInstance().getCardMode() == CardMode.HANDS_FREE && "CommandZone".equals(reader.getZone().getName())) ||
								(AppSettings.getInstance().getCardMode() == CardMode.TOUCH_AS_CARD && "TapZone".equals(reader.getZone().getName()))
				))) {

					reader.setState(ConnState.OPENING);
					CommandSender.sendSetup(reader);

					setupRequired = true;
				}
			}
            // Cleared on the known-card path, so awaited answer data is set only on the push-ready
            // branch.
            reader.setWaitForAnswerData(null);
		}
		else if((this.flags & 0x04) != 0) {
    		// the card is unknown and ready for push data
    		LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext())
					.sendBroadcast(new Intent(IntentActions.BLE_SERVICE_EVENT)
		                .putExtra("Activity", true)
		                .putExtra("READY_FOR_PUSH_DATA", true)
		                .putExtra("READER_ID", readerId)
		                .putExtra("READER_CONFIG_ID", configId)
		                .putExtra(Intent.EXTRA_RETURN_RESULT, messageType));

            // The config ID becomes the data the reader waits for, and setup counts as required,
            // so no end command is sent.
            reader.setWaitForAnswerData(configId);
            setupRequired = true;
    	} else {
    		if ((this.flags & 0x08) != 0) {
                LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext())
						.sendBroadcast(new Intent(IntentActions.BLE_SERVICE_EVENT)
		                .putExtra("Activity", true)
		                .putExtra("PUSH_DATA", true)
		                .putExtra("READER_ID", readerId)
		                .putExtra(Intent.EXTRA_RETURN_RESULT, messageType));
                setupRequired = true;
    		}
    	}
		if (! setupRequired) {
           reader.setState(ConnState.ROAMING);
           // Flag bit 0x01 is passed on to the end command.
           CommandSender.sendEnd(reader, (this.flags & 0x01) != 0);
		}
		// Returns false on every path, unlike the other message actions, which return true.
		return false;
	}

}
