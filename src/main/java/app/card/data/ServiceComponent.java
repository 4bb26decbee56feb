/*
 * Base type for registry-managed components, with empty init and release hooks.
 */
package app.card.data;

import java.util.HashMap;

public abstract class ServiceComponent {

    protected static HashMap components = new HashMap();

    public ServiceComponent() {
    }

    public void onInit() {}

    public void onRelease() {}

}
