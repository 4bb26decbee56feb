/*
 * Single-method exception callback that extends Serializable, so its implementations must also be
 * serializable.
 */
package config;

import java.io.Serializable;

public interface ErrorHandler extends Serializable {
    void onException(Throwable e);
}
