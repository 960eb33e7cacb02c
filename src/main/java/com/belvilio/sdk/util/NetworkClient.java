/*
 * Thin wrapper that hands a request to NetUtil.SynAccess with a null first argument and returns
 * its response unchanged.
 */
package com.belvilio.sdk.util;

import com.belvilio.rely.entity.data.RequestData;
import com.belvilio.rely.entity.data.ResponseData;
import com.belvilio.rely.util.NetUtil;

public class NetworkClient {
    /**
     * Sends the request on the caller's thread; the request carries its own context.
     */
    public static ResponseData execute(RequestData request) {
        return NetUtil.SynAccess(null, request);
    }
}
