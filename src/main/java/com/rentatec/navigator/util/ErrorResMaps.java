/*
 * Translates kernel routing result codes into string resource ids for error messages, using a
 * static map filled once when the class loads.
 */
package com.rentatec.navigator.util;

import com.rentatec.navigator.R;
import com.rentatec.nk.iface.NK_RoutingResultCode;

import java.util.HashMap;

public class ErrorResMaps {
    private static HashMap<NK_RoutingResultCode, Integer> sRoutingResMap = new HashMap<NK_RoutingResultCode, Integer>();

    /**
     * Codes without an entry, null included, fall back to the unknown-status string.
     */
    public static int getRoutingErrorRes(NK_RoutingResultCode errorCode) {
        Integer resultCode = sRoutingResMap.get(errorCode);
        if (resultCode == null) {
            resultCode = R.string.TXT_ERROR_STATUS_UNKNOWN;
        }
        return resultCode;
    }

    static {
        // Only the four too-long cases get dedicated texts.
        sRoutingResMap.put(NK_RoutingResultCode.ROUTING_TOO_LONG_FOR_PEDESTRIAN,
                R.string.TXT_ROUTE_FAR_FORBYFOOT);
        sRoutingResMap.put(NK_RoutingResultCode.ROUTING_TOO_LONG_FOR_BICYCLE,
                R.string.TXT_ROUTE_FAR_FORBIKE);
        sRoutingResMap.put(NK_RoutingResultCode.ROUTING_TOO_LONG_FOR_SCENIC,
                R.string.TXT_ROUTE_FAR_FORCURVY);
        sRoutingResMap.put(NK_RoutingResultCode.ROUTING_TOO_LONG_FOR_SHORT,
                R.string.TXT_ROUTE_FAR_FORSHORT);
    }

}
