package com.rensator.lib;

import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import java.util.List;

/**
 * The phone accounts through which a call can be placed, one per SIM, in slot order.
 */
public class PhoneAccountProvider {

    /**
     * Needs READ_PHONE_STATE. Index 0 is SIM 1 and index 1 is SIM 2.
     */
    public static List<PhoneAccountHandle> getPhoneAccountHandles(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecomManager.getCallCapablePhoneAccounts();
    }
}
