// Stand-in for Flutter's io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding: the
// activity the Flutter host runs in.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Only getActivity here; Flutter's binding also registers result and permission listeners.
 */
public interface ActivityPluginBinding {

    Activity getActivity();
}
