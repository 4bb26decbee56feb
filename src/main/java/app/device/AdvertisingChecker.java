/*
 * Checks, on each subscription, whether BleEngine can advertise, reading the engine's adapter and
 * advertiser fields at that moment. The check runs synchronously in subscribeActual and emits
 * either one onNext or one onError, never completing.
 */
package app.device;

import android.bluetooth.le.AdvertiseCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

/**
 * Tells BleEngine whether advertising can start: one signal when the adapter supports multiple
 * advertisements and an advertiser was obtained, an AdvertiseException otherwise.
 */
class AdvertisingChecker {

    private final BleEngine engine;

    AdvertisingChecker(BleEngine engine) {
        this.engine = engine;
    }

    Observable<Void> createCheck() {
        return new Observable<Void>() {
            @Override
            protected void subscribeActual(Observer<? super Void> observer) {
                observer.onSubscribe(Disposables.empty());
                // The adapter is tested for null first, so isMultipleAdvertisementSupported is
                // never called on null.
                if (engine.bluetoothAdapter != null && engine.bluetoothAdapter.isMultipleAdvertisementSupported()
                        && engine.advertiser != null) {
                    observer.onNext(null);
                } else {
                    observer.onError(new BleEngine.AdvertiseException(AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED));
                }
            }
        };
    }

    /** The check keeps no state between runs. */
    void clear() {
    }
}
