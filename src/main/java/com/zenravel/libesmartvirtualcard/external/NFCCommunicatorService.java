package com.zenravel.libesmartvirtualcard.external;

import android.os.Bundle;

import app.hce.CardEmulationService;

/**
 * Host card emulation (HCE) service that hands APDUs from an external reader to {@link CardEmulationService}.
 */
public class NFCCommunicatorService extends CardEmulationService {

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
