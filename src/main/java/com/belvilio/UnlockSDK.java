/*
 * Exposes one set of calls for activity lifecycle, login, payment, ads, sharing, event reports,
 * permissions, translation and screen recording, and hands each call to a single IUnlock object
 * created by reflection and kept in a static field. getInstance builds the facade and retries the
 * reflective load while that field is null, and most other methods also load on demand, so the
 * first call of almost any kind can trigger the load. Forwarders come in two forms: guarded ones
 * skip the call or return a fixed default when loading fails, and plain ones use the field
 * directly. Beyond delegation, a few methods convert numbers and currencies to strings, add the
 * system language, switch local logging, or check the launch intent for a test screen, and one
 * report goes around the implementation entirely.
 */
package com.belvilio;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.belvilio.UnlockConstant.FBShareSceneType;
import com.belvilio.UnlockConstant.WXShareSceneType;
import com.belvilio.UnlockInterface.AdsListener;
import com.belvilio.UnlockInterface.Callback;
import com.belvilio.UnlockInterface.ExitGameCallback;
import com.belvilio.UnlockInterface.InitListener;
import com.belvilio.UnlockInterface.RecordListener;
import com.belvilio.UnlockInterface.SplashListener;
import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.util.IpAddress;
import com.belvilio.sandbox.MediationTestActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

/**
 * Facade that forwards each call to the IUnlock implementation loaded by reflection. Most methods
 * only load it lazily, convert a few argument types and delegate.
 */
public class UnlockSDK {
	/**
	 * A compile-time constant string, so callers compiled against it keep the old text until they
	 * are recompiled.
	 */
	public static final String SDK_VERSION_PACKAGE_DATE = "2018-12-14 18:00:00";
	public static int SDK_VERSION_PACKAGE = 7000; //SDK对应打包格式

	/**
	 * Shared by all five log helpers, so every message from this class appears under one tag.
	 */
	private static String logTag = "UnlockSDK";
	/**
	 * The facade handed out by getInstance; it is replaced whenever getInstance finds the
	 * implementation still null.
	 */
	private static UnlockSDK instance = null;
	/**
	 * One implementation shared by every caller and every forwarder. It is null until a load
	 * succeeds, and it is assigned by the constructor, by the retry in getInstance and by each
	 * forwarder's lazy load.
	 */
	private static IUnlock unlockImpl = null;

	/**
	 * Static and shared by all instances. It starts from UnlockApplication.isTestUrl when this
	 * class loads, and only setDebug changes it afterwards.
	 */
	private static boolean debugEnabled = UnlockApplication.isTestUrl;

	private UnlockSDK() {
		// Writes the static field, so constructing an instance replaces the implementation seen by
		// every caller, not just this object.
		unlockImpl = createUnlockImpl();
	}

	/**
	 * Loads the implementation by class name, so this facade compiles without it. The class needs
	 * an accessible no-arg constructor. Returns null after printing the stack trace when the class
	 * is missing, abstract or inaccessible. A class that does not implement IUnlock throws
	 * ClassCastException, which is not caught here.
	 */
	private IUnlock createUnlockImpl() {
		try {
			// Class.forName with one argument uses this class's loader and runs the target's
			// static initializers the first time it is loaded.
			Class<?> clazz = Class.forName("com.belvilio.sdk.Unlock");
			// Class.newInstance rethrows any exception from the target's constructor, checked or
			// not, without wrapping it, and none of those is caught below.
			return (IUnlock) clazz.newInstance();
		} catch (ClassNotFoundException e) {
			// Each catch only prints the trace; control then falls through to the shared null
			// return.
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Callers treat null as "not loaded yet", so a failed load is retried by the next
		// getInstance or forwarder call.
		return null;
	}

	/**
	 * 获取SDK实例对象
	 * 
	 * @return 平台对象
	 */
	public static UnlockSDK getInstance() {
		// The instance is rebuilt not only when absent but also while the implementation is null,
		// so a failed load is retried on every getInstance call until it succeeds. Each rebuild
		// runs the constructor, which reassigns the shared static implementation.
		if (instance == null || unlockImpl == null) {
			// The class object is the lock, so concurrent first callers take turns building the
			// facade.
			synchronized(UnlockSDK.class) {
				// The second test inside the lock lets a thread that waited skip the rebuild when
				// another thread has already loaded the implementation.
				if (instance == null || unlockImpl == null) { //双检锁
					instance = new UnlockSDK();
				}
			}
		}
		// When loading keeps failing, the returned facade still has a null implementation, and
		// each later forwarder tries the load once more.
		return instance;
	}

	/**
	 * The log helpers all use the "UnlockSDK" tag and print nothing while debugEnabled is false.
	 */
	public void LogD(String msg) {
		// The flag is read on each call, so a setDebug change applies to the next message without
		// a restart.
		if (UnlockSDK.debugEnabled) {
			Log.d(logTag, msg);
		}
	}

	public void LogE(String msg) {
		if (UnlockSDK.debugEnabled) {
			Log.e(logTag, msg);
		}
	}

	public void LogI(String msg) {
		if (UnlockSDK.debugEnabled) {
			Log.i(logTag, msg);
		}
	}

	public void LogV(String msg) {
		if (UnlockSDK.debugEnabled) {
			Log.v(logTag, msg);
		}
	}

	public void LogW(String msg) {
		if (UnlockSDK.debugEnabled) {
			Log.w(logTag, msg);
		}
	}

	/**
	 * Guarded form: the short-circuit "||" runs createUnlockImpl only while the field is null,
	 * stores the result, then tests it. A failed load therefore means the call is skipped
	 * silently, with no exception.
	 */
	protected void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler handler) {
		if (unlockImpl != null || (unlockImpl = createUnlockImpl()) != null) {
			unlockImpl.WXAPIEventOnCreate(activity, savedInstanceState, handler);
		}
	}

	protected void WXAPIEventOnNewIntent(Activity activity, Intent newIntent, IWXAPIEventHandler handler) {
		if (unlockImpl != null || (unlockImpl = createUnlockImpl()) != null) {
			unlockImpl.WXAPIEventOnNewIntent(activity, newIntent, handler);
		}
	}

	/**
	 * Passes the request object through as received; nothing here inspects its type.
	 */
	protected void WXAPIEventOnReq(Activity activity, BaseReq req) {
		if (unlockImpl != null || (unlockImpl = createUnlockImpl()) != null) {
			unlockImpl.WXAPIEventOnReq(activity, req);
		}
	}

	protected void WXAPIEventOnResp(Activity activity, BaseResp resp) {
		if (unlockImpl != null || (unlockImpl = createUnlockImpl()) != null) {
			unlockImpl.WXAPIEventOnResp(activity, resp);
		}
	}

	public boolean advertReady(Activity activity, AdsListener callback) {
		// Loads the implementation on first use. If loading fails the field stays null, so this
		// call and the forwarders written the same way only work when the implementation class is
		// present.
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		return unlockImpl.advertReady(activity, callback);
	}

	public boolean advertShow(Activity activity) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		return unlockImpl.advertShow(activity);
	}

	/**
	 * Guarded, so application startup goes on without this step when the implementation class
	 * cannot be loaded.
	 */
	protected void applicationOnCreate(Application app) {
		if (unlockImpl != null || (unlockImpl = createUnlockImpl()) != null) {
			unlockImpl.applicationOnCreate(app);
		}
	}

	/**
	 * If this is the first method reached, the reflective load runs inside touch dispatch;
	 * otherwise this is a single forward for each event.
	 */
	public void dispatchTouchEvent(Activity activity, MotionEvent ev) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.dispatchTouchEvent(activity, ev);
	}

	/**
	 * The callback is passed through as given; this class never calls it itself.
	 */
	public void exitGameDialogPopUp(Activity activity, ExitGameCallback callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.exitGameDialogPopUp(activity, callback);
	}

	/**
	 * Deprecated, but it still forwards every argument; the annotation is the only difference from
	 * a live method.
	 */
	@Deprecated
	public void fbAppInvite(Activity activity, String link, String thumbnailLinks, String promotionCode, String promotionText, Callback<Bundle> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.fbAppInvite(activity, link, thumbnailLinks, promotionCode, promotionText, callback);
	}

	@Deprecated
	public void fbLikePage(Activity activity, String PageId, Callback<Bundle> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.fbLikePage(activity, PageId, callback);
	}

	/**
	 * Overload resolution picks this fbShareLink by its FBShareSceneType second argument; the
	 * deprecated overload takes only strings after the activity.
	 */
	public void fbShareLink(Activity activity, FBShareSceneType shareScene, String link, String hashtagName, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.fbShareLink(activity, shareScene, link, hashtagName, callback);
	}

	@Deprecated
	public void fbShareLink(Activity activity, String link, String quote, String title, String imageUrl, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.fbShareLink(activity, link, quote, title, imageUrl, callback);
	}

	/**
	 * Bitmaps and video files travel as two separate lists, passed as the same list objects the
	 * caller supplied.
	 */
	public void fbShareMedia(Activity activity, FBShareSceneType shareScene, List<Bitmap> bitmaps, List<File> videos, String hashtagName, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.fbShareMedia(activity, shareScene, bitmaps, videos, hashtagName, callback);
	}

	@Deprecated
	public void fbSharePhoto(Activity activity, Bitmap bitmap, String hashtagName, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.fbSharePhoto(activity, bitmap, hashtagName, callback);
	}

	/**
	 * Here the hashtag comes before the bitmap list. The File-list overload below puts the list
	 * first, so the argument order depends on which overload is called.
	 */
	public void fbSharePhoto(Activity activity, FBShareSceneType shareScene, String hashtagName, List<Bitmap> bitmaps, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.fbSharePhoto(activity, shareScene, hashtagName, bitmaps, callback);
	}

	/**
	 * Takes image files instead of bitmaps. The list comes before the hashtag here, the reverse of
	 * the List<Bitmap> overload above.
	 */
	public void fbSharePhoto(Activity activity, FBShareSceneType shareScene, List<File> images, String hashtagName, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.fbSharePhoto(activity, shareScene, images , hashtagName, callback);
	}

	/**
	 * Nine values, including a preview bitmap and the video file, pass through in declared order
	 * with no conversion.
	 */
	public void fbShareVideo(Activity activity, FBShareSceneType shareScene, String title, String description, Bitmap previewPhoto, File video, String hashtagName, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.fbShareVideo(activity, shareScene, title, description, previewPhoto, video, hashtagName, callback);
	}

	/**
	 * Unguarded, so when the implementation does not load this throws instead of answering false.
	 */
	public boolean getCurrentRoleVipLevelCompliance() {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		return unlockImpl.getCurrentRoleVipLevelCompliance();
	}

	public String getGameInviteShareLink(Context context, String channelId, String roleId, String roleName, String serverId, int vipLevel, String extra) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		// vipLevel is sent as its decimal string; for example, 12 becomes "12".
		return unlockImpl.getGameInviteShareLink(context, channelId, roleId, roleName, serverId, "" + vipLevel, extra);
	}

	/**
	 * The product details come back only through the callback as a String-to-String map; this
	 * method returns nothing.
	 */
	public void getGoogleProducts(Context context, ArrayList<String> skus, Callback<HashMap<String, String>> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.getGoogleProducts(context, skus, callback);
	}

	/**
	 * Returns an empty string, not null, when the implementation cannot be loaded, so callers can
	 * use the text without a null check.
	 */
	protected String getStateMsgByCode(int code) {
		if (unlockImpl != null || (unlockImpl = createUnlockImpl()) != null) {
			return unlockImpl.getStateMsgByCode(code);
		}
		return "";
	}

	/**
	 * The login result reaches the caller only through the Callback<String>; nothing is returned
	 * here.
	 */
	public void login(Activity activity, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.login(activity, callback);
	}

	/**
	 * Yields null when the implementation cannot be loaded, so callers must check before drawing
	 * the bitmap.
	 */
	protected Bitmap makeSplashBitmap(Activity activity) {
		if (unlockImpl != null || (unlockImpl = createUnlockImpl()) != null) {
			return unlockImpl.makeSplashBitmap(activity);
		}
		return null;
	}

	/**
	 * All four values, including the possibly-null data intent, reach the implementation
	 * unchanged.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * Unlike the other on-prefixed lifecycle forwarders here, this one is guarded and does nothing
	 * when the implementation is missing.
	 */
	public void onBackPressed(Activity activity) {
		if (unlockImpl != null || (unlockImpl = createUnlockImpl()) != null) {
			unlockImpl.onBackPressed(activity);
		}
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.onConfigurationChanged(activity, newConfig);
	}

	/**
	 * Calling this early in the first activity also triggers the lazy load, so later lifecycle
	 * forwards find the implementation already in place.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.onCreate(activity, savedInstanceState);
	}

	public void onDestroy(Activity activity) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.onDestroy(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.onNewIntent(activity, intent);
	}

	public void onPause(Activity activity) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.onPause(activity);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	public void onRestart(Activity activity) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.onRestart(activity);
	}

	public void onResume(Activity activity) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.onResume(activity);
	}

	/**
	 * outState is passed as the same Bundle reference the activity received, not a copy.
	 */
	public void onSaveInstanceState(Activity activity, Bundle outState) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.onSaveInstanceState(activity, outState);
	}

	public void onStart(Activity activity) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		// The implementation's onStart runs first. After it, the launch intent is checked for the
		// mediation test screen on every onStart.
		unlockImpl.onStart(activity);

		/** 以下代码为控屏测试使用 */
		MediationTestActivity.handleLaunchIntent(activity);
		/** 以上代码为控屏测试使用 */
	}

	public void onStop(Activity activity) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.onStop(activity);
	}

	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.onWindowFocusChanged(activity, hasFocus);
	}

	/**
	 * A false result means either that the implementation returned false or that it could not be
	 * loaded; callers cannot tell the two apart.
	 */
	public boolean openFacebookPage(Activity activity, String url) {
		if (unlockImpl != null || (unlockImpl = createUnlockImpl()) != null) {
			return unlockImpl.openFacebookPage(activity, url);
		}
		return false;
	}

	/**
	 * Same guarded pattern as openFacebookPage: false is returned when no implementation loads.
	 */
	public boolean openGooglePlayStore(Activity activity) {
		if (unlockImpl != null || (unlockImpl = createUnlockImpl()) != null) {
			return unlockImpl.openGooglePlayStore(activity);
		}
		return false;
	}

	/**
	 * Unguarded, unlike the three open methods that return a boolean, so a missing implementation
	 * throws here.
	 */
	public void openLinks(Activity activity, String url) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.openLinks(activity, url);
	}

	/**
	 * Guarded; false doubles as the "not loaded" answer.
	 */
	public boolean openMoreGame(Activity activity) {
		if (unlockImpl != null || (unlockImpl = createUnlockImpl()) != null) {
			return unlockImpl.openMoreGame(activity);
		}
		return false;
	}

	/**
	 * vipLevel and roleLevel already arrive as strings and pass through unconverted, unlike the
	 * report methods that take an int VIP level. Only price, currency and count are converted, and
	 * isRepeatBuy and the callback pass through as given.
	 */
	public void pay(Activity activity, double price, Currency currency, String productId, String productName, String productDesc, String tradeNo, String notifyUrl, int count, String roleId, String roleName, String serverId, String serverName, String extJson, String vipLevel, String roleLevel, boolean isRepeatBuy, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		// Numbers become strings with Java's default formatting. For example, price 6.0 gives
		// "6.0" and 0.99 gives "0.99", while 10000000.0 gives "1.0E7". A count of 3 gives "3". The
		// currency must not be null; it is passed as its ISO 4217 code, such as "USD".
		unlockImpl.pay(activity, "" + price, currency.getCurrencyCode(), productId, productName, productDesc, tradeNo, notifyUrl, "" + count, roleId, roleName, serverId, serverName, extJson, vipLevel, roleLevel, isRepeatBuy, callback);
	}


	public void reportCdnResourcesInfo(Context context, String cdnDomain, String resourcesInfo) {
		// Goes straight to IpAddress rather than through the implementation, so this report does
		// not depend on the implementation loading.
		IpAddress.reportCdnResourcesInfo(context, cdnDomain, resourcesInfo);
	}

	/**
	 * The report methods share one shape: vipLevel goes out as a decimal string, and the other
	 * arguments pass through unchanged.
	 */
	public void reportRoleCompleteNewbie(Context context, String channelId, String roleId, String roleName, String serverId, String userId, int vipLevel, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.reportRoleCompleteNewbie(context, channelId, roleId, roleName, serverId, userId, "" + vipLevel, callback);
	}

	/**
	 * Same argument order as the other role reports: channel, role id, role name, server, user,
	 * then the VIP level as text.
	 */
	public void reportRoleCreate(Context context, String channelId, String roleId, String roleName, String serverId, String userId, int vipLevel, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.reportRoleCreate(context, channelId, roleId, roleName, serverId, userId, "" + vipLevel, callback);
	}

	public void reportRoleEnter(Context context, String channelId, String roleId, String roleName, String serverId, String userId, int vipLevel, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.reportRoleEnter(context, channelId, roleId, roleName, serverId, userId, "" + vipLevel, callback);
	}

	public void reportRoleLevelUp(Context context, String channelId, String roleId, String roleName, String serverId, String userId, int vipLevel, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.reportRoleLevelUp(context, channelId, roleId, roleName, serverId, userId, "" + vipLevel, callback);
	}

	public void reportRoleQuit(Context context, String channelId, String roleId, String roleName, String serverId, String userId, int vipLevel, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.reportRoleQuit(context, channelId, roleId, roleName, serverId, userId, "" + vipLevel, callback);
	}

	/**
	 * Unlike the other reports, this one carries no role name, user id or VIP level.
	 */
	public void reportServerSelect(Context context, String channelId, String roleId, String serverId, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.reportServerSelect(context, channelId, roleId, serverId, callback);
	}

	/**
	 * Forwards unchanged. The activity's onRequestPermissionsResult, when passed to this class,
	 * reaches the same static implementation object.
	 */
	public void requestPermissions(Activity activity, int requestCode, String[] permissions, String rationale, boolean cancelable, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.requestPermissions(activity, requestCode, permissions, rationale, cancelable, callback);
	}

	/**
	 * Also forwards the flag so the implementation can change its own logging.
	 */
	public void setDebug(boolean isDebug) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		// Set before forwarding, so local logging switches even if the forward below throws.
		UnlockSDK.debugEnabled = isDebug;
		// When the implementation failed to load, this line throws only after the local flag above
		// has already changed.
		unlockImpl.setDebug(isDebug);
	}

	/**
	 * The image goes as a File, not a Bitmap, and all seven values reach the implementation in
	 * declared order.
	 */
	public void shareLinkDialogPopUp(Activity activity, String url, File bitmapFile, String title, String content, String caption, String quote, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.shareLinkDialogPopUp(activity, url, bitmapFile, title, content, caption, quote, callback);
	}

	public void sharePhotoDialogPopUp(Activity activity, File bitmapFile, String title, String caption, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.sharePhotoDialogPopUp(activity, bitmapFile, title, caption, callback);
	}

	public void shareTextDialogPopUp(Activity activity, String textShare, String title, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.shareTextDialogPopUp(activity, textShare, title, callback);
	}

	/**
	 * Takes the video and its preview image as two separate files; the method name is kept as the
	 * implementation spells it.
	 */
	public void shareVedioDialogPopUp(Activity activity, File videoFile, File bitmapFile, String title, String description, String quote, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.shareVedioDialogPopUp(activity, videoFile, bitmapFile, title, description, quote, callback);
	}

	/**
	 * The Dialog comes straight from the implementation. This class neither shows nor keeps it, so
	 * the caller owns it.
	 */
	@Deprecated
	public Dialog splash(Activity activity, boolean isDialog) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		return unlockImpl.splash(activity, isDialog);
	}

	/**
	 * The delay and listener pass through unchanged. Their units and timing are decided by the
	 * implementation.
	 */
	public void splashPopUp(Activity activity, long delayTime, SplashListener callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.splashPopUp(activity, delayTime, callback);
	}

	/**
	 * Takes only the activity; whatever state the splash needs is held by the implementation.
	 */
	public void splashRecoUp(Activity activity) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.splashRecoUp(activity);
	}

	/**
	 * Call before translateTextToSystemLanguage; the listener reports when translation setup
	 * finishes.
	 */
	public void translateInit(Context context, InitListener callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.translateInit(context, callback);
	}

	public void translateTextToSystemLanguage(Context context, String[] sourceTextArray, Callback<String[]> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		// The target language is read from the system setting at each call, so a language change
		// applies to the next translation.
		unlockImpl.translateText(context, sourceTextArray, RelyUtil.getSystemLanguageCode(), callback);
	}

	/**
	 * The hashtag array is passed as the same array reference, and proVersion is forwarded as
	 * given.
	 */
	public void twComposeTweets(Activity activity, String text, Bitmap image, String[] hashtags, boolean proVersion, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.twComposeTweets(activity, text, image, hashtags, proVersion, callback);
	}

	/**
	 * Each wxShare method takes a WXShareSceneType as its second argument and forwards everything
	 * unconverted; only the content fields differ between them.
	 */
	public void wxShareImage(Activity activity, WXShareSceneType shareScene, Bitmap image, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.wxShareImage(activity, shareScene, image, callback);
	}

	/**
	 * Nine values are forwarded in declared order, including the resource URL, user name, path and
	 * a thumbnail bitmap.
	 */
	public void wxShareMiniProgram(Activity activity, WXShareSceneType shareScene, String resourceUrl, String userName, String path, String title, String content, Bitmap image, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.wxShareMiniProgram(activity, shareScene, resourceUrl, userName, path, title, content, image, callback);
	}

	public void wxShareMusic(Activity activity, WXShareSceneType shareScene, String musicUrl, String musicDataUrl, String title, String content, Bitmap image, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.wxShareMusic(activity, shareScene, musicUrl, musicDataUrl, title, content, image, callback);
	}

	public void wxShareText(Activity activity, WXShareSceneType shareScene, String text, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.wxShareText(activity, shareScene, text, callback);
	}

	public void wxShareVideo(Activity activity, WXShareSceneType shareScene, String videoUrl, String title, String content, Bitmap image, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.wxShareVideo(activity, shareScene, videoUrl, title, content, image, callback);
	}

	/**
	 * The resource URL comes after the title and content here, a different position from
	 * wxShareMiniProgram, so check the argument order when switching between them.
	 */
	public void wxShareWebpage(Activity activity, WXShareSceneType shareScene, String webpageUrl, String title, String content, String resourceUrl, Bitmap image, Callback<String> callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.wxShareWebpage(activity, shareScene, webpageUrl, title, content, resourceUrl, image, callback);
	}

	/**
	 * Returns the implementation's answer unchanged. Call recordScreenExecute only after this has
	 * set up the listener.
	 */
	public boolean recordScreenInit(Activity activity, RecordListener callback) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		return unlockImpl.recordScreenInit(activity, callback);
	}

	/**
	 * Nothing here records whether recordScreenInit ran or returned true, so this forwards on
	 * every call regardless.
	 */
	public void recordScreenExecute(Activity activity) {
		if (unlockImpl == null) {
			unlockImpl = createUnlockImpl();
		}
		unlockImpl.recordScreenExecute(activity);
	}
}
