/*
 * Pulls the host out of an http or https URL and resolves it to an IP address string through
 * InetAddress; it also sends a CDN info request on a new background thread.
 */
package com.belvilio.rely.util;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.rely.RelyLog;
import com.belvilio.rely.entity.data.CdnInfoRequestData;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**GetHostIpAddress
 * 
 *
 */
public class IpAddress {
	/**
	 * 从 URL 中 获取 域名 -> HostName
	 * @param url
	 * @return
	 */
	private static String extractHostName(String url){
		String hostName = null;
		
		if (TextUtils.isEmpty(url)) {
			return null;
		}else if(url.indexOf("https://") == 0){
			RelyLog.showLogD("getHostNameByUrl url -> " + url);
			int prefixLength = "https://".length();
			int pathStart = url.indexOf("/", prefixLength);
			if (pathStart > 0) {
				hostName = url.substring(prefixLength, pathStart);
			} else {
				// With no path, the rest of the URL is the host.
				hostName = url.substring(prefixLength);
			}
		}else if(url.indexOf("http://") == 0){
			RelyLog.showLogD("getHostNameByUrl url -> " + url);
			int prefixLength = "http://".length();
			int pathStart = url.indexOf("/", prefixLength);
			if (pathStart > 0) {
				hostName = url.substring(prefixLength, pathStart);
			} else {
				hostName = url.substring(prefixLength);
			}
		}else{
			return null;
		}

		// A port, a query or a fragment after the host is dropped: "host:8080?a=1" gives "host".
		return hostName.replaceFirst("(:\\d*)?([?#].*)?$", "");
	}
	
	/**
	 * 获取 域名 -> IP
	 * @param url
	 * @return
	 */
	public static String getHostIpByHostName(String url){
		String ipAddress = null;
		
		//1. 拆分域名
		String hostName = extractHostName(url);
		if (TextUtils.isEmpty(hostName)) {
			return null;
		}else{
			RelyLog.showLogD("getHostNameByUrl hostName -> " + hostName);
		}
		
		try{
			// A blocking DNS lookup; on Android's main thread it throws
			// NetworkOnMainThreadException, which the second catch turns into "UnknownHost".
			InetAddress adr = InetAddress.getByName(hostName);
			ipAddress = adr.getHostAddress();
			RelyLog.showLogD("getHostNameByUrl ipAddress -> " + ipAddress);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// Lookup failures return the string "UnknownHost", unlike the null returned for an
			// unparsable URL.
			ipAddress = "UnknownHost";
		}catch(Exception ex){
			ex.printStackTrace();
			ipAddress = "UnknownHost";
		}
		
		return ipAddress;
	}
	
	/**
	 * 上报 CDN 资源信息
	 * @param context
	 * @param cdnUrl
	 * @param extData
	 */
	public static void reportCdnResourcesInfo(final Context context, final String cdnUrl, final String extData) {
        // Each call starts its own thread, and nothing is returned to the caller.
        new Thread(new Runnable() {
        	@Override
        	public void run() {
        		CdnInfoRequestData cdnInfoRequestData = new CdnInfoRequestData(context, cdnUrl, extData);
        		NetUtil.SynAccess(context, cdnInfoRequestData);
			}
		}).start();
    }
}
