/*
 * Holds fixed settings for the H5 game: the entry page addresses, a local test page, whether the
 * splash screen pops up automatically, and the name of the JavaScript interface on window.
 */
package com.belvilio.sdk.h5.config;

/**
 * H5版游戏配置类
 */
public class H5GameConfig {
	/**
	 * H5版游戏入口地址；测试地址：file:///android_asset/h5-test.html; 正式地址：http://..........；
	 */
	public static final String H5_GAME_HTML = "https://h5game.example/game/index.html";
	/**
	 * Points into the app's packaged assets, so it loads without network access.
	 */
	public static final String H5_TEST_HTML = "file:///android_asset/h5-test.html";
	public static final String H5_MAIN_HTML = "https://h5game.example/game/index.html";

	/**
	 * 自动启动闪屏(设置为false副渠道H5启动游戏时设置)
	 */
	public static final boolean AUTO_POPUP_SPLASH = true;

	/**
	 * JavaScript接口 的前缀：window.UnlockSDK
	 */
	public static final String JAVASCRIPT_PREFIX = "UnlockSDK";
}
