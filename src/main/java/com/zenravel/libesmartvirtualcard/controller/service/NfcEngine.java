/*
 * Tracks the device's NFC adapter state for the engine service. The constructor registers a system
 * receiver for adapter state changes, and initNfcState seeds the AppSettings flag from the adapter
 * once. From then on the receiver keeps that flag current, rebroadcasts each state locally and, in
 * touch-as-card mode, adjusts BLE advertising and the reader registry. release unregisters the
 * receiver and must be paired with exactly one construction, because Android throws
 * IllegalArgumentException when unregistering a receiver that is not registered.
 */
package com.zenravel.libesmartvirtualcard.controller.service;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;

import androidx.core.content.ContextCompat;

import app.device.BleEngine;
import app.task.SendServiceEventTask;

import core.AppSettings;

import app.card2.NotificationHelper;

import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import registry.ReaderRegistry;
import registry.ServiceLocator;

public class NfcEngine {

    private final Context context;
    private final BroadcastReceiver nfcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra is read as STATE_OFF.
                int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);

                // Every state, transitional ones included, is forwarded on BLE_SERVICE_EVENT under
                // the extra NFCState before the switch filters it.
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext())
                        .sendBroadcast(new Intent(IntentActions.BLE_SERVICE_EVENT).putExtra("NFCState", state));

                switch (state) {
                    case NfcAdapter.STATE_OFF:
                        AppSettings.getInstance().setNfcEnabled(false);
                        // With NFC off, in TOUCH_AS_CARD mode and with no advertising running, the
                        // reader registry is refreshed. The service event task is enqueued for
                        // every off state.
                        if (AppSettings.getInstance().getCardMode() == CardMode.TOUCH_AS_CARD &&
                                !BleEngine.isAdvertising())
                            ServiceLocator.get(ReaderRegistry.class).refresh();
                        LibLorbevikVirtualCard.Log("nfcReceiver STATE_OFF call CheckActiveGroups");
                        new SendServiceEventTask().enqueue();
                        break;
                    case NfcAdapter.STATE_ON:
                        AppSettings.getInstance().setNfcEnabled(true);
                        // When NFC comes back on in TOUCH_AS_CARD mode, any running BLE
                        // advertising is stopped before the reader registry is refreshed.
                        if (AppSettings.getInstance().getCardMode() == CardMode.TOUCH_AS_CARD &&
                                BleEngine.isAdvertising()) {
                            EngineService.getInstance().getEngine().requestStopAdvertise();
                            ServiceLocator.get(ReaderRegistry.class).refresh();
                        }
                        break;
                    default:
                        // Transitional states do not update the notification
                        return;
                }

                // Reached only for STATE_OFF and STATE_ON.
                NotificationHelper.showNotification(context);
            }
        }
    };

    NfcEngine(Context context) {
        this.context = context;

        // Registered at construction, so the receiver stays live until release unregisters it
        // through the same context.
        context.registerReceiver(nfcReceiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
    }

    public static boolean hasNfcPermission() {
        return ContextCompat.checkSelfPermission(LibLorbevikVirtualCard.getCurrentRuntimeContext(),
                Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A device with no NFC service or no default adapter is recorded as NFC disabled.
     */
    void initNfcState() {
        NfcManager nMan =
                (NfcManager) LibLorbevikVirtualCard.getCurrentRuntimeContext().getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = null;
        if (nMan != null) {
            adapter = nMan.getDefaultAdapter();
        }
        AppSettings.getInstance().setNfcEnabled(adapter != null && adapter.isEnabled());
    }

    /**
     * Only logs; the receiver stays registered until release.
     */
    public void stopEngine() {
        LibLorbevikVirtualCard.Log("NfcEngine stopEngine");
    }

    public void release() {
        context.unregisterReceiver(nfcReceiver);
    }
}
