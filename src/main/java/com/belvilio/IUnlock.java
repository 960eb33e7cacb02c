/*
 * Declares the one contract between the public UnlockSDK facade and the implementation it loads,
 * so the game and the Android entry points compile against this interface alone. The calls fall
 * into groups: activity and application lifecycle hooks, WeChat entry events, login and payment,
 * role and server reports, sharing to Facebook, Twitter and WeChat, ads, splash screens,
 * permissions, translation and screen recording. Results that arrive later come back through the
 * listener types of UnlockInterface, mostly Callback. Boolean, String, Bitmap and Dialog returns
 * are answered within the call. Share targets are picked with the scene enums of UnlockConstant.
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What UnlockSDK forwards to the implementation it loads by name (com.belvilio.sdk.Unlock).
 */
public interface IUnlock {
    /**
     * WXEntryActivity calls this from its own onCreate and passes itself as both activity and
     * handler. The onReq and onResp of that handler forward to WXAPIEventOnReq and
     * WXAPIEventOnResp below, so all four methods form one loop through the same activity.
     */
    void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler handler);

    /**
     * This is the same pairing for an intent delivered to a WXEntryActivity that is already
     * running.
     */
    void WXAPIEventOnNewIntent(Activity activity, Intent newIntent, IWXAPIEventHandler handler);

    void WXAPIEventOnReq(Activity activity, BaseReq req);

    void WXAPIEventOnResp(Activity activity, BaseResp resp);

    /**
     * The AdsListener given here is the only listener for ads that the interface accepts, because
     * advertShow takes none. Events from a later show can therefore only reach this listener.
     */
    boolean advertReady(Activity activity, AdsListener callback);

    boolean advertShow(Activity activity);

    /**
     * UnlockApplication calls this last in its onCreate, after GameConfig.initData and the hotfix
     * init.
     */
    void applicationOnCreate(Application app);

    /**
     * The void return gives no way to consume the touch, so the game's own dispatch goes on
     * regardless.
     */
    void dispatchTouchEvent(Activity activity, MotionEvent ev);

    void exitGameDialogPopUp(Activity activity, ExitGameCallback callback);

    void fbAppInvite(Activity activity, String link, String thumbnailLinks, String promotionCode, String promotionText, Callback<Bundle> callback);

    void fbLikePage(Activity activity, String pageId, Callback<Bundle> callback);

    /**
     * There are two fbShareLink overloads: this one takes a scene and a hashtag, while the next
     * takes a quote, title and image URL but no scene.
     */
    void fbShareLink(Activity activity, FBShareSceneType shareScene, String link, String hashtagName, Callback<String> callback);

    void fbShareLink(Activity activity, String link, String quote, String title, String imageUrl, Callback<String> callback);

    void fbShareMedia(Activity activity, FBShareSceneType shareScene, List<Bitmap> bitmaps, List<File> videos, String hashtagName, Callback<String> callback);

    void fbSharePhoto(Activity activity, Bitmap bitmap, String hashtagName, Callback<String> callback);

    /**
     * List<Bitmap> and List<File> erase to the same List, so this overload and the next are told
     * apart only by where the String hashtagName sits. Swapping the order in one of them would
     * make the two signatures clash.
     */
    void fbSharePhoto(Activity activity, FBShareSceneType shareScene, String hashtagName, List<Bitmap> bitmaps, Callback<String> callback);

    void fbSharePhoto(Activity activity, FBShareSceneType shareScene, List<File> images, String hashtagName, Callback<String> callback);

    void fbShareVideo(Activity activity, FBShareSceneType shareScene, String title, String description, Bitmap previewPhoto, File video, String hashtagName, Callback<String> callback);

    boolean getCurrentRoleVipLevelCompliance();

    /**
     * The link is returned within the call, not through a callback.
     */
    String getGameInviteShareLink(Context context, String channelId, String roleId, String roleName, String serverId, String vipLevel, String extra);

    /**
     * The SKUs go in as a list, and the answer comes back as a String to String map through the
     * callback.
     */
    void getGoogleProducts(Context context, ArrayList<String> skus, Callback<HashMap<String, String>> callback);

    String getStateMsgByCode(int code);

    void login(Activity activity, Callback<String> callback);

    Bitmap makeSplashBitmap(Activity activity);

    /**
     * These lifecycle hooks mirror the Activity callbacks of the same names, with the activity put
     * first so one implementation can serve any activity.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    boolean openFacebookPage(Activity activity, String url);

    boolean openGooglePlayStore(Activity activity);

    boolean openLinks(Activity activity, String url);

    boolean openMoreGame(Activity activity);

    /**
     * Price, count and the role fields all travel as strings, and isRepeatBuy is the only flag.
     */
    void pay(Activity activity, String price, String currency, String productId, String productName, String productDesc, String tradeNo, String notifyUrl, String count, String roleId, String roleName, String serverId, String serverName, String extJson, String vipLevel, String roleLevel, boolean isRepeatBuy, Callback<String> callback);

    /**
     * The five role reports share one parameter list, the same fields that RoleReportRequestData
     * carries next to its event name.
     */
    void reportRoleCompleteNewbie(Context context, String channelId, String roleId, String roleName, String serverId, String userId, String vipLevel, Callback<String> callback);

    void reportRoleCreate(Context context, String channelId, String roleId, String roleName, String serverId, String userId, String vipLevel, Callback<String> callback);

    void reportRoleEnter(Context context, String channelId, String roleId, String roleName, String serverId, String userId, String vipLevel, Callback<String> callback);

    void reportRoleLevelUp(Context context, String channelId, String roleId, String roleName, String serverId, String userId, String vipLevel, Callback<String> callback);

    void reportRoleQuit(Context context, String channelId, String roleId, String roleName, String serverId, String userId, String vipLevel, Callback<String> callback);

    /**
     * A server select has no role name, user id or VIP level, unlike the role reports.
     */
    void reportServerSelect(Context context, String channelId, String roleId, String serverId, Callback<String> callback);

    void requestPermissions(Activity activity, int requestCode, String[] permissions, String rationale, boolean cancelable, Callback<String> callback);

    void setDebug(boolean isDebug);

    void shareLinkDialogPopUp(Activity activity, String url, File bitmapFile, String title, String content, String caption, String quote, Callback<String> callback);

    void sharePhotoDialogPopUp(Activity activity, File bitmapFile, String title, String caption, Callback<String> callback);

    void shareTextDialogPopUp(Activity activity, String textShare, String title, Callback<String> callback);

    void shareVedioDialogPopUp(Activity activity, File videoFile, File bitmapFile, String title, String description, String quote, Callback<String> callback);

    /**
     * isDialog selects the form of the splash, and a Dialog is returned.
     */
    Dialog splash(Activity activity, boolean isDialog);

    /**
     * splashPopUp and splashRecoUp match the onPopUp and onRecoUp events of SplashListener.
     */
    void splashPopUp(Activity activity, long delayTime, SplashListener callback);

    void splashRecoUp(Activity activity);

    /**
     * Availability is reported through InitListener.onAvailable, before translateText is used.
     * translateText takes an array of texts and answers with an array.
     */
    void translateInit(Context context, InitListener callback);

    void translateText(Context context, String[] sourceTextArray, String language, Callback<String[]> callback);

    void twComposeTweets(Activity activity, String text, Bitmap image, String[] hashtags, boolean proVersion, Callback<String> callback);

    /**
     * Each WeChat share takes a WXShareSceneType, whose getScene gives the SendMessageToWX scene.
     */
    void wxShareImage(Activity activity, WXShareSceneType shareScene, Bitmap image, Callback<String> callback);

    void wxShareMiniProgram(Activity activity, WXShareSceneType shareScene, String resourceUrl, String userName, String path, String title, String content, Bitmap image, Callback<String> callback);

    void wxShareMusic(Activity activity, WXShareSceneType shareScene, String musicUrl, String musicDataUrl, String title, String content, Bitmap image, Callback<String> callback);

    void wxShareText(Activity activity, WXShareSceneType shareScene, String text, Callback<String> callback);

    void wxShareVideo(Activity activity, WXShareSceneType shareScene, String videoUrl, String title, String content, Bitmap image, Callback<String> callback);

    void wxShareWebpage(Activity activity, WXShareSceneType shareScene, String webpageUrl, String title, String content, String resourceUrl, Bitmap image, Callback<String> callback);

    /**
     * Init returns a boolean and registers the RecordListener. recordScreenExecute takes no
     * listener, so start, pause, stop with its file path, and errors all go to the listener given
     * here.
     */
    boolean recordScreenInit(Activity activity, RecordListener callback);

    void recordScreenExecute(Activity activity);
}
