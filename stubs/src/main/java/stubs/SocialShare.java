/*
 * Fakes social sharing: share returns the network name, an underscore and GameServer.md5 of the
 * appended text, or null when no content is a non-empty String, Bitmap or File, even inside a
 * Collection.
 */
package stubs;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * Stand-in for Facebook's and Twitter's apps and SDKs, which are not here: a share answers an id
 * computed from what was shared, and null when there is nothing to share.
 */
public class SocialShare {

    public static String share(String network, Object... contents) {
        StringBuilder shared = new StringBuilder();
        for (Object content : contents) {
            append(shared, content);
        }
        if (shared.length() == 0) {
            return null;
        }
        return network + "_" + GameServer.md5(shared.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void append(StringBuilder shared, Object content) {
        if (content instanceof Collection) {
            for (Object item : (Collection<?>) content) {
                append(shared, item);
            }
        } else if (content instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) content;
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            shared.append("bitmap:").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append(java.util.Arrays.hashCode(pixels));
        } else if (content instanceof File) {
            shared.append("file:").append(((File) content).getAbsolutePath()).append(':').append(((File) content).length());
        } else if (content instanceof String && !((String) content).isEmpty()) {
            shared.append(content);
        }
    }

    public static Bundle likePage(String pageId) {
        Bundle bundle = new Bundle();
        bundle.putString("page_id", pageId);
        return bundle;
    }

    public static Bundle appInvite(String link, String promotionCode) {
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("promotion_code", promotionCode);
        return bundle;
    }
}
