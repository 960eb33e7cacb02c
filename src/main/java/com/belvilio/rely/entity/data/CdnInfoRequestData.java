/*
 * Builds the signed request that reports a CDN load to the CDN-log endpoint, adding the CDN URL,
 * the value IpAddress.getHostIpByHostName returns for it, and caller-supplied extra data to the
 * shared base parameters.
 */
package com.belvilio.rely.entity.data;

import android.content.Context;

import com.belvilio.rely.entity.APIUrl;
import com.belvilio.rely.util.IpAddress;

public class CdnInfoRequestData extends RequestData {

    private String cdnUrl;
    private String extData;

    public CdnInfoRequestData(Context ctx, String cdnUrl, String extData) {
        super(ctx);
        this.cdnUrl = cdnUrl;
        this.extData = extData;
    }

    @Override
    public ParamMap buildRequestParams() {

        ParamMap postParams = super.buildRequestParams();
        postParams.putParam("cdn_url", cdnUrl);
        // An empty result from the lookup is dropped by putParam rather than sent as an empty
        // field.
        postParams.putParam("host_ip", IpAddress.getHostIpByHostName(cdnUrl));
        postParams.putParam("ext_data", extData);
        return postParams;
    }

    @Override
    public String getRequestUrl() {
        return APIUrl.API_CDN_LOG;
    }
}
