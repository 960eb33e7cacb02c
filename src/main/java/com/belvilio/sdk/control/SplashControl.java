/*
 * Shows a splash image over an activity and later restores the activity's own view. popUpSplash
 * records a SplashEntry in the shared static list, draws a full-screen bitmap, hides the decor
 * view's first child and sets the bitmap as the decor background; recoup undoes both and drops the
 * entry. The restore runs either from recoupSplash for that activity or from a delayed post on the
 * decor view when a positive duration was given. makeSplashBitmap picks one of three drawings on
 * white by which drawable resources exist: a stretched flash screen, a centred logo icon, or the
 * bundled logo icon with its word mark.
 */
package com.belvilio.sdk.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belvilio.R;
import com.belvilio.rely.util.ResReflex;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SplashControl {

    /**
     * An entry stays here from popUp until recoup runs, popUp fails or its timed restore finds the
     * activity finishing. recoupSplash finds entries here by their activity.
     */
    private static List<SplashEntry> splashEntries = new ArrayList<SplashEntry>();

    /**
     * Holds one splash for one activity: the views and background read from its window when built,
     * and a recouped flag that lets the delayed restore skip work already done. It must be built
     * before popUp changes the decor view, since recoup restores exactly the captured state.
     */
    private static class SplashEntry {
        private Activity activity;
        private Unlock.SdkSplashListener listener;
        private boolean recouped;
        private ViewGroup decorView;
        private View contentView;
        private Drawable originalBackground;

        public SplashEntry(Activity activity, Unlock.SdkSplashListener listener) {
            this.recouped = false;
            this.activity = activity;
            this.listener = listener;
            this.decorView = (ViewGroup) activity.getWindow().getDecorView();
            // The decor view's first child is treated as the activity's content; it is hidden
            // during the splash and shown again on recoup.
            this.contentView = decorView.getChildAt(0);
            this.originalBackground = decorView.getBackground();
        }

        public Activity getActivity() {
            return activity;
        }

        /**
         * A duration of zero or less posts nothing, so the splash then stays until recoupSplash is
         * called for the activity.
         */
        public void scheduleRecoup(long duration) {
            if (decorView != null && duration > 0) {
                decorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed restore does nothing if recoup already ran; for an activity
                        // that is finishing it only drops this entry.
                        if (!recouped) {
                            if (activity != null && !activity.isFinishing()) {
                                recoup();
                            } else {
                                splashEntries.remove(SplashEntry.this);
                            }
                        }
                    }
                }, duration);
            }
        }

        /**
         * The listener gets either onPopUp or onError, never both. On failure (no bitmap or a
         * missing view) the entry removes itself from the list, so recoupSplash cannot match it
         * later.
         */
        public boolean popUp() {
            Bitmap bitmap = makeSplashBitmap(activity);
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                if (decorView != null && contentView != null) {
                    contentView.setVisibility(View.GONE);
                    decorView.setBackground(drawable);
                    if (listener != null) {
                        listener.onPopUp();
                    }
                    return true;
                }
            }
            if (listener != null) {
                listener.onError(ErrorCodes.SPLASH_BITMAP_FAILED);
            }
            splashEntries.remove(this);
            return false;
        }

        public void recoup() {
            // Set first so that a delayed restore still pending sees it and does nothing.
            recouped = true;
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            if (decorView != null) {
                decorView.setBackground(originalBackground);
            }
            if (listener != null) {
                listener.onRecoUp();
            }
            splashEntries.remove(this);
        }
    }

    /**
     * Resource names looked up by makeSplashBitmap; which of them exists decides the splash
     * layout.
     */
    private static final String FLASH_SCREEN_RES = "game_start_flash_screen";         //RES || 闪屏
    private static final String H5_LOGO_ICON_RES = "unlock_h5_logo_icon";             //RES || unlock-H5游戏中间的icon

    public static void popUpSplash(Activity activity, long duration, Unlock.SdkSplashListener listener) {
        Logger.debug ("splashPopUp duration:" + duration);
        // The listener must not be null here, since the error goes straight to it.
        if (activity == null) {
            listener.onError(ErrorCodes.ACTIVITY_NULL);
            return;
        }
        if (splashEntries == null) {
            splashEntries = new ArrayList<SplashEntry>();
        }
        // The entry is added before popUp runs so that popUp's failure path and recoup have an
        // entry to remove.
        SplashEntry entry = new SplashEntry(activity, listener);
        if (!splashEntries.contains(entry)) {
            splashEntries.add(entry);
        }
        // The timed restore is scheduled only after a successful popUp, so a failed splash never
        // posts one.
        if (entry.popUp()) {
            entry.scheduleRecoup(duration);
        }
    }

    /**
     * Restores only the first entry whose activity equals the given one; with no match or an empty
     * list nothing happens and no listener is called.
     */
    public static void recoupSplash(Activity activity) {
        Logger.debug ("splashRecoup ");
        if (splashEntries == null || splashEntries.size() <= 0) {
            return;
        }
        for (SplashEntry entry : splashEntries) {
            if (entry.getActivity().equals(activity)) {
                entry.recoup();
                // The loop must stop here: recoup removes the entry from splashEntries, and going
                // on with the for-each over the changed list would throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Checks the resources in a fixed order. A flash-screen drawable wins, then the H5 logo icon,
     * and only when neither resolves to a positive ID does it fall back to the logo drawables
     * bundled in R.
     */
    public static Bitmap makeSplashBitmap(Activity context) {
        if (ResReflex.getInstance(context).getDrawableResIDByResName(FLASH_SCREEN_RES) > 0) {
            return makeFlashScreenBitmap(context);
        } else if (ResReflex.getInstance(context).getDrawableResIDByResName(H5_LOGO_ICON_RES) > 0) {
            return makeH5SplashBitmap(context);
        } else {
            return makeLogoSplashBitmap(context);
        }
    }

    /**
     * 闪屏 -- 背景全屏填充
     */
    private static Bitmap makeFlashScreenBitmap(Activity context) {

        // The bitmap takes the default display's pixel size so that, as the decor background, it
        // fills the window.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        //构造一个画布
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();// 创建画笔
        paint.setAntiAlias(true); //取消锯齿
        Canvas canvas = new Canvas(bitmap);// 创建画布
        canvas.drawColor(Color.WHITE);

        final int resID_Logo = ResReflex.getInstance(context).getDrawableResIDByResName(FLASH_SCREEN_RES);
        Bitmap bitmapLogo = BitmapFactory.decodeResource(context.getResources(), resID_Logo);

        int bitmapWidth = bitmapLogo.getWidth();
        int bitmapHeight = bitmapLogo.getHeight();

        Logger.debug ("makeGameStartFlashScreenBitmap -> " + FLASH_SCREEN_RES + " width:" + bitmapWidth + " height:" + bitmapHeight);
        Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
        // The whole source is scaled into the full screen rectangle, so its aspect ratio is not
        // kept; e.g. a 720x1280 image on a 1080x2400 screen stretches by 1.5 across and 1.875
        // down.
        RectF dst_Logo = new RectF(0, 0, screenWidth, screenHeight);
        canvas.drawBitmap(bitmapLogo, src, dst_Logo, paint);

        return bitmap;
    }

    /**
     * 闪屏 -- logo居中
     */
    private static Bitmap makeH5SplashBitmap(Activity context) {

        Configuration config = context.getResources().getConfiguration();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        //构造一个画布
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();// 创建画笔
        paint.setAntiAlias(true); //取消锯齿
        Canvas canvas = new Canvas(bitmap);// 创建画布
        canvas.drawColor(Color.WHITE);

        //UNLOCK LOGO
        final int resID_Logo = ResReflex.getInstance(context).getDrawableResIDByResName(H5_LOGO_ICON_RES);
        Bitmap bitmapLogo = BitmapFactory.decodeResource(context.getResources(), resID_Logo);

        int bitmapWidth = bitmapLogo.getWidth();
        int bitmapHeight = bitmapLogo.getHeight();

        Logger.debug("makeUnlockGameH5SplashBitmap -> " + H5_LOGO_ICON_RES + " width:" + bitmapWidth + " height:" + bitmapHeight);
        Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);

        float density = context.getResources().getDisplayMetrics().density;
        int marginDp = 10;  //横竖屏均移动这么大距离
        // Converts 10 dp to pixels with rounding: at density 2.75 this is 27.5 + 0.5, truncated to
        // 28 px.
        int margin = (int) (marginDp * density + 0.5f);

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            Logger.debug("makeUnlockGameH5SplashBitmap -> ORIENTATION_LANDSCAPE :" + config.orientation);
            // In landscape the icon's height becomes screen height / 2.7 with its aspect ratio
            // kept, then it is centred and raised by one margin. E.g. a 200x200 icon on 1920x1080
            // gives scale 2.0 and a 400x400 rectangle at left 760 and top 340 minus the margin.
            float scaleWidth = (float) ((1.0 * screenHeight / bitmapHeight) / 2.7);
            int left = screenWidth / 2 - (int) (bitmapWidth * scaleWidth) / 2;
            int top = screenHeight / 2 - (int) (bitmapHeight * scaleWidth) / 2 - margin;
            RectF dst = new RectF(left, top, left + (int) (bitmapWidth * scaleWidth), top + (int) (bitmapHeight * scaleWidth));
            canvas.drawBitmap(bitmapLogo, src, dst, paint);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            Logger.debug("makeUnlockGameH5SplashBitmap -> ORIENTATION_PORTRAIT :" + config.orientation);
            // In portrait the scale makes the icon width screen width / 3.2, and the drawn size is
            // 1.3 times that. E.g. width 1080 and a 300 px icon give scale 1.125 and a drawn width
            // of 438, centred and raised by two margins.
            float scaleWidth = (float) ((1.0 * screenWidth / bitmapWidth) / 3.2);      //再缩小一些
            int left = screenWidth / 2 - (int) (bitmapWidth * scaleWidth * 1.3) / 2;
            int top = screenHeight / 2 - (int) (bitmapHeight * scaleWidth * 1.3) / 2 - margin * 2;
            RectF dst = new RectF(left, top, left + (int) (bitmapWidth * scaleWidth * 1.3), top + (int) (bitmapHeight * scaleWidth * 1.3));
            canvas.drawBitmap(bitmapLogo, src, dst, paint);
        } else {
            Logger.debug("makeUnlockGameH5SplashBitmap -> ORIENTATION? :" + config.orientation);

            // For any other orientation value the icon is squeezed into a centred square one third
            // of the shorter side, with no margin; 1080x1920 gives a 360 px square at (360, 780).
            int width = (screenWidth < screenHeight) ? screenWidth/3 : screenHeight/3;
            int left = screenWidth / 2 - width / 2;
            int top = screenHeight / 2 - width / 2;
            final RectF dst_bk = new RectF(left, top, left + width, top + width);
            canvas.drawBitmap(bitmapLogo, src, dst_bk, paint);
        }

        return bitmap;
    }

    /**
     * 纯Unlock Logo的闪屏
     */
    private static Bitmap makeLogoSplashBitmap(Activity context) {

        Configuration config = context.getResources().getConfiguration();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        //构造一个画布
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();// 创建画笔
        paint.setAntiAlias(true); //取消锯齿
        Canvas canvas = new Canvas(bitmap);// 创建画布
        canvas.drawColor(Color.WHITE);

        //UNLOCK LOGO
        Bitmap bitmapLg = BitmapFactory.decodeResource(context.getResources(), R.drawable.unlock_logo_icon);
        int lgWidth = bitmapLg.getWidth();
        int lgHeight = bitmapLg.getHeight();
        Logger.debug("makeUnlockGameSplashBitmap -> unlock_logo_icon width:" + lgWidth + " height:" + lgHeight);
        Rect srcLg = new Rect(0, 0, lgWidth, lgHeight);

        //LOGO WORD
        Bitmap bitmapWd = BitmapFactory.decodeResource(context.getResources(), R.drawable.unlock_logo_word);
        int wdWidth = bitmapWd.getWidth();
        int wdHeight = bitmapWd.getHeight();
        Logger.debug("makeUnlockGameSplashBitmap -> unlock_logo_word width:" + wdWidth + " height:" + wdHeight);
        Rect srcWd = new Rect(0, 0, wdWidth, wdHeight);

        float density = context.getResources().getDisplayMetrics().density;
        int marginDp = 10;  //横竖屏均移动这么大距离
        int margin = (int) (marginDp * density + 0.5f);

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            Logger.debug("makeUnlockGameSplashBitmap -> ORIENTATION_LANDSCAPE :" + config.orientation);
            // In landscape the icon and word sit side by side, both scaled so the icon's height is
            // screen height / 4.2. The pair is centred as a unit, with the icon shifted left by
            // one margin and the word placed after the icon plus one margin, leaving a gap of two
            // margins. Each is centred vertically on its own height.
            float scaleWidth = (float) ((1.0 * screenHeight / lgHeight) / 4.2);

            // E.g. screen height 1050 and a 100 px tall icon give scale 2.5, so a 100x100 icon
            // becomes 250x250 and the word grows by the same factor.
            int lgWidthChanged = (int) (lgWidth * scaleWidth);
            int lgHeightChanged = (int) (lgHeight * scaleWidth);
            int wdWidthChanged = (int) (wdWidth * scaleWidth);
            int wdHeightChanged = (int) (wdHeight * scaleWidth);

            int leftLg = screenWidth / 2 - (lgWidthChanged + wdWidthChanged) / 2 - margin;
            int topLg = screenHeight / 2 - lgHeightChanged / 2;
            RectF dstLg = new RectF(leftLg, topLg, leftLg + lgWidthChanged, topLg + lgHeightChanged);

            int leftWd = screenWidth / 2 - (lgWidthChanged + wdWidthChanged) / 2 + lgWidthChanged + margin;
            int topWd = screenHeight / 2 - wdHeightChanged / 2;
            RectF dstWd = new RectF(leftWd, topWd, leftWd + wdWidthChanged, topWd + wdHeightChanged);

            canvas.drawBitmap(bitmapLg, srcLg, dstLg, paint);
            canvas.drawBitmap(bitmapWd, srcWd, dstWd, paint);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            Logger.debug("makeUnlockGameSplashBitmap -> ORIENTATION_PORTRAIT :" + config.orientation);
            // In portrait the two are stacked, and the word sets the scale so that its width is
            // half the screen; the icon is drawn 1.3 times larger than that scale.
            float scaleWidth = (float) ((1.0 * screenWidth / wdWidth) / 2.0);

            // E.g. screen width 1080 and a 540 px wide word give scale 1.0, so the word keeps its
            // size and a 200x200 icon becomes 260x260.
            int lgWidthChanged = (int) (lgWidth * scaleWidth * 1.3) ;
            int lgHeightChanged = (int) (lgHeight * scaleWidth * 1.3);
            int wdWidthChanged = (int) (wdWidth * scaleWidth);
            int wdHeightChanged = (int) (wdHeight * scaleWidth);

            int leftLg = screenWidth / 2 - lgWidthChanged / 2;
            // Both positions start from the top of the centred block. The icon is raised four
            // margins and the word begins at the block top plus the icon height minus three
            // margins, so it sits one margin below the icon; the word is also nudged right by half
            // a margin.
            int topLg = screenHeight / 2 - (lgHeightChanged + wdHeightChanged) / 2 - margin * 4;
            RectF dstLg = new RectF(leftLg, topLg, leftLg + lgWidthChanged, topLg + lgHeightChanged);

            int leftWd = screenWidth / 2 - wdWidthChanged / 2 + margin / 2;
            int topWd = screenHeight / 2 - (lgHeightChanged + wdHeightChanged) / 2 + lgHeightChanged - margin * 3;
            RectF dstWd = new RectF(leftWd, topWd, leftWd + wdWidthChanged, topWd + wdHeightChanged);

            canvas.drawBitmap(bitmapLg, srcLg, dstLg, paint);
            canvas.drawBitmap(bitmapWd, srcWd, dstWd, paint);
        } else {
            Logger.debug("makeUnlockGameSplashBitmap -> ORIENTATION? :" + config.orientation);

            // Only the icon is drawn here, in a centred square one third of the shorter side, as
            // in the H5 layout.
            int width = (screenWidth < screenHeight) ? screenWidth/3 : screenHeight/3;
            int left = screenWidth / 2 - width / 2;
            int top = screenHeight / 2 - width / 2;
            final RectF dst_bk = new RectF(left, top, left + width, top + width);
            canvas.drawBitmap(bitmapLg, srcLg, dst_bk, paint);
        }

        return bitmap;
    }
}
