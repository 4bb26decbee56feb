package task;

import android.annotation.SuppressLint;

/**
 * Generic async task callback
 */
public abstract class Callback<I>
{
    public abstract void onFailure();

    /** Acceptor method for results with extras supplied */
    public abstract void onResult(@SuppressLint("UnknownNullness") I result, androidx.core.app.ActivityOptionsCompat extras);

    /** Acceptor method for results with no extras supplied */
    public void onSuccess(@SuppressLint("UnknownNullness") I result)
    {
        // Forwards to onResult with null extras.
        onResult(result, null);
    }
}
