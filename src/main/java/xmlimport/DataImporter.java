/*
 * Runs an import in two steps that subclasses supply: parse turns the bytes into item lists and
 * process applies them through ImportStrategy objects. importData resets the result map,
 * broadcasts the start status, and returns the filled map only if both steps succeed; otherwise it
 * prefixes the error text and returns null. importItems is the shared loop that subclasses call
 * from process.
 */
package xmlimport;

import android.content.Intent;

import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.card.Trackable;

import importstrategy.ImportStrategy;

/**
* XML result importer
**/

public abstract class DataImporter {

    protected byte[] data;
    protected Map result;
    protected String error;
    protected boolean strict;

    public Map importData() {
        result = new HashMap();

        // Status 1: import started
        LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(new Intent(IntentActions.IMPORT_STATUS_UPDATE).putExtra(Intent.EXTRA_RETURN_RESULT, LibLorbevikVirtualCard.IMPORT_START));

        if (parse()) {
            if (process()) {
                // Status 2: import finished
                LocalBroadcastManager.getInstance(LibLorbevikVirtualCard.getCurrentRuntimeContext()).sendBroadcast(new Intent(IntentActions.IMPORT_STATUS_UPDATE)
                        .putExtra(Intent.EXTRA_RETURN_RESULT, LibLorbevikVirtualCard.IMPORT_STOP)
                        .putExtra("EXTRA_GROUP_ID", (String) result.get("FirstAffectedGroupId")));
                return result;

            } else {
                // The finish status is broadcast only on success; a failure returns null and the
                // reason is read through getError.
                error = String.format(Locale.getDefault(), "Import data processing error: %s", error);
            }

        } else {
            error = String.format(Locale.getDefault(), "Import data parsing error: %s", error);
        }

        return null;
    }

    /**
     * Returns false at the first rejected item and stores its message in error; items already
     * written stay written and later items are not tried.
     */
    protected boolean importItems(ImportStrategy importStrategy, List importItems) {
        importStrategy.clear();
        for (Object item : importItems) {
            String errorMsg = null;
            // When strict is false the isNew check is skipped, so every item goes straight to
            // find.
            if (!strict || importStrategy.isNew((Trackable) item)) {
                Trackable existItem = importStrategy.find((Trackable) item);

                if (existItem != null) {
                    importStrategy.update(existItem, (Trackable) item);

                } else if (importStrategy.isInsertAllowed()) {
                    importStrategy.insert((Trackable) item);

                } else {
                    errorMsg = "Import in strict mode: update exist items only";
                }
            } else {
                errorMsg = "Import data restrictions check error";
            }

            if (errorMsg != null) {
                error = errorMsg;
                return false;
            }
        }
        return true;
    }

    public abstract boolean hasData();

    public String getError() {
        return error;
    }

    abstract boolean parse();
    abstract boolean process();
}
