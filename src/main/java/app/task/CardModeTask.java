/*
 * Switches the stored card mode and brings BLE advertising into line with it, then reports the
 * outcome through a local broadcast. The previous mode is kept in the callback before the new one
 * is saved, so a failure can restore it. Touch-as-card stops any advertising and succeeds at once.
 * Hands-free needs background support, and then either starts advertising, waits on a launch in
 * progress, or accepts one already running. Other modes only store the setting.
 */
package app.task;

import android.content.Intent;

import com.zenravel.libesmartvirtualcard.controller.service.EngineService;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.device.BleEngine;
import core.AppSettings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CardModeTask extends BackgroundTask
{
    private final AdvertisingCallback callback;
    private final CardMode cardMode;

    public CardModeTask(CardMode cardMode)
    {
        this.callback = new AdvertisingCallback();
        this.cardMode = cardMode;
    }

    @Override
    protected void doInBackground()
    {
        // This must run before setCardMode below. Otherwise the callback would hold the new mode,
        // and a failed switch could not revert.
        callback.setMode(AppSettings.getInstance().getCardMode());
        AppSettings.getInstance().setCardMode(cardMode);

        if(cardMode == CardMode.TOUCH_AS_CARD)
        {
            if(BleEngine.isAdvertising())
            {
                EngineService.getInstance().getEngine().requestStopAdvertise();
            }

            callback.onFinished(true);
            return;
        }

        if(cardMode != CardMode.HANDS_FREE)
        {
            return;
        }

        if(!AppSettings.getInstance().isBackgroundEnabled())
        {
            callback.onFinished(false);
            return;
        }

        var state = BleEngine.currentAdvertisingState();
        // START falls through to success. STOP submits a start whose result arrives through the
        // callback. LAUNCH_PROGRESS also falls through to success. Any other state returns with no
        // callback and no broadcast.
        if(state != LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_START)
        {
            if(BleEngine.currentAdvertisingState() == LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP)
            {
                LibLorbevikVirtualCard.Log("SetCardMode Advertise state: STOP. startAdvertise");
                EngineService.getInstance().getEngine().submitStartAdvertise(callback);
                return;
            }

            if(state != LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_LAUNCH_PROGRESS)
            {
                return;
            }
        }

        // advertising is already running or starting up
        callback.onFinished(true);
    }

    private class AdvertisingCallback implements BleEngine.StartCallback
    {
        private CardMode mode;

        @Override
        public void onBusy()
        {
            // Decides the outcome by re-reading the advertising state. A launch in progress is
            // awaited through a subscription, where the first item means success and an error
            // means failure. An already running advertise counts as success, and any other state
            // reports nothing.
            var currentState = BleEngine.currentAdvertisingState();
            if(currentState == LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_LAUNCH_PROGRESS)
            {
                EngineService.getInstance().getEngine().subscribeAdvertising(new Observer<Void>()
                {
                    @Override
                    public void onComplete()
                    {
                    }

                    @Override
                    public void onNext(Void empty)
                    {
                        onFinished(true);
                    }

                    @Override
                    public void onSubscribe(Disposable handle)
                    {
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        onFinished(false);
                    }
                });
            }
            else
            if(currentState == LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_START)
            {
                onFinished(true);
            }
        }

        @Override
        public void onFinished(boolean success)
        {
            if(success)
            {
                new ReReadConfigsTask().enqueue();
            }
            else
            {
                AppSettings.getInstance().setCardMode(mode);
            }

            var context = LibLorbevikVirtualCard.getCurrentRuntimeContext();
            // The broadcast carries the requested mode, not the restored one, plus whether the
            // change took effect.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(IntentActions.SERVICE_EVENT)
                    .putExtra("CARD_MODE", cardMode)
                    .putExtra("MODE_CHANGED", success));
        }

        public void setMode(CardMode mode)
        {
            this.mode = mode;
        }
    }
}
