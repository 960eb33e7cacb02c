/*
 * Request for the login URL that adds no parameters beyond those the base RequestData builds.
 */
package com.belvilio.rely.entity.data;

import android.content.Context;

import com.belvilio.rely.entity.APIUrl;

/**
 * Guest login: the device fields every RequestData carries.
 */
public class LoginRequestData extends RequestData {

    public LoginRequestData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return APIUrl.API_LOGIN;
    }
}
