/*
 * Carries SDK results back into an H5 page loaded in a Tencent X5 WebView. Each getUnlock...
 * factory returns a listener bound to an interfaceName. Each event on that listener calls a
 * package-private forwarder, which builds a javascript: URL and queues it on the view with post.
 * String arguments go inside single quotes after escapeJs, while ints and booleans are joined in
 * bare, so the page's global functions receive numbers and booleans as such. The shared state is
 * the webView from the constructor and the HEAD_JAVASCRIPT prefix; every forwarder reads both, so
 * the view must exist before any event fires.
 */
package com.belvilio.sdk.h5.webview;

import com.tencent.smtt.sdk.WebView;
import com.belvilio.UnlockInterface;

/**
 * Turns SDK callbacks into calls of global JavaScript functions in the page held by webView. Each
 * call passes the interfaceName string first.
 */
public class WebViewJavaScriptFunction {

    // 加载到WebView容器
    WebView webView;
    
    /**
     * Stores the view without a null check; with a null view, each later forwarder throws a
     * NullPointerException at its post call rather than here.
     */
    public WebViewJavaScriptFunction(WebView webView) {
        this.webView = webView;
    }

    // ----------------------------------------------------------------------------------------------------
    // 页面经 "UnlockSDK" 接口调用的方法，由 GameActivity 实现
    // ----------------------------------------------------------------------------------------------------

    public void setDebug(boolean isDebug) {
    }

    /**
     * This and the other page-facing methods down to reportCdnResourcesInfo have empty bodies in
     * this class. Their arguments are ignored and calling them here has no effect.
     */
    public void splash(boolean isLandscape) {
    }

    public void splashPopUp(String json, long delayed) {
    }

    public void splashRecoUp() {
    }

    public void login(String json) {
    }

    /**
     * The order arrives as separate typed arguments: paymentAmount is a double and role_level an
     * int. Any change to this list changes the signature that callers bind to.
     */
    public void pay(String json, double paymentAmount, String currencyCodeISO4217,
            String game_name, String server_id, String server_name, String role_id, String role_name, int role_level,
            String product_id, String product_name, String product_desc, String third_product_id, String third_product_name,
            String cp_trade_sn, String ext_data, boolean isCheckDiscount) {
    }

    public void reportServerSelect(String json, String game_name, String server_id, String server_name) {
    }

    public void reportRoleCreate(String json, String game_name, String server_id, String server_name,
            String role_id, String role_name, int role_level) {
    }

    public void reportRoleEnter(String json, String game_name, String server_id, String server_name,
            String role_id, String role_name, int role_level) {
    }

    public void reportRoleLevelUp(String json, String game_name, String server_id, String server_name,
            String role_id, String role_name, int role_level) {
    }

    public void reportRoleCompleteNewbie(String json, String game_name, String server_id, String server_name,
            String role_id, String role_name, int role_level) {
    }

    public void reportRoleQuit(String json, String game_name, String server_id, String server_name,
            String role_id, String role_name, int role_level) {
    }

    /**
     * This body returns an empty string for any arguments, never null, so callers can concatenate
     * the result without a null check.
     */
    public String getGameInviteShareLink(String server_id, String server_name,
            String role_id, String role_name, int role_level, String invite_code) {
        return "";
    }

    public void openLinks(String href) {
    }

    public void openMoreGame() {
    }

    public void openGooglePlayStore() {
    }

    public void openFacebookPage(String url) {
    }

    public void exitGameDialogPopUp(String json) {
    }

    public void requestPermissions(String json, int requestCode, String[] permissions, String tip, boolean showTip) {
    }

    public void advertReady(String json) {
    }

    public void advertShow() {
    }

    public void fbShareLink(String json, String contentUrl, String hashTag) {
    }

    /**
     * This body returns false for every call, whatever the current role is.
     */
    public boolean getCurrentRoleVipLevelCompliance() {
        return false;
    }

    public void recordScreenInit(String json) {
    }

    public void recordScreenExecute() {
    }

    public void reportCdnResourcesInfo(String cdnResUrl, String extData) {
    }
    
    /**
     * The parameter goes between the parentheses without escaping, so callers must pass an already
     * valid JavaScript argument list, for example 'pay',1.
     */
    void onJsFunctionCalled(final String method, final String parameter) {
        // post defers loadUrl to the view's thread, so this returns before the script runs and can
        // be called from any thread. method must name a global function on the page, or nothing on
        // the page runs.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Example: method onPay with parameter 'pay',1 loads javascript:onPay('pay',1). A
                // parameter of an empty string gives javascript:onPay(), a call with no arguments.
                webView.loadUrl(HEAD_JAVASCRIPT + method + "(" + parameter + ")");
            }
        });
    }
    
    /**
     * 转义放入JavaScript单引号字符串中的内容
     */
    private static String escapeJs(String value) {
        // A null value is concatenated as the word null inside the quotes, so the page receives
        // the string 'null', not a JavaScript null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before a quote would itself be doubled and close the string early. Example: it's
        // becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
    
    // ----------------------------------------------------------------------------------------------------
    // 调用基类回调
    // ----------------------------------------------------------------------------------------------------
    
    final String HEAD_JAVASCRIPT = "javascript:";
    
    /**
     * Unlock.Callback<String>接口升级 为H5提供 方法
     */
    void UnlockInterfaceCallbackOnSuccess(final String interfaceName, final String data){
        // post queues the script on the view's thread, so SDK callbacks fired from any thread
        // reach the page in the order they were posted.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Example: interfaceName login and data ok produce
                // javascript:UnlockInterfaceCallbackOnSuccess('login','ok').
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceCallbackOnSuccess" + "('" + escapeJs(interfaceName) + "','" + escapeJs(data) + "')");
            }
        });
    }
    /**
     * Example: interfaceName pay, errorState -1 and errorMsg it's gone build
     * javascript:UnlockInterfaceCallbackOnFail('pay',-1,'it\'s gone'). The negative int keeps its
     * minus sign outside the quotes, so the page gets -1 as a number.
     */
    void UnlockInterfaceCallbackOnFail(final String interfaceName, final int errorState, final String errorMsg){
        webView.post(new Runnable() {
            @Override
            public void run() {
                // errorState is an int and goes in unquoted, so the page gets a number. errorMsg
                // is quoted and escaped like the name.
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceCallbackOnFail" + "('" + escapeJs(interfaceName) + "'," + errorState + ",'" + escapeJs(errorMsg) + "')");
            }
        });
    }
    /**
     * Only the name is passed, so the page sees a cancel with no data and no error code.
     */
    void UnlockInterfaceCallbackOnCancel(final String interfaceName){
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceCallbackOnCancel" + "('" + escapeJs(interfaceName) + "')");
            }
        });
    }
    /**
     * The returned callback is bound to interfaceName. The JavaScript function names built here
     * must stay in step with the functions the page's script defines.
     */
    public UnlockInterface.Callback<String> getUnlockCallback(final String interfaceName) {
        // Each call builds a new anonymous callback that captures interfaceName. Nothing is
        // cached, so two calls with the same name give separate objects that still reach the same
        // page functions.
        return new UnlockInterface.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // data is escaped inside the forwarder, so any text from the SDK, quotes included,
                // arrives as one string argument.
                UnlockInterfaceCallbackOnSuccess(interfaceName, data);
            }
            
            @Override
            public void onFail(int errorState, String errorMsg) {
                // errorState and errorMsg pass through unchanged; conversion to JavaScript happens
                // only in the forwarder.
                UnlockInterfaceCallbackOnFail(interfaceName, errorState, errorMsg);
            }
            
            @Override
            public void onCancel() {
                UnlockInterfaceCallbackOnCancel(interfaceName);
            }
        };
    }
    
    // ----------------------------------------------------------------------------------------------------
    // Unlock: ExitGameCallback接口回调
    // ----------------------------------------------------------------------------------------------------
    
    void UnlockInterfaceExitGameCallbackOnExitGame(final String interfaceName){
        // Only the name is passed, so the page's handler gets one string argument.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceExitGameCallbackOnExitGame" + "('" + escapeJs(interfaceName) + "')");
            }
        });
    }
    /**
     * Example: interfaceName exit and direct false give
     * javascript:UnlockInterfaceExitGameCallbackOnReturnGame('exit',false).
     */
    void UnlockInterfaceExitGameCallbackOnReturnGame(final String interfaceName, final boolean direct){
        webView.post(new Runnable() {
            @Override
            public void run() {
                // A Java boolean concatenates as the text true or false, which the page reads as a
                // JavaScript boolean.
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceExitGameCallbackOnReturnGame" + "('" + escapeJs(interfaceName) + "'," + direct + ")");
            }
        });
    }
    /**
     * Uses a function name separate from UnlockInterfaceCallbackOnCancel, so the page can tell a
     * cancelled exit dialog from other cancels.
     */
    void UnlockInterfaceExitGameCallbackOnCancel(final String interfaceName){
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceExitGameCallbackOnCancel" + "('" + escapeJs(interfaceName) + "')");
            }
        });
    }
    
    /**
     * Each exit outcome is forwarded to the page together with the same interfaceName.
     */
    public UnlockInterface.ExitGameCallback getUnlockExitGameCallback(final String interfaceName) {
        // Like getUnlockCallback, each call returns a new object, and the captured interfaceName
        // cannot change afterwards.
        return new UnlockInterface.ExitGameCallback() {
            
            @Override
            public void onExitGame() {
                UnlockInterfaceExitGameCallbackOnExitGame(interfaceName);
            }
            
            @Override
            public void onReturnGame(boolean direct) {
                // direct is passed on as received; the forwarder turns it into a bare true or
                // false.
                UnlockInterfaceExitGameCallbackOnReturnGame(interfaceName, direct);
            }
            
            @Override
            public void onCancel() {
                UnlockInterfaceExitGameCallbackOnCancel(interfaceName);
            }
        };
    }
    
    // ----------------------------------------------------------------------------------------------------
    // Unlock:SplashListener接口回调
    // ----------------------------------------------------------------------------------------------------
    
    void UnlockInterfaceSplashListenerOnPopUp(final String interfaceName){
        // Pop-up events carry only the name. The page must keep any other state it needs on its
        // side.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceSplashListenerOnPopUp" + "('" + escapeJs(interfaceName) + "')");
            }
        });
    }
    /**
     * Built the same way as the pop-up forwarder; only the target function name differs.
     */
    void UnlockInterfaceSplashListenerOnRecoUp(final String interfaceName){
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceSplashListenerOnRecoUp" + "('" + escapeJs(interfaceName) + "')");
            }
        });
    }
    /**
     * Same argument layout as UnlockInterfaceCallbackOnFail, but it calls the splash-specific page
     * function, so splash failures never reach the general fail handler.
     */
    void UnlockInterfaceSplashListenerOnFail(final String interfaceName, final int errorState, final String errorMsg){
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceSplashListenerOnFail" + "('" + escapeJs(interfaceName) + "'," + errorState + ",'" + escapeJs(errorMsg) + "')");
            }
        });
    }
    
    /**
     * Each splash outcome is forwarded to the page together with the same interfaceName. A failure
     * also carries its code and message.
     */
    public UnlockInterface.SplashListener getUnlockSplashListener(final String interfaceName) {
        // A new listener is made for each call and bound to the given interfaceName; the three
        // events map one to one onto the three splash forwarders.
        return new UnlockInterface.SplashListener() {
            
            @Override
            public void onPopUp() {
                UnlockInterfaceSplashListenerOnPopUp(interfaceName);
            }
            
            @Override
            public void onRecoUp() {
                UnlockInterfaceSplashListenerOnRecoUp(interfaceName);
            }
            
            @Override
            public void onFail(int errorState, String errorMsg) {
                UnlockInterfaceSplashListenerOnFail(interfaceName, errorState, errorMsg);
            }
        };
    }

    // ----------------------------------------------------------------------------------------------------
    // Unlock:AdsListener接口回调
    // ----------------------------------------------------------------------------------------------------

    void UnlockInterfaceAdsListenerOnAdsStart(final String interfaceName){
        // Start events carry only the name, with no ready or completion flag.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceAdsListenerOnAdsStart" + "('" + escapeJs(interfaceName) + "')");
            }
        });
    }
    /**
     * isReady goes in as a bare boolean. Example: name ad1 with true gives
     * javascript:UnlockInterfaceAdsListenerOnAdsReady('ad1',true).
     */
    void UnlockInterfaceAdsListenerOnAdsReady(final String interfaceName, final boolean isReady){
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceAdsListenerOnAdsReady" + "('" + escapeJs(interfaceName) + "'," + isReady + ")");
            }
        });
    }
    /**
     * isCompleted goes in as a bare boolean, so the page can branch on it without parsing.
     * Example: name ad1 with false gives ...OnAdsFinish('ad1',false).
     */
    void UnlockInterfaceAdsListenerOnAdsFinish(final String interfaceName, final boolean isCompleted){
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceAdsListenerOnAdsFinish" + "('" + escapeJs(interfaceName) + "'," + isCompleted + ")");
            }
        });
    }
    /**
     * The error event carries no code or message, only the name, unlike the splash and general
     * fail forwarders.
     */
    void UnlockInterfaceAdsListenerOnAdsError(final String interfaceName){
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceAdsListenerOnAdsError" + "('" + escapeJs(interfaceName) + "')");
            }
        });
    }
    
    /**
     * Each ad event is forwarded to the page together with the same interfaceName. The ready and
     * finish events also carry a boolean.
     */
    public UnlockInterface.AdsListener getUnlockAdsListener(final String interfaceName) {
        // Of the four ad events, only ready and finish pass a value through; start and error pass
        // just the name.
        return new UnlockInterface.AdsListener() {
            @Override
            public void onAdsStart() {
                UnlockInterfaceAdsListenerOnAdsStart(interfaceName);
            }
            
            @Override
            public void onAdsReady(boolean isReady) {
                UnlockInterfaceAdsListenerOnAdsReady(interfaceName, isReady);
            }
            
            @Override
            public void onAdsFinish(boolean isCompleted) {
                UnlockInterfaceAdsListenerOnAdsFinish(interfaceName, isCompleted);
            }
            
            @Override
            public void onAdsError() {
                UnlockInterfaceAdsListenerOnAdsError(interfaceName);
            }
        };
    }
    
    // ----------------------------------------------------------------------------------------------------
    // Unlock:RecordListener接口回调
    // ----------------------------------------------------------------------------------------------------

    public void UnlockInterfaceRecordListenerOnRecordInit(final String interfaceName, final boolean isInit){
        // This forwarder is public, unlike the others, and the listener from
        // getUnlockRecordListener does not call it. Code outside this package sends the init
        // result directly. isInit goes in as a bare boolean.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceRecordListenerOnRecordInit" + "('" + escapeJs(interfaceName) + "'," + isInit + ")");
            }
        });
    }
    /**
     * The start event carries only the name; there is no timestamp or path at this stage.
     */
    void UnlockInterfaceRecordListenerOnRecordStart(final String interfaceName){
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceRecordListenerOnRecordStart" + "('" + escapeJs(interfaceName) + "')");
            }
        });
    }
    /**
     * The pause event carries only the name, built the same way as start.
     */
    void UnlockInterfaceRecordListenerOnRecordPause(final String interfaceName){
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceRecordListenerOnRecordPause" + "('" + escapeJs(interfaceName) + "')");
            }
        });
    }
    /**
     * Example: a path C:\a'b goes into the URL as 'C:\\a\'b', which the page reads back as the
     * original text.
     */
    void UnlockInterfaceRecordListenerOnRecordStop(final String interfaceName, final String filePath){
        webView.post(new Runnable() {
            @Override
            public void run() {
                // filePath is escaped so backslashes, quotes or line breaks in the path stay
                // inside one string argument.
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceRecordListenerOnRecordStop" + "('" + escapeJs(interfaceName) + "','" + escapeJs(filePath) + "')");
            }
        });
    }
    /**
     * The record error, like the ad error, carries no code or message to the page.
     */
    void UnlockInterfaceRecordListenerOnRecordError(final String interfaceName){
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(HEAD_JAVASCRIPT + "UnlockInterfaceRecordListenerOnRecordError" + "('" + escapeJs(interfaceName) + "')");
            }
        });
    }
    
    
    /**
     * 对外方法: 获取录屏监听器
     */
    public UnlockInterface.RecordListener getUnlockRecordListener(final String interfaceName) {
        // Each recording event is forwarded to the page together with the same interfaceName. Stop
        // also passes the file path.
        return new UnlockInterface.RecordListener() {
            @Override
            public void onRecordStart() {
                UnlockInterfaceRecordListenerOnRecordStart(interfaceName);
            }
            
            @Override
            public void onRecordPause() {
                UnlockInterfaceRecordListenerOnRecordPause(interfaceName);
            }
            
            @Override
            public void onRecordStop(String filePath) {
                // Stop is the only record event that passes data through; the path goes to the
                // forwarder unchanged and is escaped there.
                UnlockInterfaceRecordListenerOnRecordStop(interfaceName, filePath);
            }
            
            @Override
            public void onRecordError() {
                UnlockInterfaceRecordListenerOnRecordError(interfaceName);
            }
        };
    }
}
