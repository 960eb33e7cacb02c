/*
 * Holds the endpoint URLs the request classes post to, each a base address plus controller/action
 * query parameters. The base is picked from UnlockApplication.isTestUrl once, when this class is
 * first loaded, so the flag must be set before any URL is read; later changes to the flag do not
 * alter the strings.
 */
package com.belvilio.rely.entity;

import com.belvilio.UnlockApplication;

public class APIUrl {

	private static String prodUrl = "https://api.gamesdk.example/";
	private static String testUrl = "https://api-test.gamesdk.example/";

	// 热更新
	public static String API_HOTFIX = (UnlockApplication.isTestUrl ? testUrl : prodUrl) + "?ct=version&ac=updateVersion";
	// CDN下载日志
	public static String API_CDN_LOG = (UnlockApplication.isTestUrl ? testUrl : prodUrl) + "?ct=cdn&ac=load_log";
	// 游客登录
	public static String API_LOGIN = (UnlockApplication.isTestUrl ? testUrl : prodUrl) + "?ct=user&ac=guest_login";
	// 角色上报
	public static String API_ROLE_REPORT = (UnlockApplication.isTestUrl ? testUrl : prodUrl) + "?ct=role&ac=report";
	// 翻译接口信息
	public static String API_TRANSLATE_INFO = (UnlockApplication.isTestUrl ? testUrl : prodUrl) + "?ct=translate&ac=api_info";

}
