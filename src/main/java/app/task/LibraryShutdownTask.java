/*
 * Tears down library state. When the flag is false, it marks the library DOWN and, if background
 * operation is disabled, also stops the engine service, releases both registries and terminates
 * the database. In every case it then kills the context, resets the install id, detaches the app
 * and refreshes the notification.
 */
package app.task;

import com.zenravel.libesmartvirtualcard.controller.database.RoomDB;
import com.zenravel.libesmartvirtualcard.controller.service.EngineService;
import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.card.data.ComponentRegistry;
import app.card2.NotificationHelper;
import core.AppSettings;
import install.InstallIdManager;
import registry.ServiceLocator;

import java.io.IOException;

public class LibraryShutdownTask extends BackgroundTask
{
    private boolean shutdown;

    public LibraryShutdownTask(boolean shutdown)
    {
        this.shutdown = shutdown;
    }

    @Override
    protected void doInBackground() throws IOException
    {
        if(!shutdown)
        {
            if(!AppSettings.getInstance().isBackgroundEnabled())
            {
                EngineService.stopService();
                ComponentRegistry.releaseAll();
                ServiceLocator.releaseAll();
                RoomDB.Companion.terminate();
            }

            // This is set even when background is enabled and the engine is left running.
            AppSettings.getInstance().setInitState(LibLorbevikVirtualCard.LibraryInitState.DOWN);
        }
        LibLorbevikVirtualCard.killContext();

        InstallIdManager.reset();

        LibLorbevikVirtualCard.setAppAttached(false);

        NotificationHelper.refreshNotificationState();
    }
}
