/*
 * Imports data through an importer chosen by mode. It broadcasts IMPORT_STATUS_UPDATE with
 * IMPORT_ERROR only when the import fails; a successful import, or a mode with no importer, sends
 * nothing.
 */
package app.task;

import android.content.Intent;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import xmlimport.DataImporter;
import xmlimport.ImporterFactory;

public class ImportTask extends BackgroundTask {

    private int mode;
    private byte [] data;

    public ImportTask(int mode, byte [] data) {
        this.mode = mode;
        this.data = data;
    }

    @Override
    protected void doInBackground() {
        DataImporter importer = ImporterFactory.create(mode, data);
        String error = null;
        if (importer != null) {
            // When hasData is false, this is reported as a decryption error before any import is
            // tried.
            if (!importer.hasData()) {
                error = "Import data decryption error";
            } else {
                // A null from importData counts as a failure and takes the importer's own message;
                // if that message is null, no broadcast is sent.
                if (importer.importData() == null) {
                    error = importer.getError();
                }
            }
        }
        if (error != null) {
            Intent intent = new Intent(IntentActions.IMPORT_STATUS_UPDATE)
                    .putExtra(Intent.EXTRA_RETURN_RESULT, LibLorbevikVirtualCard.IMPORT_ERROR)
                    .putExtra(IntentActions.IMPORT_ERROR_MESSAGE, error);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(intent);
        }
    }
}
