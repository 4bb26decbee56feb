package com.zenravel.libesmartvirtualcard.external;

import android.os.Bundle;

import hce.CardSession;

/**
 * Host card emulation (HCE) service that hands APDUs from an external reader to {@link CardSession}.
 */
public class NFCCommunicatorService extends CardSession {

    /**
     * Passes the APDU unchanged to CardSession, where all handling happens.
     */
    @Override
    public byte[] processCommandApdu( byte[] commandApdu, Bundle extras ) {
        return super.processCommandApdu( commandApdu, extras );
    }

    /**
     * Adds nothing to the CardSession behaviour.
     */
    @Override
    public void onDeactivated( int reason ) {
        super.onDeactivated( reason );
    }

}
