/*
 * Plays short vibration patterns for card events through the runtime context's Vibrator, but only
 * while the vibration setting is on.
 */
package app.card2;

import android.content.Context;
import android.os.Vibrator;

import core.AppSettings;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

public abstract class VibrationHelper {

    /**
     * SUCCESS blocks the calling thread for about 400 ms. It waits 200 ms, gives a 50 ms pulse,
     * waits another 200 ms, then starts a 200 ms pulse. An interrupt skips straight to the long
     * pulse. START and ERROR share one 50 ms pulse.
     */
    public static void vibrate(VibrationType vibrationType) {

        if(AppSettings.getInstance().isVibrationEnabled()) {

            Vibrator v = (Vibrator) LibLorbevikVirtualCard.getCurrentRuntimeContext().getSystemService(Context.VIBRATOR_SERVICE);
            switch (vibrationType) {
                case VIBRATE_NO:
                    break;
                case VIBRATE_START:
                case VIBRATE_ERROR: {
                    v.vibrate(50);
                }
                break;
                case VIBRATE_SUCCESS: {
                    try {
                        Thread.sleep(200);
                        v.vibrate(50);
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                    v.vibrate(200); // long one
                }
                break;
                default:
                    break;
            }
        }
    }

    public enum VibrationType {
        VIBRATE_NO,
        VIBRATE_START,
        VIBRATE_ERROR,
        VIBRATE_SUCCESS
    }
}
