/*
 * Builds and posts one status notification that shows whether Bluetooth advertising and NFC are
 * active. It can add a start/stop button and up to three reader rows. buildNotification reads
 * global state from AppSettings, BleEngine, AppContextProvider and the reader registry each time
 * it runs, so the notification changes only when updateNotification or refreshNotificationState is
 * called again. Every post and cancel uses NOTIFICATION_ID, so each post replaces the previous
 * one.
 */
package app.card2;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import androidx.core.content.ContextCompat;

import core.AppContextProvider;

import core.AppSettings;

import app.device.BleEngine;

import app.reader.ReaderDevice;

import com.zenravel.libesmartvirtualcard.R;

import registry.ReaderRegistry;
import registry.ServiceLocator;

import com.zenravel.libesmartvirtualcard.controller.service.ServiceControlReceiver;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public abstract class NotificationHelper {

	/**
	 * String.hashCode is deterministic, so this ID stays the same between runs and lets cancel
	 * reach what notify posted.
	 */
	public static final int NOTIFICATION_ID = NotificationHelper.class.getSimpleName().hashCode();

	public static Notification buildNotification(Context context) {
		int intentFlags;
		// Above API 30 a pending intent must state its mutability, and this marks both intents as
		// mutable.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.R) {
			intentFlags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
		} else
			intentFlags = PendingIntent.FLAG_UPDATE_CURRENT;

		// Broadcast to ServiceControlReceiver. It is attached only to the start/stop action added
		// further down.
		PendingIntent pendingSuspendIntent = PendingIntent.getBroadcast(context, IntentActions.ACTION_NOTIFICATION_SUSPEND_CODE, new Intent(IntentActions.ACTION_NOTIFICATION_SUSPEND_CLICK, null, context, ServiceControlReceiver.class), intentFlags);

		Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, IntentActions.ACTION_NOTIFICATION_CODE, notificationIntent, intentFlags);

		// The id of the channel.
        String channelId = context.getString(R.string.NotificationChannelID);
        // The user-visible name of the channel.
        CharSequence channelName = context.getString(R.string.NotificationChannelName);

        NotificationManager mNotificationManager = null;
        // Create the channel for the notification
        NotificationChannel mChannel = null;
        // The channel is recreated on every build. Creating a channel that already exists only
        // updates its name and description, and the null sound keeps it silent.
        mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
				mChannel.setDescription(context.getString(R.string.NotificationChannelDescription));
				mChannel.setSound(null, null);
				mChannel.setShowBadge(false);
        // Set the Notification Channel for the Notification Manager.
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assert mNotificationManager != null;
        mNotificationManager.createNotificationChannel(mChannel);

		// The small icon switches to the Bluetooth variant only when the Bluetooth setting is on
		// and advertising is running. The same pair of checks feeds the "Bluetooth" text below.
		NotificationCompat.Builder builder =
						new NotificationCompat.Builder(context, channelId)
										.setSmallIcon((AppSettings.getInstance().isBluetoothEnabled() && BleEngine.isAdvertising()) ? R.drawable.lorbevik_notification_small_bt : R.drawable.lorbevik_notification_small)
										.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.lorbevik_notification_large))
										.setContentTitle(context.getResources().getString(R.string.NotificationTitle))
                    .setContentIntent(pendingIntent)
                    .setWhen(0)
				;



		String connections = AppSettings.getInstance().isBluetoothEnabled() && BleEngine.isAdvertising() ? "Bluetooth" : "";
		String nfcState = AppSettings.getInstance().isNfcAvailable() && AppSettings.getInstance().isNfcEnabled() ? "NFC" : "";

		String connDesc;

        // Shows the disabled text when nothing is advertising and either NFC is off or the context
        // is inactive. With advertising and NFC on, the text reads "<text> Bluetooth NFC". With
        // only NFC on, it reads "<text>  NFC", with a double space left by the empty %s.
        if(connections.length()<=0 && (nfcState.length()<=0 || !AppContextProvider.getInstance().isActive())) {
            connDesc = context.getResources().getString(R.string.NotificationTextDisabled);
        }
		else {
            connDesc = String.format(
                                    Locale.getDefault(),
                                    "%s %s %s",
                                    context.getResources().getString(R.string.NotificationText),
																		connections,
																		nfcState
			);
        }

		builder.setContentText(connDesc);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        RemoteViews customNotificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_readers);

        // Set only when at least one reader row is added. It controls whether the reader header
        // and list are visible.
        boolean showReaders = false;
		// if bluetooth enabled. display nearest readers with options
		if(BleEngine.hasBluetoothPermissions() && bluetoothAdapter!=null && bluetoothAdapter.isEnabled() && AppSettings.getInstance().isBleAvailable() && AppSettings.getInstance().isBluetoothEnabled() && AppContextProvider.getInstance().isActive())
		{
			// The start/stop button appears unless the card mode is TOUCH_AS_CARD while NFC is
			// enabled. The icon and label flip with the advertising state.
			if(LibLorbevikVirtualCard.getCardMode() != CardMode.TOUCH_AS_CARD || !AppSettings.getInstance().isNfcEnabled()) // BLE button pane
			{
					// Button for BLE start/stop
					String ble_text = context.getString(BleEngine.isAdvertising() ? R.string.ble_stop : R.string.ble_start);
					NotificationCompat.Action actionStart = new NotificationCompat.Action(
										BleEngine.isAdvertising() ? R.drawable.pause : R.drawable.play,
										ble_text,
										pendingSuspendIntent);
					builder.addAction(actionStart);
            }

            if(AppSettings.getInstance().isNearestReadersShown() || AppSettings.getInstance().isReadersListShown()) {
                // Add reader nearest list here
                ReaderRegistry readerRegistry = ServiceLocator.get(ReaderRegistry.class);
                ReaderDevice[] readers = readerRegistry.getReaders();

                // Orders readers by getType() read as unsigned, highest first. A type of -1 (255)
                // therefore sorts before 5.
                Arrays.sort(readers, new Comparator() {
                    // Highest unsigned value first
                    @Override
                    public int compare(Object o1, Object o2) {
                        return Integer.compare(((ReaderDevice)o2).getType()&(0xff), ((ReaderDevice)o1).getType()&(0xff));
                    }
                });
                // At most the first three readers after sorting get a row.
                if(readers.length>0) {
                    showReaders = true;
                    // at most three rows
                    int detectedReaders = readers.length > 3 ? 3 : readers.length;
                    ReaderDevice[] sortedReaders = Arrays.copyOfRange(readers, 0, detectedReaders);
                    for(ReaderDevice reader : sortedReaders) {
                        RemoteViews readerRow = buildReaderRow(reader);
                        customNotificationLayout.addView(R.id.nearestReadersList, readerRow);
                    }
                }
            }
		}

        // These fields are set even when no readers are shown. GONE removes the empty header and
        // list from the layout.
        customNotificationLayout.setTextViewText(R.id.appTitle, context.getResources().getString(R.string.NotificationTitle));
        customNotificationLayout.setTextViewText(R.id.connections, connDesc);
        customNotificationLayout.setViewVisibility(R.id.nearestReadersHeader, showReaders ? View.VISIBLE : View.GONE);
        customNotificationLayout.setViewVisibility(R.id.nearestReadersList, showReaders ? View.VISIBLE : View.GONE);


        builder.setCustomContentView(customNotificationLayout);

        // The decorated style wraps the custom layout in the system header, so the added action
        // stays visible.
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());

		// The notification is marked ongoing, and cannot be swiped away, only when no app is
		// attached.
		if(!LibLorbevikVirtualCard.isAppAttached()) {
            builder.setOngoing(true);
        }



		Notification notification = builder.build();
        return notification;
    }

    /**
     * Uses the runtime context rather than the caller's context. The second field prints the type
     * as unsigned and then signed, so -60 appears as "196 (-60db)".
     */
    private static RemoteViews buildReaderRow(ReaderDevice reader) {
        Context context = LibLorbevikVirtualCard.getCurrentRuntimeContext();
        RemoteViews rowReaderView = new RemoteViews(context.getPackageName(), R.layout.notifications_readers_row);
        rowReaderView.setTextViewText(R.id.readerId, reader.getName());
        rowReaderView.setTextViewText(R.id.rssi, String.format(Locale.getDefault(), "%d (%ddb)", (reader.getType()&(0xff)), reader.getType()));
        return rowReaderView;
    }

    /**
     * Before API 33 no runtime permission is needed to post, so this returns true there.
     */
    static public boolean canPostNotifications()
    {
        return  android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(LibLorbevikVirtualCard.getCurrentRuntimeContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

	public static void updateNotification() {
		Context context = LibLorbevikVirtualCard.getCurrentRuntimeContext();
        showNotification(context);
    }

    /**
     * The manager comes from the runtime context, while the notification is built with the given
     * context. If the setting, the permission or the system switch blocks it, the call does
     * nothing.
     */
    public static void showNotification(Context context) {
		final NotificationManager mNotificationManager = (NotificationManager) LibLorbevikVirtualCard.getCurrentRuntimeContext().getSystemService(Context.NOTIFICATION_SERVICE);
        
		if(mNotificationManager!=null) {
            if(AppSettings.getInstance().isNotificationEnabled() && canPostNotifications()) {
                if(mNotificationManager.areNotificationsEnabled()) {
                    mNotificationManager.notify(NOTIFICATION_ID, NotificationHelper.buildNotification(context));
                }
            }
        }
    }

	/**
	 * Cancels the notification when the setting is off. Otherwise it rebuilds and reposts it so it
	 * reflects the current state.
	 */
	public static void refreshNotificationState() {
		final NotificationManager mNotificationManager = (NotificationManager) LibLorbevikVirtualCard.getCurrentRuntimeContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if(mNotificationManager!=null) {
            if(!AppSettings.getInstance().isNotificationEnabled()) {
                mNotificationManager.cancel(NOTIFICATION_ID);
            }
            else {
                updateNotification();
            }
        }
    }
}
