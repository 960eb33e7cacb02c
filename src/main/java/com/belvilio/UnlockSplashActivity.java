/*
 * Shows a full-screen splash image, makes sure the game's required runtime permissions are
 * granted, then starts the game's main activity and finishes itself. The splash fades in, and the
 * end of that fade-in asks for permissions. Any of three events starts a delayed fade-out whose
 * end launches the game: success in the permission callback, a return from app settings with
 * everything granted, or an empty permission list. If UnlockSDK supplies no splash bitmap, the
 * game is launched at once. Lifecycle and input callbacks are also forwarded to the UnlockSDK
 * singleton, and the permission list and main activity name come from this activity's manifest
 * meta-data via GameConfig.
 */
package com.belvilio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.belvilio.rely.GameConfig;
import com.belvilio.rely.RelyLog;

public class UnlockSplashActivity extends Activity {
    /**
     * Holds this activity so the anonymous callbacks and launchGameActivity can reach it; it is
     * assigned first thing in onCreate.
     */
    Activity act;

    /**
     * Request code handed to UnlockSDK.requestPermissions for the splash's permission request.
     */
    public final static int RC_UNLOCK_SPLASH_PERM = 7100;
    /**
     * onActivityResult treats a result with this code as a return from the app settings screen and
     * checks the permissions again.
     */
    public final static int APP_SETTINGS_RC = 17100;
    /**
     * Created by showSplashScreen only when a bitmap exists and null otherwise; a null value makes
     * fadeOutSplash launch the game without animating.
     */
    FrameLayout splashLayout;
    /**
     * Timings in milliseconds: an 800 ms fade-in, then after success a 600 ms pause and an 800 ms
     * fade-out, so the game starts about 1400 ms after the grant.
     */
    long createDurationMillis = 800;
    long startOffset = 600;
    long finishDurationMillis = 800;
    /**
     * Set when the fade-out starts, that is once every permission is granted, in the dialog or in
     * app settings. Once it is true, touches stop re-requesting.
     */
    boolean alreadySuccess = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK sees every touch before the splash logic, whatever the permission state.
        UnlockSDK.getInstance().dispatchTouchEvent(this, ev);

        // Only the first press of a gesture counts, so one tap asks once rather than on every move
        // or up event; this is how a user who denied the dialog gets asked again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!alreadySuccess) {
                requestGamePermissions();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnlockSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);

        // With no permissions configured, getRequiredPermissions returns null and hasPermissions
        // returns true for the null array, so any return with this code fades out; below Android M
        // the check is also always true.
        if (APP_SETTINGS_RC == requestCode && (UnlockSplashActivity.hasPermissions(this, getRequiredPermissions(this)))) {
            alreadySuccess = true;
            RelyLog.showLogD("onActivityResult - requestCode:" + requestCode + " alreadySuccess:" + alreadySuccess);
            fadeOutSplash();//动画消失
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UnlockSDK.getInstance().onBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnlockSDK.getInstance().onConfigurationChanged(this, newConfig);

        // Rebuilding replaces the content view with a new layout and restarts the fade-in, whose
        // end asks for permissions again; with no bitmap it launches the game instead.
        showSplashScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        //隐藏状态栏与导航栏
        View decorView = getWindow().getDecorView();
        // API 12 to 18 get fullscreen plus hidden navigation, which the system clears on the next
        // touch; API 19 and up add sticky immersive mode so swiped-in bars hide again by
        // themselves; older versions keep their bars.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // The splash is built before UnlockSDK.onCreate runs, so with no bitmap the game launch
        // and finish() already happen inside this call.
        showSplashScreen();
        UnlockSDK.getInstance().onCreate(this, savedInstanceState);
    }

    private void showSplashScreen() {
        // A null bitmap means no splash: the permission step is skipped entirely and the game
        // starts straight away.
        Bitmap imageBitmap = UnlockSDK.getInstance().makeSplashBitmap(this);
        final boolean isNoSplash = (imageBitmap == null);
        if (!isNoSplash) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), imageBitmap);
            splashLayout = new FrameLayout(this);
            splashLayout.setBackground(drawable);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            setContentView(splashLayout, lp);
            // Fades from transparent to opaque; fill-after keeps the view opaque after the 800 ms
            // run instead of snapping back.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setRepeatMode(Animation.RESTART);
            alphaAnimation.setDuration(createDurationMillis);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The first permission request waits until the splash is fully visible.
                    requestGamePermissions();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            splashLayout.startAnimation(alphaAnimation);
        } else {
            launchGameActivity();
        }
    }

    /**
     * Splits the comma-separated meta-data value, so
     * "android.permission.CAMERA,android.permission.RECORD_AUDIO" becomes two entries; entries are
     * not trimmed, so a space after a comma stays part of the next name. Returns null when the
     * value is missing or empty, and callers take that null to mean nothing needs requesting.
     */
    private String[] getRequiredPermissions(Activity act) {
        String required = GameConfig.getUnlockGameRequestNecessaryPermissions(this);
        String[] requiredPermissions = null;
        if (!TextUtils.isEmpty(required)) {
            requiredPermissions = required.split(",");
        }
        return requiredPermissions;
    }

    /**
     * Asks UnlockSDK for the configured permissions along with the manifest rationale. Only
     * onSuccess moves on; onFail and onCancel just log, leaving the splash up until the next touch
     * asks again.
     */
    private void requestGamePermissions() {
        String defaultRationale = GameConfig.getUnlockGameRequestNecessaryPermissionsRationale(this);
        String[] requiredPermissions = getRequiredPermissions(this);
        if (null != requiredPermissions) {
            UnlockSDK.getInstance().requestPermissions(this, RC_UNLOCK_SPLASH_PERM, requiredPermissions
                    , defaultRationale, true
                    , new UnlockInterface.Callback<String>() {

                        @Override
                        public void onSuccess(String data) {
                            RelyLog.showLogD("requestGamePermission - requestPermissions onSuccess -> data:" + data);
                            // The callback thread is not fixed by this code, so the fade-out is
                            // moved onto the UI thread, where views must be changed.
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fadeOutSplash();//动画消失
                                }
                            });
                        }

                        @Override
                        public void onFail(int errorState, String errorMsg) {
                            RelyLog.showLogD("requestGamePermission - requestPermissions onFail -> errorState:" + errorState + " errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onCancel() {
                            RelyLog.showLogD("requestGamePermission - requestPermissions onCancel");
                        }
                    }
            );
        } else {
            // Nothing to request, so go straight to the fade-out.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fadeOutSplash();//动画消失
                }
            });
        }
    }

    private void fadeOutSplash() {
        if (null != splashLayout) {
            // Set before the animation so touches during the 1400 ms fade-out do not open another
            // permission request.
            alreadySuccess = true;
            //新建一个AlphaAnimation对象
            //参数从完全显示（1）到完全隐藏（0）
            splashLayout.clearAnimation();
            splashLayout.setAnimation(null);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            //动画开始前的延迟
            alphaAnimation.setStartOffset(startOffset);
            alphaAnimation.setRepeatMode(Animation.RESTART);
            // 动画执行时间
            alphaAnimation.setDuration(finishDurationMillis);
            //动画执行完之后不会回到执行之前的状态
            alphaAnimation.setFillAfter(true);
            //设置动画监听器，可以监听动画的开始、重复和结束事件
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    RelyLog.showLogD("finishAlphaAnimation - onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RelyLog.showLogD("finishAlphaAnimation - onAnimationEnd");
                    // The game launch waits until the fade-out has finished.
                    launchGameActivity();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    RelyLog.showLogD("finishAlphaAnimation - onAnimationRepeat");
                }
            });
            //开始动画，设置在哪个View动画
            splashLayout.startAnimation(alphaAnimation);
            RelyLog.showLogD("finishAlphaAnimation - startAnimation");
        } else {
            // Without a splash layout there is nothing to fade, so the game starts at once.
            launchGameActivity();
        }
    }

    private void launchGameActivity() {
        RelyLog.showLogD("finishAndLaunchGameActivity");
        try {
            Intent launchIntent = new Intent();
            // The class name comes from this activity's meta-data and is an empty string when
            // absent; if startActivity throws, the catch shows a long toast asking the player to
            // contact a GM.
            launchIntent.setClassName(act, GameConfig.getUnlockGameMainActivity(act));
            // Brings an existing instance of the main activity to the front of the task rather
            // than stacking a new one.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            act.startActivity(launchIntent);
        } catch (Exception e) {
            RelyLog.Toast(act, "启动游戏主界面异常，请联系GM解决~", false);
        } finally {
            // Runs on success and failure alike, so the splash closes even when the launch fails.
            act.finish();
        }
    }

    /**
     * Returns true below Android M, where permissions are granted at install, and for a null or
     * empty array; otherwise it returns false at the first permission not granted.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && perms != null) {
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This and each lifecycle callback below call super first and then pass the same arguments to
     * the UnlockSDK singleton, with no splash logic of their own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnlockSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnlockSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnlockSDK.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnlockSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnlockSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnlockSDK.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UnlockSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnlockSDK.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnlockSDK.getInstance().onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnlockSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

}
