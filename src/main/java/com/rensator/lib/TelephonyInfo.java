/*
 * Collects dual-SIM details (device ids, operator names, and SIM absent and ready flags for two
 * slots) once into a static instance. getInstance first sets each field from the standard
 * single-SIM TelephonyManager calls. It then overrides them by reflecting on the manager's runtime
 * class, trying vendor "Gemini" method names before the plain names. callStringMethod and
 * checkSimState throw TelephonyException on any reflection failure so the caller can fall back,
 * while invokeMethodContaining searches public methods by name fragment and returns null instead.
 * The getters read the cached fields, and the two setters change them for every holder of the
 * instance.
 */
package com.rensator.lib;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public final class TelephonyInfo {

    /**
     * Created on the first getInstance call and returned by every later call; its fields are
     * filled only during that first call, so contexts passed later have no effect.
     */
    private static TelephonyInfo telephonyInfo;
    /**
     * Package-private, so classes in this package can read or replace these without going through
     * the getters.
     */
    String operatorName2;
    String operatorName;
    String deviceId2;
    String deviceId;
    /**
     * Start false; the slot-2 flags stay false when no reflected lookup succeeds.
     */
    private boolean simAbsent2;
    private boolean simAbsent;
    private boolean simReady2;
    private boolean simReady;

    /**
     * Private so that instances only come from getInstance.
     */
    private TelephonyInfo() {
    }

    public static TelephonyInfo getInstance(Context context) {

        if (telephonyInfo == null) {
            telephonyInfo = new TelephonyInfo();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Slot-1 default. It is kept if both reflected lookups for slot 0 throw, because
            // callStringMethod throws before the assignment happens.
            telephonyInfo.deviceId = telephonyManager.getDeviceId();
            telephonyInfo.deviceId2 = null;

            /*
             *  Get IMEI ID
             */
            try {
                // If slot 0 succeeds but slot 1 throws, deviceId already holds the Gemini value,
                // and the catch then retries both slots with getDeviceId(int).
                telephonyInfo.deviceId = callStringMethod(context,"getDeviceIdGemini", 0);
                telephonyInfo.deviceId2 = callStringMethod(context,"getDeviceIdGemini", 1);
            } catch (TelephonyException e) {
                e.printStackTrace();
                try {
                    telephonyInfo.deviceId = callStringMethod(context,"getDeviceId", 0);
                    telephonyInfo.deviceId2 = callStringMethod(context,"getDeviceId", 1);
                } catch (TelephonyException f) {
                    f.printStackTrace();
                }
            }

            /*
             * Get Operator Name
             */
            telephonyInfo.operatorName = telephonyManager.getSimOperatorName();
            telephonyInfo.operatorName2 = null;

            // invokeMethodContaining returns null rather than throwing, so each pair of
            // assignments below replaces the earlier values even when nothing matched; the last
            // block that runs decides what the fields keep.
            String methodName = "getNetworkOperatorNameGemini";
            telephonyInfo.operatorName = invokeMethodContaining(context,methodName, 0); // Network operator for SIM 1
            telephonyInfo.operatorName2 = invokeMethodContaining(context,methodName, 1); // Network operator for SIM 2

            Log.d("tagTelephony1234", "not go in this condition");
            // This fragment also matches longer names such as getNetworkOperatorNameGemini if the
            // class has them, and whichever match comes last in getMethods order is the one
            // called.
            methodName = "getNetworkOperatorName";
            telephonyInfo.operatorName = invokeMethodContaining(context,methodName, 0); // Network operator for SIM 1
            telephonyInfo.operatorName2 = invokeMethodContaining(context,methodName, 1); // Network operator for SIM 2

            // Runs only on API 21 exactly, and uses the broader fragment "getNetworkOperator",
            // which also matches every name that extends it.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Log.d("tagTelephony1234", "go in this condition");
                telephonyInfo.operatorName = invokeMethodContaining(context,"getNetworkOperator", 0);
                telephonyInfo.operatorName = invokeMethodContaining(context,"getNetworkOperator", 1);
            }

            // On API 21 and later this block runs last, so its results, read with slot indices 1
            // and 2 rather than 0 and 1, are what the operator fields keep.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                methodName = "getNetworkOperatorName";
                telephonyInfo.operatorName = invokeMethodContaining(context,methodName, 1);
                telephonyInfo.operatorName2 = invokeMethodContaining(context,methodName, 2);
            }

            /*
             * Get simAbsent
             */
            telephonyInfo.simAbsent = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
            telephonyInfo.simAbsent2 = false;

            try {
                // Tries the Gemini state getters first; if either slot throws, both slots are
                // retried with getSimState(int). A result that is not integer text also throws and
                // so triggers the fallback.
                telephonyInfo.simAbsent = checkSimState(context,"getSimStateGemini", 0, TelephonyManager.SIM_STATE_ABSENT);   // simAbsent (SIM 1)
                telephonyInfo.simAbsent2 = checkSimState(context,"getSimStateGemini", 1, TelephonyManager.SIM_STATE_ABSENT);  // simAbsent (SIM 2)
            } catch (TelephonyException e) {
                e.printStackTrace();
                try {
                    telephonyInfo.simAbsent = checkSimState(context,"getSimState", 0, TelephonyManager.SIM_STATE_ABSENT);   // simAbsent
                    telephonyInfo.simAbsent2 = checkSimState(context,"getSimState", 1, TelephonyManager.SIM_STATE_ABSENT);  // simAbsent
                } catch (TelephonyException f) {
                    f.printStackTrace();
                }
            }

            /*
             * Get simReady
             */
            telephonyInfo.simReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            telephonyInfo.simReady2 = false;

            try {
                // Same Gemini-then-plain order as the absent flags, but compared against
                // SIM_STATE_READY.
                telephonyInfo.simReady = checkSimState(context,"getSimStateGemini", 0, TelephonyManager.SIM_STATE_READY);   // simReady (SIM 1)
                telephonyInfo.simReady2 = checkSimState(context,"getSimStateGemini", 1, TelephonyManager.SIM_STATE_READY);  // simReady (SIM 2)
            } catch (TelephonyException e) {
                e.printStackTrace();
                try {
                    telephonyInfo.simReady = checkSimState(context,"getSimState", 0, TelephonyManager.SIM_STATE_READY);   //simReady
                    telephonyInfo.simReady2 = checkSimState(context,"getSimState", 1, TelephonyManager.SIM_STATE_READY);  //simReady
                } catch (TelephonyException f) {
                    f.printStackTrace();
                }

                // Reached only after the Gemini ready lookup threw; resets the absent flags to the
                // single-SIM default and repeats the absent lookup in the same order.
                telephonyInfo.simAbsent = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
                telephonyInfo.simAbsent2 = false;

                try {
                    telephonyInfo.simAbsent = checkSimState(context,"getSimStateGemini", 0, TelephonyManager.SIM_STATE_ABSENT);   // simAbsent (SIM 1)
                    telephonyInfo.simAbsent2 = checkSimState(context,"getSimStateGemini", 1, TelephonyManager.SIM_STATE_ABSENT);  // simAbsent (SIM 2)
                } catch (TelephonyException f) {
                    e.printStackTrace();
                    try {
                        telephonyInfo.simAbsent = checkSimState(context,"getSimState", 0, TelephonyManager.SIM_STATE_ABSENT);   // simAbsent
                        telephonyInfo.simAbsent2 = checkSimState(context,"getSimState", 1, TelephonyManager.SIM_STATE_ABSENT);  // simAbsent
                    } catch (TelephonyException g) {
                        f.printStackTrace();
                    }
                }
            }
        }

        return telephonyInfo;
    }

    /**
     * Calls the named method on the manager by reflection and returns its result as a string, or
     * null when the result is null or any step throws. A simId of -1 selects the no-argument
     * overload; any other value selects the overload taking one int and passes simId to it.
     * getDeclaredMethod true searches only methods declared on the runtime class itself, including
     * non-public ones, while false searches public methods, including inherited ones.
     */
    private static String invokeTelephonyString(TelephonyManager telephony, String method, int simId, boolean getDeclaredMethod) {
        String result = null;
        try {
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimID;
            if (simId != -1) {
                if (getDeclaredMethod) {
                    getSimID = telephonyClass.getDeclaredMethod(method, parameter);
                } else {
                    getSimID = telephonyClass.getMethod(method,parameter);
                }
            } else {
                if (getDeclaredMethod) {
                    getSimID = telephonyClass.getDeclaredMethod(method);
                } else {
                    getSimID = telephonyClass.getMethod(method);
                }
            }
            Object ob_phone = null;
            // Filled on every call but passed only when simId is not -1.
            Object[] obParameter = new Object[1];
            obParameter[0] = simId;
            if (getSimID != null) {
                if (simId != -1) {
                    ob_phone = getSimID.invoke(telephony, obParameter);
                } else {
                    ob_phone = getSimID.invoke(telephony);
                }

                if (ob_phone != null) {
                    result = ob_phone.toString();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceId2() {
        return deviceId2;
    }

    /**
     * Returns the same field as getDeviceId2 and getDeviceId2Value.
     */
    public String getDeviceId2Slot() {
        return deviceId2;
    }

    public boolean isSimAbsent() {
        return simAbsent;
    }

    /**
     * Changes the shared instance, so every later getInstance caller sees this value.
     */
    public void setSimAbsent(boolean simAbsent) {
        this.simAbsent = simAbsent;
    }

    public boolean isSimAbsent2() {
        return simAbsent2;
    }

    public void setSimAbsent2(boolean simAbsent2) {
        this.simAbsent2 = simAbsent2;
    }

    public boolean isSimReady() {
        return simReady;
    }

    public boolean isSimReady2() {
        return simReady2;
    }

    public String getDeviceId2Value() {
        return deviceId2 ;
    }

    /**
     * False when no second-slot lookup succeeded or the one that did returned null.
     */
    public boolean hasDeviceId2() {
        return deviceId2 != null ;
    }

    /**
     * Checked exception whose message is the name of the method that failed; getInstance catches
     * it to move on to the fallback method name.
     */
    private static class TelephonyException extends Exception {
        private static final long serialVersionUID = -996812356902545308L;

        public TelephonyException(String msg) {
            super(msg);
        }
    }

    /**
     * Finds a public method of the manager's runtime class whose name contains the given fragment
     * and takes exactly one int, then calls it for simId through invokeTelephonyString. Returns
     * null when no method matches or the call fails, and never throws TelephonyException. Example:
     * the fragment "getNetworkOperator" matches both getNetworkOperator(int) and
     * getNetworkOperatorName(int) when both exist.
     */
    public static String invokeMethodContaining(Context context, String method, int simId) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String methodFiltered = null;
        try {
            //Class.forName gets the class using
            //the full classname of the telephony manager
            Class<?> c = Class.forName(telephony.getClass().getName());

            // Keep the last method whose name contains the given text and takes a single int
            Method[] methods = c.getMethods();
            // When several methods match, the last one in the array wins; Class.getMethods returns
            // methods in no particular order, so which one that is can vary.
            for(Method m : methods)
            {
                String mName = m.getName();
                if(mName.contains(method))
                {
                    Class<?>[] params = m.getParameterTypes();
                    // "int" is the name of the primitive int class, so a method taking an Integer
                    // parameter does not match.
                    if(params.length==1 && params[0].getName().equals("int"))
                    {
                        methodFiltered = mName;
                    }
                }
            }
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }

        if(methodFiltered!=null) {
            try {
                // invokeTelephonyString catches its own exceptions, so this catch only sees what
                // escapes it.
                return invokeTelephonyString(telephony, methodFiltered, simId, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Invokes the public method with exactly this name and one int parameter for simId, returning
     * the string form of its result or null for a null result. Any failure (a missing method, an
     * access error, or an exception inside the call) is printed and rethrown as TelephonyException
     * carrying methodName.
     */
    public static String callStringMethod(Context context, String methodName, int simId) throws TelephonyException {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String res = null;
            Object ob_phone;
            Method method = Class.forName(telephony.getClass().getName()).getMethod(methodName, int.class);
            ob_phone = method.invoke(telephony, simId);
            if (ob_phone != null) {
                res = ob_phone.toString();
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            throw new TelephonyException(methodName);
        }
    }

    /**
     * Same lookup, result handling and error wrapping as callStringMethod, for whatever method
     * name is given.
     */
    public static String getNetworkOperator(Context context, String methodName, int simId) throws TelephonyException {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String res = null;
            Object ob_phone;
            Method method = Class.forName(telephony.getClass().getName()).getMethod(methodName, int.class);
            ob_phone = method.invoke(telephony, simId);

            if (ob_phone != null) {
                res = ob_phone.toString();
            }

            return res;
        } catch (Exception e) {
            e.printStackTrace();
            throw new TelephonyException(methodName);
        }
    }

    /**
     * True only when the returned state parses to the given state. A null result gives false; a
     * non-numeric result throws TelephonyException.
     */
    private static boolean checkSimState(Context context, String methodName, int simId, int state) throws TelephonyException {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Object ob_phone;
            Method method = Class.forName(telephony.getClass().getName()).getMethod(methodName, int.class);
            ob_phone = method.invoke(telephony, simId);
            if (ob_phone != null) {
                // Example: a returned Integer 1 becomes "1", which equals SIM_STATE_ABSENT (1) but
                // not SIM_STATE_READY (5).
                int simState = Integer.parseInt(ob_phone.toString());
                return simState == state;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new TelephonyException(methodName);
        }
        return false;
    }
}
