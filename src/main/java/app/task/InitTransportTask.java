/*
 * Starts the BLE transport of the running engine service, and reports onLibraryInitFailed with a
 * specific code when the service or its engine is missing.
 */
package app.task;

import com.zenravel.libesmartvirtualcard.controller.service.EngineService;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.device.BleEngine;

public class InitTransportTask extends BackgroundTask {

    private boolean force;

    public InitTransportTask(boolean force) {
        this.force = force;
    }

    @Override
    public void doInBackground() {

        // Without the service there is no engine to read, so the task fails with
        // FAILURE_SERVICE_NOT_STARTED and stops.
        if (EngineService.getInstance() == null) {
            LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitFailed(LibLorbevikVirtualCard.FAILURE_SERVICE_NOT_STARTED);
            return;
        }
        BleEngine engine = EngineService.getInstance().getEngine();

        if (engine == null) {
            LibLorbevikVirtualCard.getApplicationDelegate().onLibraryInitFailed(LibLorbevikVirtualCard.FAILURE_NO_BLE_ENGINE);
        } else {
            LibLorbevikVirtualCard.Log("start transport unsafe task");
            engine.startTransport();
        }
    }
}
