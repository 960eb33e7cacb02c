/*
 * Builds share dialogs for text, image, file and link content. Each public overload stacks the
 * non-empty pieces into a vertical layout, prepares an ACTION_SEND intent and passes both to
 * build, which wires the buttons. Nothing is sent until the user taps the positive button. At that
 * point the chooser starts and the callback fires at once with the shared path or text, not with
 * the outcome in the target app. The factory keeps no fields, so the single instance is only a
 * shared handle.
 */
package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.data.ErrorCodes;

import java.io.File;

/**
 * Plain share dialogs: each shows what is shared and hands it to Android's share sheet.
 */
public class ShareDialogFactory {

    private static ShareDialogFactory instance;

    /**
     * Created on first use; the activity argument is ignored.
     */
    public static ShareDialogFactory getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareDialogFactory();
        }
        return instance;
    }

    /**
     * Text share.
     */
    public Dialog createDialog(Activity activity, String text, String title, Unlock.SdkCallback<String> callback) {
        LinearLayout content = newContent(activity);
        addText(content, text);
        // The same text is shown and sent; an empty text gives a dialog with no body that still
        // sends an empty EXTRA_TEXT.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return build(activity, title, content, send, null, text, callback);
    }

    /**
     * Image share: the image from its file, and its caption.
     */
    public Dialog createDialog(Activity activity, File imgFile, String title, String caption, Unlock.SdkCallback<String> callback) {
        LinearLayout content = newContent(activity);
        addImage(content, imgFile);
        addText(content, caption);
        // If imgFile is null, the intent carries only the caption, and onSuccess receives the
        // caption instead of a path.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_TEXT, caption);
        return build(activity, title, content, send, imgFile, caption, callback);
    }

    /**
     * File share: its preview image, the file's name and its description.
     */
    public Dialog createDialog(Activity activity, File imgFile, File file, String title, String description, String quote, Unlock.SdkCallback<String> callback) {
        LinearLayout content = newContent(activity);
        addImage(content, imgFile);
        // imgFile is only previewed, while file is what gets streamed; the quote is shown but not
        // sent.
        addText(content, file == null ? null : file.getName());
        addText(content, description);
        addText(content, quote);
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, description);
        return build(activity, title, content, send, file, description, callback);
    }

    /**
     * Link share: the link, its image and caption, content and quote.
     */
    public Dialog createDialog(Activity activity, String url, File imgFile, String title, String contentText, String caption, String quote, Unlock.SdkCallback<String> callback) {
        LinearLayout content = newContent(activity);
        addImage(content, imgFile);
        addText(content, caption);
        addText(content, contentText);
        addText(content, url);
        addText(content, quote);
        // For example, contentText "Play now" and url U send "Play now U"; an empty contentText
        // sends the url alone. The image, caption and quote are only shown.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(contentText) ? url : contentText + " " + url);
        return build(activity, title, content, send, null, url, callback);
    }

    private static LinearLayout newContent(Activity activity) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        return content;
    }

    /**
     * Skips null and empty strings, so optional pieces leave no blank rows in the dialog.
     */
    private static void addText(LinearLayout content, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(content.getContext());
            textView.setText(text);
            content.addView(textView);
        }
    }

    /**
     * A missing or unreadable image adds nothing; decodeFile returns null for a file it cannot
     * decode, which leaves an empty ImageView.
     */
    private static void addImage(LinearLayout content, File imgFile) {
        if (imgFile != null && imgFile.canRead()) {
            ImageView imageView = new ImageView(content.getContext());
            imageView.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
            content.addView(imageView);
        }
    }

    /**
     * The share button starts the chooser (a file goes as a content:// stream through the app's
     * FileProvider, with read permission granted, and must be readable) and
     * answers onSuccess with what was shared; cancel answers onCancel.
     */
    private static Dialog build(final Activity activity, final String title, LinearLayout content, final Intent send,
                                final File stream, final String shared, final Unlock.SdkCallback<String> callback) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is checked again at tap time, because it may have changed since
                        // the dialog was built; a failure here reports SHARE_FILE_FAILED and the
                        // chooser is never started.
                        if (stream != null) {
                            if (!stream.isFile() || !stream.canRead()) {
                                callback.onFail(ErrorCodes.SHARE_FILE_FAILED);
                                return;
                            }
                            // The authority is the package name plus ".fileprovider", so the
                            // manifest must declare a provider with that authority whose paths
                            // cover the file, or getUriForFile throws; the read grant lets the
                            // receiving app open the content URI.
                            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", stream))
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        activity.startActivity(Intent.createChooser(send, title));
                        // Success fires right after the chooser opens, before any target is
                        // picked: a streamed file answers with its absolute path, and anything
                        // else answers with the shared text.
                        callback.onSuccess(stream != null ? stream.getAbsolutePath() : shared);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button closes the dialog without triggering the cancel
                        // listener, so each way of closing it gives the callback one answer.
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back presses and touches outside the dialog land here, so they are
                        // reported the same as tapping cancel.
                        callback.onCancel();
                    }
                })
                .create();
    }
}
