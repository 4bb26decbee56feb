/*
 * Supplies the context and receives the init outcome: finish, or a failure or warning carrying an
 * int code.
 */
package com.zenravel.libesmartvirtualcard.external;

import android.content.Context;

/**
 * What the host app hands to LibLorbevikVirtualCard.init: its context and the init callbacks.
 */
public interface LibraryDelegate {

    Context getApplicationContext();

    void onLibraryInitFinish();

    void onLibraryInitFailed(int code);

    void onLibraryInitWarning(int code);
}
