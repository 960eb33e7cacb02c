/*
 * Static entry points that each ask the ShareDialogFactory instance got for the activity to build
 * a share dialog for text, an image, an image plus a file, or a mixed payload, and show it at
 * once, passing the caller's callback through. A separate helper rewrites the share-type parameter
 * inside an invite link.
 */
package com.belvilio.sdk.control;

import android.app.Activity;
import android.text.TextUtils;

import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.config.ShareConstants;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.view.dialog.ShareDialogFactory;

import java.io.File;

public class InviteShareControl {

    public static void showTextShareDialog(Activity activity, String text, String posterId, final Unlock.SdkCallback<String> callback) {
        ShareDialogFactory.getInstance(activity).createDialog(activity, text, posterId, callback).show();
    }

    public static void showImageShareDialog(Activity activity, File imgFile, String posterId, String sticker, final Unlock.SdkCallback<String> callback) {
        ShareDialogFactory.getInstance(activity).createDialog(activity, imgFile, posterId, sticker, callback).show();
    }

    public static void showFileShareDialog(Activity activity, File imgFile, File file, String fileName, String posterId, String sticker, final Unlock.SdkCallback<String> callback) {
        ShareDialogFactory.getInstance(activity).createDialog(activity, imgFile, file, fileName, posterId, sticker, callback).show();
    }

    public static void showMixedShareDialog(Activity activity, String posterId, File imgFile, String sticker, String posterId2, String fileName, String text, final Unlock.SdkCallback<String> callback) {
        ShareDialogFactory.getInstance(activity).createDialog(activity, posterId, imgFile, sticker, posterId2, fileName, text, callback).show();
    }

    /**
     * replace the all shareType param in ShareLink
     * @param shareLink base
     * @param shareType replaceType
     * @return the result
     */
    public static String buildInviteShareLink(String shareLink, String shareType) {
        // The share-type constant is copied with every "native" in it swapped for shareType, then
        // every occurrence of the constant in shareLink is replaced by that copy. With a null or
        // empty shareType the copy equals the constant, so the link comes back unchanged.
        // shareLink must not be null.
        String baseType = ShareConstants.SHARE_TYPE_PARAM;
        if (!TextUtils.isEmpty(shareType)) {
            baseType = baseType.replace("native", shareType);
        }
        shareLink = shareLink.replace(ShareConstants.SHARE_TYPE_PARAM, baseType);
        Logger.info("getGameInviteShareLinkWithShareType -> " + shareLink);
        return shareLink;
    }

}
