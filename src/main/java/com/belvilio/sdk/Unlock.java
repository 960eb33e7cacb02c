/*
 * Implements the SDK interface. Most lifecycle hooks are empty; the working parts are runtime
 * permissions with a settings-screen fallback, splash and exit dialogs, page opening, game-server
 * reports on a worker thread, share dialogs, WeChat sharing, and thin wrappers over Billing,
 * AdNetwork, SocialShare and ScreenRecorder. Calls share state through fields. A pending
 * permission request links requestPermissions, onRequestPermissionsResult and onActivityResult.
 * Role reports set the VIP compliance flag, advertReady stores the listener advertShow uses,
 * wxSend registers callbacks that WXAPIEventOnResp answers, and recordScreenInit must run before
 * recordScreenExecute. Failures reach callers as an ErrorCodes code and message.
 */
package com.belvilio.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belvilio.IUnlock;
import com.belvilio.UnlockConstant.FBShareSceneType;
import com.belvilio.UnlockConstant.WXShareSceneType;
import com.belvilio.UnlockInterface.AdsListener;
import com.belvilio.UnlockInterface.Callback;
import com.belvilio.UnlockInterface.ExitGameCallback;
import com.belvilio.UnlockInterface.InitListener;
import com.belvilio.UnlockInterface.RecordListener;
import com.belvilio.UnlockInterface.SplashListener;
import com.belvilio.UnlockSplashActivity;
import com.belvilio.rely.GameConfig;
import com.belvilio.rely.RelyLog;
import com.belvilio.rely.entity.data.LoginRequestData;
import com.belvilio.rely.entity.data.RequestData;
import com.belvilio.rely.entity.data.ResponseData;
import com.belvilio.rely.entity.data.RoleReportRequestData;
import com.belvilio.rely.util.NetUtil;
import com.belvilio.sdk.config.ShareConstants;
import com.belvilio.sdk.control.InviteShareControl;
import com.belvilio.sdk.control.SplashControl;
import com.belvilio.sdk.control.TranslateControl;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.h5.util.H5Log;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.AdNetwork;
import stubs.Billing;
import stubs.ScreenRecorder;
import stubs.SocialShare;

/**
 * The SDK's implementation, which UnlockSDK loads by name and forwards every call to.
 */
public class Unlock implements IUnlock {
    public static int SDK_VERSION = 7000;
    private static final String TAG = "Unlock";
    private static final String MORE_GAME_URL = "https://h5game.example/more/index.html";

    public interface SdkCallback<T> {
        void onSuccess(T data);

        void onFail(ErrorCodes error);

        void onCancel();
    }

    public interface SdkSplashListener {
        void onPopUp();

        void onRecoUp();

        void onError(ErrorCodes error);
    }

    /**
     * Written on send's worker thread after a role report, and read by
     * getCurrentRoleVipLevelCompliance; it stays false until a role report returns data.
     */
    private boolean vipLevelCompliance = false;
    /**
     * These five fields hold a single pending permission request. A new requestPermissions
     * overwrites them, so only the latest callback is answered.
     */
    private int permissionRequestCode;
    private String[] permissionNames;
    private String permissionRationale;
    private boolean permissionCancelable;
    /**
     * Null means no request is pending. Each answering path clears it before calling back, so a
     * callback is answered at most once.
     */
    private Callback<String> permissionCallback;
    /**
     * Set by advertReady and read by advertShow, so advertShow reports to nobody unless
     * advertReady ran first.
     */
    private AdsListener adsListener;
    private RecordListener recordListener;
    /**
     * Null until recordScreenInit runs with a non-null activity; recordScreenExecute reports an
     * error while it is null.
     */
    private ScreenRecorder screenRecorder;
    /**
     * Created lazily by getWxApi and reused for every WeChat call.
     */
    private IWXAPI wxApi;
    /**
     * Maps a WeChat transaction id to the callback waiting for it. wxSend adds the entry, and it
     * is removed either when sending fails or when WXAPIEventOnResp delivers the answer.
     */
    private final Map<String, Callback<String>> wxCallbacks = new HashMap<>();

    public Unlock() {
    }

    /**
     * Adapts the caller's Callback to the SdkCallback form the control classes use, turning an
     * ErrorCodes into its code and message.
     */
    private static <T> SdkCallback<T> toSdkCallback(final Callback<T> callback) {
        return new SdkCallback<T>() {
            @Override
            public void onSuccess(T data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(ErrorCodes error) {
                callback.onFail(error.getCode(), error.getMessage());
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
    }

    private static void fail(Callback<?> callback, ErrorCodes error) {
        callback.onFail(error.getCode(), error.getMessage());
    }

    ////////////////////////////////////// LIFECYCLE ///////////////////////////////////////////////

    @Override
    public void applicationOnCreate(Application app) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Back from the settings screen that the rationale dialog opened: the pending request is
        // answered by what is granted now.
        if (requestCode == UnlockSplashActivity.APP_SETTINGS_RC && permissionCallback != null) {
            // Cleared before answering so that a repeated settings result cannot answer the same
            // request twice.
            Callback<String> callback = permissionCallback;
            permissionCallback = null;
            // Checks the names stored by the last requestPermissions, not the ones given to the
            // earlier results callback.
            if (UnlockSplashActivity.hasPermissions(activity, permissionNames)) {
                callback.onSuccess(TextUtils.join(",", permissionNames));
            } else {
                fail(callback, ErrorCodes.PERMISSION_DENIED);
            }
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void dispatchTouchEvent(Activity activity, MotionEvent ev) {
    }

    @Override
    public void setDebug(boolean isDebug) {
        RelyLog.setDebug(isDebug);
        H5Log.setDebug(isDebug);
    }

    @Override
    public String getStateMsgByCode(int code) {
        // valueOfCode yields null for a code with no ErrorCodes entry, which gives an empty
        // message rather than an exception.
        ErrorCodes error = ErrorCodes.valueOfCode(code);
        return error == null ? "" : error.getMessage();
    }

    ////////////////////////////////////// PERMISSIONS /////////////////////////////////////////////

    @Override
    public void requestPermissions(Activity activity, int requestCode, String[] permissions, String rationale, boolean cancelable, Callback<String> callback) {
        // Already granted: answers at once with the names joined by commas, for example
        // "android.permission.CAMERA,android.permission.RECORD_AUDIO". Nothing is stored, so an
        // earlier pending request is left untouched.
        if (UnlockSplashActivity.hasPermissions(activity, permissions)) {
            callback.onSuccess(TextUtils.join(",", permissions));
            return;
        }
        // Stored so that onRequestPermissionsResult can match the request code and build the
        // rationale dialog later.
        permissionRequestCode = requestCode;
        permissionNames = permissions;
        permissionRationale = rationale;
        permissionCancelable = cancelable;
        permissionCallback = callback;
        activity.requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for another request code, or with nothing pending, are left for other handlers.
        if (permissionCallback == null || requestCode != permissionRequestCode) {
            return;
        }
        final Callback<String> callback = permissionCallback;
        permissionCallback = null;
        // An empty result array, which the platform gives when the request is interrupted, counts
        // as denied. Otherwise every result must be granted; {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // Joins the names the platform returned, which can differ from the stored
            // permissionNames.
            callback.onSuccess(TextUtils.join(",", permissions));
        } else if (!TextUtils.isEmpty(permissionRationale)) {
            // The settings screen is opened for result; the request stays pending until
            // onActivityResult answers it.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(permissionRationale)
                    .setCancelable(permissionCancelable)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restores the callback cleared above, because onActivityResult
                            // answers only while permissionCallback is set.
                            permissionCallback = callback;
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivityForResult(intent, UnlockSplashActivity.APP_SETTINGS_RC);
                        }
                    });
            // A non-cancelable dialog gets only the settings button, so the request is then
            // answered only through onActivityResult.
            if (permissionCancelable) {
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                });
            }
            builder.show();
        } else {
            // With no rationale text, a denial fails at once and no dialog is shown.
            fail(callback, ErrorCodes.PERMISSION_DENIED);
        }
    }

    ////////////////////////////////////// SPLASH //////////////////////////////////////////////////

    @Override
    public Bitmap makeSplashBitmap(Activity activity) {
        return SplashControl.makeSplashBitmap(activity);
    }

    @Override
    public void splashPopUp(Activity activity, long delayTime, final SplashListener callback) {
        // A null SplashListener passes a null listener on to SplashControl, so no splash events
        // are reported.
        SdkSplashListener listener = null;
        if (callback != null) {
            listener = new SdkSplashListener() {
                @Override
                public void onPopUp() {
                    callback.onPopUp();
                }

                @Override
                public void onRecoUp() {
                    callback.onRecoUp();
                }

                @Override
                public void onError(ErrorCodes error) {
                    // Splash errors reach the game as an ErrorCodes code and message through
                    // onFail.
                    callback.onFail(error.getCode(), error.getMessage());
                }
            };
        }
        SplashControl.popUpSplash(activity, delayTime, listener);
    }

    @Override
    public void splashRecoUp(Activity activity) {
        SplashControl.recoupSplash(activity);
    }

    @Override
    @Deprecated
    public Dialog splash(Activity activity, boolean isDialog) {
        // Shows the splash bitmap stretched over a full-screen dialog, which a tap or the back key
        // dismisses. The dialog is returned so the caller can dismiss it too.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(SplashControl.makeSplashBitmap(activity));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    ////////////////////////////////////// PAGES AND DIALOGS ///////////////////////////////////////

    @Override
    public void exitGameDialogPopUp(Activity activity, final ExitGameCallback callback) {
        // Each outcome maps to one callback: exit, return to the game with true, or cancel through
        // the back key or an outside touch.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitGame();
                    }
                })
                .setNegativeButton("返回游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onReturnGame(true);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * Returns false for an empty url or when no installed app can view it, so callers can try
     * another target.
     */
    private boolean openPage(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            RelyLog.showLogE(TAG, "openPage " + url + " : " + e);
            return false;
        }
    }

    @Override
    public boolean openLinks(Activity activity, String url) {
        return openPage(activity, url);
    }

    @Override
    public boolean openFacebookPage(Activity activity, String url) {
        return openPage(activity, url);
    }

    @Override
    public boolean openGooglePlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        // Tries the store app's market scheme first and falls back to the web page only when no
        // app handles it. For package "com.example.game", the second url ends in
        // "details?id=com.example.game".
        return openPage(activity, "market://details?id=" + packageName)
                || openPage(activity, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    @Override
    public boolean openMoreGame(Activity activity) {
        return openPage(activity, MORE_GAME_URL);
    }

    ////////////////////////////////////// GAME SERVER /////////////////////////////////////////////

    /**
     * Sends the request off the main thread; state 1 answers onSuccess with the data.
     */
    private void send(final Context context, final RequestData request, final boolean roleReport, final Callback<String> callback) {
        // Each request gets its own thread. Every callback path runs on that worker thread, so a
        // UI callback must switch to the main thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseData response = NetUtil.SynAccess(context, request);
                // A transport failure is reported as NETWORK_FAILED; the body is not read.
                if (!response.isSuccess()) {
                    fail(callback, ErrorCodes.NETWORK_FAILED);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.getRawResponse());
                    // A missing "state" defaults to 0 and counts as a failure. The server's own
                    // state is then passed on as the error code, with its "msg" as the message.
                    int state = json.optInt("state", 0);
                    if (state != 1) {
                        callback.onFail(state, json.optString("msg", ""));
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    // Only role reports update the compliance flag, and a "data" object with no
                    // "vip_compliance" sets it back to false.
                    if (roleReport && data != null) {
                        vipLevelCompliance = data.optBoolean("vip_compliance", false);
                    }
                    // A success with no "data" object answers with an empty string, never null.
                    callback.onSuccess(data == null ? "" : data.toString());
                } catch (Exception e) {
                    // A body that is not valid JSON is reported the same way as a network failure.
                    fail(callback, ErrorCodes.NETWORK_FAILED);
                }
            }
        }).start();
    }

    @Override
    public void login(Activity activity, Callback<String> callback) {
        send(activity, new LoginRequestData(activity), false, callback);
    }

    private void reportRole(Context context, String event, String channelId, String roleId, String roleName, String serverId, String userId, String vipLevel, Callback<String> callback) {
        // Passing true marks this request as a role report, so its response updates
        // vipLevelCompliance.
        send(context, new RoleReportRequestData(context, event, channelId, roleId, roleName, serverId, userId, vipLevel), true, callback);
    }

    @Override
    public void reportServerSelect(Context context, String channelId, String roleId, String serverId, Callback<String> callback) {
        // A server-select report is not counted as a role report, so it leaves the compliance flag
        // alone; role name, user id and VIP level are sent as null.
        send(context, new RoleReportRequestData(context, "server_select", channelId, roleId, null, serverId, null, null), false, callback);
    }

    @Override
    public void reportRoleCreate(Context context, String channelId, String roleId, String roleName, String serverId, String userId, String vipLevel, Callback<String> callback) {
        reportRole(context, "role_create", channelId, roleId, roleName, serverId, userId, vipLevel, callback);
    }

    @Override
    public void reportRoleEnter(Context context, String channelId, String roleId, String roleName, String serverId, String userId, String vipLevel, Callback<String> callback) {
        reportRole(context, "role_enter", channelId, roleId, roleName, serverId, userId, vipLevel, callback);
    }

    @Override
    public void reportRoleLevelUp(Context context, String channelId, String roleId, String roleName, String serverId, String userId, String vipLevel, Callback<String> callback) {
        reportRole(context, "role_level_up", channelId, roleId, roleName, serverId, userId, vipLevel, callback);
    }

    @Override
    public void reportRoleCompleteNewbie(Context context, String channelId, String roleId, String roleName, String serverId, String userId, String vipLevel, Callback<String> callback) {
        reportRole(context, "role_complete_newbie", channelId, roleId, roleName, serverId, userId, vipLevel, callback);
    }

    @Override
    public void reportRoleQuit(Context context, String channelId, String roleId, String roleName, String serverId, String userId, String vipLevel, Callback<String> callback) {
        reportRole(context, "role_quit", channelId, roleId, roleName, serverId, userId, vipLevel, callback);
    }

    @Override
    public boolean getCurrentRoleVipLevelCompliance() {
        // Reflects the last role report that returned data, and is false before any such report.
        return vipLevelCompliance;
    }

    ////////////////////////////////////// TRANSLATE ///////////////////////////////////////////////

    @Override
    public void translateInit(Context context, InitListener callback) {
        TranslateControl.init(context, callback);
    }

    @Override
    public void translateText(Context context, String[] sourceTextArray, String language, Callback<String[]> callback) {
        TranslateControl.translateText(context, sourceTextArray, language, callback);
    }

    ////////////////////////////////////// INVITE AND SHARE DIALOGS ////////////////////////////////

    @Override
    public String getGameInviteShareLink(Context context, String channelId, String roleId, String roleName, String serverId, String vipLevel, String extra) {
        try {
            // Each value goes through String.valueOf before URL encoding, so a null role name
            // becomes the text "null". A name "A B" is sent as "A+B". Any encoding exception makes
            // the whole link an empty string.
            return ShareConstants.INVITE_SHARE_URL
                    + "?game_id=" + URLEncoder.encode(String.valueOf(GameConfig.UNLOCK_GAME_ID), "utf-8")
                    + "&channel_id=" + URLEncoder.encode(String.valueOf(channelId), "utf-8")
                    + "&role_id=" + URLEncoder.encode(String.valueOf(roleId), "utf-8")
                    + "&role_name=" + URLEncoder.encode(String.valueOf(roleName), "utf-8")
                    + "&server_id=" + URLEncoder.encode(String.valueOf(serverId), "utf-8")
                    + "&vip_level=" + URLEncoder.encode(String.valueOf(vipLevel), "utf-8")
                    + "&extra=" + URLEncoder.encode(String.valueOf(extra), "utf-8")
                    + "&" + ShareConstants.SHARE_TYPE_PARAM;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void shareTextDialogPopUp(Activity activity, String textShare, String title, Callback<String> callback) {
        // The share dialogs report through SdkCallback, so the caller's Callback is wrapped to
        // receive ErrorCodes as code and message.
        InviteShareControl.showTextShareDialog(activity, textShare, title, toSdkCallback(callback));
    }

    @Override
    public void sharePhotoDialogPopUp(Activity activity, File bitmapFile, String title, String caption, Callback<String> callback) {
        InviteShareControl.showImageShareDialog(activity, bitmapFile, title, caption, toSdkCallback(callback));
    }

    @Override
    public void shareVedioDialogPopUp(Activity activity, File videoFile, File bitmapFile, String title, String description, String quote, Callback<String> callback) {
        InviteShareControl.showFileShareDialog(activity, bitmapFile, videoFile, title, description, quote, toSdkCallback(callback));
    }

    @Override
    public void shareLinkDialogPopUp(Activity activity, String url, File bitmapFile, String title, String content, String caption, String quote, Callback<String> callback) {
        InviteShareControl.showMixedShareDialog(activity, url, bitmapFile, title, content, caption, quote, toSdkCallback(callback));
    }

    ////////////////////////////////////// BILLING (stand-in) //////////////////////////////////////

    @Override
    public void pay(Activity activity, String price, String currency, String productId, String productName, String productDesc, String tradeNo, String notifyUrl, String count, String roleId, String roleName, String serverId, String serverName, String extJson, String vipLevel, String roleLevel, boolean isRepeatBuy, Callback<String> callback) {
        // A null order id from Billing is reported as PAY_UNPAID; otherwise the order id is passed
        // to onSuccess.
        String orderId = Billing.purchase(productId, tradeNo);
        if (orderId == null) {
            fail(callback, ErrorCodes.PAY_UNPAID);
        } else {
            callback.onSuccess(orderId);
        }
    }

    @Override
    public void getGoogleProducts(Context context, ArrayList<String> skus, Callback<HashMap<String, String>> callback) {
        // An empty price map, where none of the skus were found, is reported as PRODUCTS_NOT_FOUND
        // rather than as an empty success.
        HashMap<String, String> prices = Billing.queryPrices(skus);
        if (prices.isEmpty()) {
            fail(callback, ErrorCodes.PRODUCTS_NOT_FOUND);
        } else {
            callback.onSuccess(prices);
        }
    }

    ////////////////////////////////////// ADS (stand-in) //////////////////////////////////////////

    @Override
    public boolean advertReady(Activity activity, final AdsListener callback) {
        // The listener is kept for advertShow. Readiness is reported now if an ad is loaded, or
        // else when AdNetwork finishes loading.
        adsListener = callback;
        if (AdNetwork.isReady()) {
            callback.onAdsReady(true);
        } else {
            AdNetwork.load(new Runnable() {
                @Override
                public void run() {
                    callback.onAdsReady(true);
                }
            });
        }
        // Readiness at the moment of return: this can be false while onAdsReady(true) still
        // arrives later from the load.
        return AdNetwork.isReady();
    }

    @Override
    public boolean advertShow(Activity activity) {
        // Taken into a local, so a later advertReady that replaces adsListener does not redirect
        // this ad's finish event.
        final AdsListener listener = adsListener;
        boolean shown = AdNetwork.show(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdsFinish(true);
                }
            }
        });
        if (listener != null) {
            // Start or error is reported from show's return value. The finish event comes
            // separately through the runnable.
            if (shown) {
                listener.onAdsStart();
            } else {
                listener.onAdsError();
            }
        }
        return shown;
    }

    ////////////////////////////////////// FACEBOOK AND TWITTER (stand-ins) ////////////////////////

    private static void answerShare(String shareId, Callback<String> callback) {
        // A null share id from SocialShare is reported as SHARE_CONTENT_EMPTY; otherwise the id is
        // the success result.
        if (shareId == null) {
            fail(callback, ErrorCodes.SHARE_CONTENT_EMPTY);
        } else {
            callback.onSuccess(shareId);
        }
    }

    @Override
    public void fbShareLink(Activity activity, FBShareSceneType shareScene, String link, String hashtagName, Callback<String> callback) {
        answerShare(SocialShare.share("facebook", link), callback);
    }

    @Override
    public void fbShareLink(Activity activity, String link, String quote, String title, String imageUrl, Callback<String> callback) {
        answerShare(SocialShare.share("facebook", link), callback);
    }

    @Override
    public void fbSharePhoto(Activity activity, Bitmap bitmap, String hashtagName, Callback<String> callback) {
        answerShare(SocialShare.share("facebook", bitmap), callback);
    }

    @Override
    public void fbSharePhoto(Activity activity, FBShareSceneType shareScene, String hashtagName, List<Bitmap> bitmaps, Callback<String> callback) {
        answerShare(SocialShare.share("facebook", bitmaps), callback);
    }

    @Override
    public void fbSharePhoto(Activity activity, FBShareSceneType shareScene, List<File> images, String hashtagName, Callback<String> callback) {
        answerShare(SocialShare.share("facebook", images), callback);
    }

    @Override
    public void fbShareMedia(Activity activity, FBShareSceneType shareScene, List<Bitmap> bitmaps, List<File> videos, String hashtagName, Callback<String> callback) {
        answerShare(SocialShare.share("facebook", bitmaps, videos), callback);
    }

    @Override
    public void fbShareVideo(Activity activity, FBShareSceneType shareScene, String title, String description, Bitmap previewPhoto, File video, String hashtagName, Callback<String> callback) {
        answerShare(SocialShare.share("facebook", video), callback);
    }

    @Override
    public void twComposeTweets(Activity activity, String text, Bitmap image, String[] hashtags, boolean proVersion, Callback<String> callback) {
        answerShare(SocialShare.share("twitter", text, image), callback);
    }

    @Override
    @Deprecated
    public void fbLikePage(Activity activity, String pageId, Callback<Bundle> callback) {
        // Always answers onSuccess with whatever Bundle SocialShare returns.
        callback.onSuccess(SocialShare.likePage(pageId));
    }

    @Override
    @Deprecated
    public void fbAppInvite(Activity activity, String link, String thumbnailLinks, String promotionCode, String promotionText, Callback<Bundle> callback) {
        callback.onSuccess(SocialShare.appInvite(link, promotionCode));
    }

    ////////////////////////////////////// WECHAT ///////////////////////////////////////////////////

    private IWXAPI getWxApi(Context context) {
        // Built from the application context, so the cached API does not hold on to the first
        // activity; the app id is registered only on creation.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), GameConfig.UNLOCK_WECHAT_APPID, true);
            wxApi.registerApp(GameConfig.UNLOCK_WECHAT_APPID);
        }
        return wxApi;
    }

    /**
     * Sends the share to WeChat and keeps the callback for WeChat's response.
     */
    private void wxSend(Activity activity, WXShareSceneType shareScene, WXMediaMessage.IMediaObject mediaObject, String title, String content, Bitmap image, Callback<String> callback) {
        IWXAPI api = getWxApi(activity);
        // Fails before storing anything, so no callback is left waiting for a response that cannot
        // come.
        if (!api.isWXAppInstalled()) {
            fail(callback, ErrorCodes.WECHAT_NOT_INSTALLED);
            return;
        }
        WXMediaMessage message = new WXMediaMessage(mediaObject);
        message.title = title;
        message.description = content;
        if (image != null) {
            message.setThumbImage(image);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // nanoTime makes the transaction id distinct per send, and WeChat echoes it in the
        // response, which is how WXAPIEventOnResp finds this callback.
        req.transaction = "unlock" + System.nanoTime();
        req.message = message;
        req.scene = shareScene.getScene();
        // Registered before sending so that a fast response finds it, and removed again if sendReq
        // refuses, so the callback gets only the failure.
        wxCallbacks.put(req.transaction, callback);
        if (!api.sendReq(req)) {
            wxCallbacks.remove(req.transaction);
            fail(callback, ErrorCodes.WECHAT_SEND_FAILED);
        }
    }

    @Override
    public void wxShareText(Activity activity, WXShareSceneType shareScene, String text, Callback<String> callback) {
        // The text doubles as the message description, and no title or thumbnail is set.
        wxSend(activity, shareScene, new WXTextObject(text), null, text, null, callback);
    }

    @Override
    public void wxShareImage(Activity activity, WXShareSceneType shareScene, Bitmap image, Callback<String> callback) {
        wxSend(activity, shareScene, new WXImageObject(image), null, null, null, callback);
    }

    @Override
    public void wxShareMusic(Activity activity, WXShareSceneType shareScene, String musicUrl, String musicDataUrl, String title, String content, Bitmap image, Callback<String> callback) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;
        wxSend(activity, shareScene, music, title, content, image, callback);
    }

    @Override
    public void wxShareVideo(Activity activity, WXShareSceneType shareScene, String videoUrl, String title, String content, Bitmap image, Callback<String> callback) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        wxSend(activity, shareScene, video, title, content, image, callback);
    }

    @Override
    public void wxShareWebpage(Activity activity, WXShareSceneType shareScene, String webpageUrl, String title, String content, String resourceUrl, Bitmap image, Callback<String> callback) {
        wxSend(activity, shareScene, new WXWebpageObject(webpageUrl), title, content, image, callback);
    }

    @Override
    public void wxShareMiniProgram(Activity activity, WXShareSceneType shareScene, String resourceUrl, String userName, String path, String title, String content, Bitmap image, Callback<String> callback) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = resourceUrl;
        miniProgram.userName = userName;
        miniProgram.path = path;
        wxSend(activity, shareScene, miniProgram, title, content, image, callback);
    }

    @Override
    public void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler handler) {
        // handleIntent returns false when the intent is not a WeChat call; the entry activity then
        // closes itself.
        if (!getWxApi(activity).handleIntent(activity.getIntent(), handler)) {
            activity.finish();
        }
    }

    @Override
    public void WXAPIEventOnNewIntent(Activity activity, Intent newIntent, IWXAPIEventHandler handler) {
        // Replaces the activity's intent so that a later getIntent sees this one rather than the
        // launch intent.
        activity.setIntent(newIntent);
        if (!getWxApi(activity).handleIntent(newIntent, handler)) {
            activity.finish();
        }
    }

    @Override
    public void WXAPIEventOnReq(Activity activity, BaseReq req) {
        // Requests started by WeChat are not handled; the entry activity just closes.
        activity.finish();
    }

    @Override
    public void WXAPIEventOnResp(Activity activity, BaseResp resp) {
        // Removing the entry answers each share once. A response whose transaction is not in the
        // map is ignored, but the activity still finishes.
        Callback<String> callback = wxCallbacks.remove(resp.transaction);
        if (callback != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success the transaction id is the result, for example "unlock" followed by
                // the nanoTime of the send.
                callback.onSuccess(resp.transaction);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback.onCancel();
            } else {
                callback.onFail(resp.errCode, resp.errStr);
            }
        }
        activity.finish();
    }

    ////////////////////////////////////// SCREEN RECORDING (stand-in) /////////////////////////////

    @Override
    public boolean recordScreenInit(Activity activity, RecordListener callback) {
        recordListener = callback;
        // A null activity leaves no recorder and returns false. The listener is stored either way,
        // so a later execute can report the error.
        screenRecorder = activity == null ? null : new ScreenRecorder(activity);
        return screenRecorder != null;
    }

    @Override
    public void recordScreenExecute(Activity activity) {
        // Each call toggles the recorder: error when not initialized, otherwise stop if recording,
        // else start.
        if (screenRecorder == null) {
            if (recordListener != null) {
                recordListener.onRecordError();
            }
        } else if (screenRecorder.isRecording()) {
            try {
                // Stopping returns the recorded file, whose absolute path is passed to
                // onRecordStop. An IOException from stopping becomes onRecordError.
                recordListener.onRecordStop(screenRecorder.stop().getAbsolutePath());
            } catch (IOException e) {
                recordListener.onRecordError();
            }
        } else {
            screenRecorder.start();
            recordListener.onRecordStart();
        }
    }
}
