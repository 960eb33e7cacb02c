/*
 * Request for the role report URL that sends one event per call. The constructor stores the event
 * name and the role fields, and buildRequestParams appends them after the base parameters. All
 * reports share this URL and differ by the event value.
 */
package com.belvilio.rely.entity.data;

import android.content.Context;

import com.belvilio.rely.entity.APIUrl;

/**
 * The server select and role reports: the event's name and the role's fields.
 */
public class RoleReportRequestData extends RequestData {

    private String event;
    private String channelId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String userId;
    private String vipLevel;

    public RoleReportRequestData(Context ctx, String event, String channelId, String roleId, String roleName, String serverId, String userId, String vipLevel) {
        super(ctx);
        this.event = event;
        this.channelId = channelId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.userId = userId;
        this.vipLevel = vipLevel;
    }

    @Override
    public ParamMap buildRequestParams() {
        // The base parameters come first, so the device fields go along too. Building a new map
        // instead of calling super would drop them.
        ParamMap postParams = super.buildRequestParams();
        // The values go in as given. How a null, for example an unset role name, is handled is
        // decided by ParamMap.putParam.
        postParams.putParam("event", event);
        postParams.putParam("channel_id", channelId);
        postParams.putParam("role_id", roleId);
        postParams.putParam("role_name", roleName);
        postParams.putParam("server_id", serverId);
        postParams.putParam("user_id", userId);
        postParams.putParam("vip_level", vipLevel);
        return postParams;
    }

    @Override
    public String getRequestUrl() {
        return APIUrl.API_ROLE_REPORT;
    }
}
