/*
 * Switches BLE advertising on each broadcast it receives, whatever the intent holds, by calling
 * into the engine of the bound service.
 */
package com.zenravel.libesmartvirtualcard.controller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.BleEngine;
import app.task.SendServiceEventTask;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

/**
 * Toggles advertising. Without a bound EngineService (getInstance returns null) there is nothing to
 * toggle. Transitional advertising states are ignored.
 */
public class ServiceControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EngineService service = EngineService.getInstance();
        if (service == null) return;
        // While advertising, the transport is enabled before the stop is requested.
        if (BleEngine.isAdvertising()) {
            service.getEngine().setTransportEnabled(true);
            service.getEngine().requestStopAdvertise();
        } else {
            // Only a fully stopped state disables the transport and enqueues the service event
            // task.
            if (BleEngine.currentAdvertisingState() == LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP) {
                service.getEngine().setTransportEnabled(false);
                LibLorbevikVirtualCard.Log("ServiceControlReceiver call CheckActiveGroups");
                new SendServiceEventTask().enqueue();
            }
        }
    }
}
