/*
 * Reacts to Bluetooth adapter state broadcasts once the library is past the DOWN init state. Each
 * state is forwarded locally under the "State" extra. Off clears the enabled flag, stops the
 * engine, empties the reader registry and refreshes the notification. On restarts the transport
 * only if advertising is fully stopped. Turning off cancels connections while the links still
 * exist. Each handled state reaches the engine through EngineService.getInstance(), which must be
 * non-null.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenravel.libesmartvirtualcard.controller.service.EngineService;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.card2.NotificationHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import registry.ReaderRegistry;
import registry.ServiceLocator;
import core.AppSettings;

/**
 * Listens for Bluetooth adapter state updates and reacts accordingly.
 */
class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent stateIntent) {
        // Прекращаем отработку, если библиотека еще не инициализирована
        if (AppSettings.getInstance().initState == LibLorbevikVirtualCard.LibraryInitState.DOWN) {
            return;
        }

        String action = stateIntent.getAction();

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing extra yields BluetoothAdapter.ERROR, which is still forwarded but matches
            // no case.
            int state = stateIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Пересылаем состояние передатчика
            Intent intent_transmitter_state = new Intent(IntentActions.BLE_SERVICE_EVENT);
            intent_transmitter_state.putExtra("State", state);
            LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent_transmitter_state);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    // Если BT был выключен средствами ОС, сбрасываем состояние переменных
                    // в дефолтное
                    AppSettings.getInstance().setBluetoothEnabled(false);
                    // Останавливаем BLE-движок
                    EngineService.getInstance().getEngine().stopEngine();

                    // Сбрасываем ридеры
                    ReaderRegistry readerRepo = ServiceLocator.get(ReaderRegistry.class);
                    readerRepo.clear();

                    NotificationHelper.showNotification(context);
                    break;

                case BluetoothAdapter.STATE_ON:
                    // ADVERTISING_STOP_PROGRESS and the launch states skip the restart, which
                    // avoids a second start overlapping one that is already under way.
                    AppSettings.getInstance().setBluetoothEnabled(true);
                    // Если реклама остановлена, запускаем транспорт заново
                    if (BleEngine.currentAdvertisingState() == LibLorbevikVirtualCard.AdvertisingState.ADVERTISING_STOP) {
                        LibLorbevikVirtualCard.Log("start transport by BT turn ON");
                        EngineService.getInstance().getEngine().startTransport();
                    }
                    break;
                // This case runs before STATE_OFF, so readers can still be sent their end command
                // before the adapter goes down.
                case BluetoothAdapter.STATE_TURNING_OFF:
                    // При выключении BT закрываем BLE-соединения
                    EngineService.getInstance().getEngine().cancelConnections();
                    break;
            }
        }
    }
}
