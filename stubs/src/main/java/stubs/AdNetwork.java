package stubs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the ad network and Google Play services' advertising id, with no network: an ad
 * loads on the main looper, is then ready, and a show finishes it on the main looper.
 */
public class AdNetwork {
    private static boolean loaded = false;

    public static void load(final Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                onLoaded.run();
            }
        });
    }

    public static boolean isReady() {
        return loaded;
    }

    /**
     * Shows the ready ad, false when none is ready.
     */
    public static boolean show(Runnable onFinished) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(onFinished);
        return true;
    }

    /**
     * One advertising id for the whole install.
     */
    public static String getAdvertisingId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("stub_ad_network", Context.MODE_PRIVATE);
        String adId = sp.getString("advertising_id", null);
        if (adId == null) {
            // Google Play services gives one id per device, shared by apps and resettable by the
            // user; this stub keeps a random id for each app install.
            adId = UUID.randomUUID().toString();
            sp.edit().putString("advertising_id", adId).commit();
        }
        return adId;
    }
}
