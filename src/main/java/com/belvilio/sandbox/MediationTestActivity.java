/*
 * Checks whether the running package carries the entries an SDK integration expects and shows one
 * status row for each. Those entries are meta-data values, requested and declared permissions,
 * activities, receivers, providers, services, raw files, classes and resources. handleLaunchIntent
 * relaunches this activity once per process with the check_access_info action, copying the
 * caller's data, type and extras. onCreate then uses the intent type to choose which sections to
 * build. In each section a loader class supplies the expected entries, and a build*Item method
 * compares each one with what PackageManager, Class.forName, ResReflex or a raw copy reports. The
 * result is drawn as a checked or unchecked icon. All views are created in code and placed in a
 * ScrollView; only the two status drawables come from resources.
 */
package com.belvilio.sandbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvilio.R;
import com.belvilio.rely.RelyLog;
import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.hotfix.RawUtils;
import com.belvilio.rely.util.DisplayUtil;
import com.belvilio.rely.util.ResReflex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity with no layout file and no state besides the two icon ids; every row is built on demand
 * inside onCreate, so rotating or recreating the activity reruns every lookup and raw copy.
 */
public class MediationTestActivity extends Activity {
    private static final String TAG = MediationTestActivity.class.getSimpleName();
    /**
     * Boolean extra that must be true on the caller's intent; getBoolean with a false default
     * means a missing key or a non-boolean value keeps the screen closed.
     */
    private static final String SDK_EXTRA_KEY = "UnlockGameSDK";
    /**
     * Action stamped on the relaunch intent; onCreate builds sections only when it sees exactly
     * this action together with a non-null type.
     */
    private static final String ACCESS_CHECK_ACTION = "check_access_info";
    /**
     * Static, so it is shared by every caller in the process; handleLaunchIntent clears it after
     * the first launch and nothing in this class sets it back, so later calls do nothing until the
     * process restarts.
     */
    private static boolean startEnabled = true;

    /**
     * Drawable ids for the row status icon, assigned in onCreate before any section is added; each
     * build*Item and buildResultRow reads them, so sections must be built after that assignment.
     */
    private int uncheckedIcon;
    private int checkedIcon;

    // Opens the check screen at most once per process when the launch intent asks for it.
    public static void handleLaunchIntent(Activity activity) {
        RelyLog.showLogD(TAG, "startIntent");
        // getExtras returns null when the caller's intent has no extras, and in that case no
        // relaunch happens.
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            RelyLog.showLogD(TAG, "startIntent Do....");
            if (extras.getBoolean(SDK_EXTRA_KEY, false)) {
                if (startEnabled) {
                    Intent intent = new Intent(activity, MediationTestActivity.class);
                    intent.setAction(ACCESS_CHECK_ACTION);
                    // setDataAndType is used because setData and setType each clear the other; the
                    // copied type is what onCreate switches on to pick sections.
                    intent.setDataAndType(activity.getIntent().getData(), activity.getIntent().getType());
                    // All extras are forwarded, so the expected meta-data values that
                    // buildMetaDataItem compares against travel from the caller to this screen.
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                    // Cleared only after startActivity returns, so if startActivity throws, the
                    // flag stays set and a later call can try again.
                    startEnabled = false;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the incoming intent and each extra, which shows the exact type and expected values
        // behind the rows drawn below.
        RelyLog.showLogD(TAG, "getIntent -> " + getIntent().toString());
        RelyLog.showLogD(TAG, "pkg -> " + getIntent().getPackage());
        RelyLog.showLogD(TAG, "action -> " + getIntent().getAction());
        RelyLog.showLogD(TAG, "data -> " + getIntent().getDataString());
        RelyLog.showLogD(TAG, "type -> " + getIntent().getType());

        // When the activity is opened through handleLaunchIntent, the extras hold at least the
        // true SDK_EXTRA_KEY flag, so getExtras yields a bundle here.
        Bundle extras = getIntent().getExtras();
        Iterator<String> iterator = extras.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = extras.get(key);
            RelyLog.showLogD(TAG, "extras -> " + key + ":" + value);
        }

        // Vertical container that receives, in order, the four header rows, then each section's
        // header, items and separator.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(this);
        // White text on the default background; the section rows below draw their own white
        // backgrounds with black text.
        textView.setText("[ PackageName : " + getPackageName() + " ]");
        textView.setTextSize(16.0f);
        textView.setTextColor(0xFFFFFFFF);
        root.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textView = new TextView(this);
        textView.setText(
                "[ gameVersionCode : " + RelyUtil.getGameVersionCode(this) + " gameVersionName : "
                        + RelyUtil.getGameVersionName(this) + " ]");
        textView.setTextSize(16.0f);
        textView.setTextColor(0xFFFFFFFF);
        root.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textView = new TextView(this);
        // Read once and reused for both the label and its color so that the two always agree.
        int targetSDKVersion = RelyUtil.getGameTargetSdkVersion(this);
        textView.setText("[ targetSDKVersion : " + targetSDKVersion + " ]");
        textView.setTextSize(16.0f);
        // Values below 26 are drawn in red and values of 26 or more in white; for example 25 gives
        // 0xFFFF0000 and 26 gives 0xFFFFFFFF.
        textView.setTextColor(targetSDKVersion >= 26 ? 0xFFFFFFFF : 0xFFFF0000);
        root.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textView = new TextView(this);
        textView.setText("[ SdkVersion : " + RelyUtil.getSdkVersion(this) + " ]");
        textView.setTextSize(16.0f);
        textView.setTextColor(0xFFFFFFFF);
        root.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Must be set before the switch below, because every section builder reads these ids when
        // it draws its icons.
        uncheckedIcon = R.drawable.unlock_term_unclicked;
        checkedIcon = R.drawable.unlock_term_clicked;

        // When the action differs or the type is null, finish() is called, but the method still
        // runs on and sets the content view with only the four header rows.
        if (ACCESS_CHECK_ACTION.equals(getIntent().getAction()) && null != getIntent().getType()) {
            // Type strings are matched exactly and are case-sensitive, so "Manifest" falls through
            // to the default branch and builds everything.
            switch (getIntent().getType()) {
                case "meta-data":
                    addMetaDataSection(root);
                    break;
                case "uses-permission":
                    addUsesPermissionSection(root);
                    break;
                case "raw":
                    addRawSection(root);
                    break;
                case "jar":
                    addJarSection(root);
                    break;
                // Both asset types build no section, so only the four header rows appear.
                case "assets":
                case "assets-file":
                    break;
                case "activity":
                    addActivitySection(root);
                    break;
                case "provider":
                    addProviderSection(root);
                    break;
                case "service":
                    addServiceSection(root);
                    break;
                case "receiver":
                    addReceiverSection(root);
                    break;
                case "permission":
                    addPermissionSection(root);
                    break;
                // Builds six manifest sections in a fixed order; raw, jar, res and permission are
                // left out.
                case "manifest":
                    addMetaDataSection(root);
                    addUsesPermissionSection(root);
                    addActivitySection(root);
                    addReceiverSection(root);
                    addProviderSection(root);
                    addServiceSection(root);
                    break;
                case "res":
                    addResSection(root);
                    break;
                // The "all" value and any unrecognized type both build every section except
                // Permission, and they also dump the package's components to the log between the
                // Service and Res sections.
                case "all":
                default:
                    addJarSection(root);
                    addRawSection(root);
                    addMetaDataSection(root);
                    addUsesPermissionSection(root);
                    addActivitySection(root);
                    addReceiverSection(root);
                    addProviderSection(root);
                    addServiceSection(root);
                    // Writes only to the log and adds no views, so its place in this order affects
                    // only the log sequence.
                    logPackageInfos(this);
                    addResSection(root);
                    break;
            }
        } else {
            finish();
        }

        // root is added with WRAP_CONTENT height inside the ScrollView so that lists longer than
        // the screen can scroll.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(scrollView);
    }

    /**
     * Adds a header, one row for each entry from MetaDataLoader and a closing separator; each row
     * compares the manifest value with the expected value carried in this activity's extras.
     */
    private void addMetaDataSection(LinearLayout parent) {
        TextView textView = new TextView(this);
        textView.setText("[ Meta-Data ]");
        textView.setTextSize(18.0f);
        textView.setTextColor(0xFF000000);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setPadding(DisplayUtil.dip2px(this, 35), 0, 0, 0);
        parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Bundle extras = getIntent().getExtras();
        // Each section creates a fresh loader and calls load once, so the expected entries are
        // read again every time the section is built.
        List<MetaDataLoader.MetaDataDetail> metaDataList = new MetaDataLoader(this).load();
        int size = metaDataList.size();
        for (int i = 0; i < size; i++) {
            parent.addView(buildMetaDataItem(extras, metaDataList.get(i)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Each section ends with the same separator, which keeps the sections visually apart when
        // several are stacked.
        parent.addView(buildSeparator(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // Copies the raw resource into the files dir and reports the resulting file size, 0 on failure.
    private long getRawLength(Context context, RawLoader.RawDetail rawDetail) {
        // Every call passes the same target path under the files directory, whichever raw entry is
        // being copied.
        String outputPath = context.getFilesDir() + File.separator + "unlocksdk";
        File file = new File(outputPath);
        try {
            file = RawUtils.copyRaw(context, rawDetail.name, file);
            // The file that copyRaw returns must be non-null and a regular file before its length
            // is used; a directory or a missing path reports 0.
            if (null != file && file.isFile() && file.exists()) {
                return file.length();
            } else {
                return 0;
            }
        } catch (IOException | NullPointerException ignored) {
            return 0;
        }
    }

    /**
     * The raw check counts a copy as present only when it has a length above zero; for example, a
     * 0-byte result shows an unchecked icon with "file-length: 0", and a 512-byte one shows
     * checked.
     */
    private View buildRawItem(RawLoader.RawDetail rawDetail) {
        // The copy is done on the calling thread while onCreate builds the view tree, so large raw
        // entries delay the first draw.
        long length = getRawLength(this, rawDetail);

        LinearLayout itemParent = new LinearLayout(this);
        itemParent.setOrientation(LinearLayout.VERTICAL);
        itemParent.setBackgroundColor(0xFFFFFFFF);

        LinearLayout rowParent = new LinearLayout(this);
        rowParent.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(length > 0 ? checkedIcon : uncheckedIcon);
        // Icon is 18dp square with 8dp on each side, so the icon column is 8 + 18 + 8 = 34dp wide;
        // the 36dp indent used by detail rows elsewhere starts just past it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 18), DisplayUtil.dip2px(this, 18));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 8);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        rowParent.addView(imageView, layoutParams);

        // Weight 1.0 lets the name take the remaining width and pushes the gray length label to
        // the right end of the row.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        TextView textView = new TextView(this);
        // Empty or null names are shown as blank text rather than the word "null".
        textView.setText((TextUtils.isEmpty(rawDetail.name) ? "" : rawDetail.name));
        textView.setTextColor(0xFF000000);
        textView.setTextSize(16.0f);
        rowParent.addView(textView, layoutParams);

        textView = new TextView(this);
        textView.setText("   file-length: " + length);
        textView.setTextColor(0xFF888888);
        textView.setTextSize(12.0f);
        rowParent.addView(textView);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DisplayUtil.dip2px(this, 4);
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, 4);
        itemParent.addView(rowParent, layoutParams);
        return itemParent;
    }

    /**
     * Row for one class bundle; the icon is checked only when every listed class name can be
     * loaded by checkClassesExist.
     */
    private View buildJarItem(JarLoader.JarDetail jarDetail) {
        boolean checked = checkClassesExist(this, jarDetail);

        LinearLayout itemParent = new LinearLayout(this);
        itemParent.setOrientation(LinearLayout.VERTICAL);
        itemParent.setBackgroundColor(0xFFFFFFFF);

        LinearLayout rowParent = new LinearLayout(this);
        rowParent.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(checked ? checkedIcon : uncheckedIcon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 18), DisplayUtil.dip2px(this, 18));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 8);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        rowParent.addView(imageView, layoutParams);

        TextView textView = new TextView(this);
        textView.setText((TextUtils.isEmpty(jarDetail.name) ? "" : jarDetail.name));
        textView.setTextColor(0xFF000000);
        textView.setTextSize(16.0f);
        rowParent.addView(textView);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DisplayUtil.dip2px(this, 4);
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, 4);
        itemParent.addView(rowParent, layoutParams);
        return itemParent;
    }

    /**
     * Row for one requested permission; checked when the exact name appears in the package's
     * requested permissions.
     */
    private View buildUsesPermissionItem(UsesPermissionLoader.UsesPermissionDetail usesPermissionDetail) {
        boolean checked = checkUsesPermission(this, usesPermissionDetail);

        LinearLayout itemParent = new LinearLayout(this);
        itemParent.setOrientation(LinearLayout.VERTICAL);
        itemParent.setBackgroundColor(0xFFFFFFFF);

        LinearLayout rowParent = new LinearLayout(this);
        rowParent.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(checked ? checkedIcon : uncheckedIcon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 18), DisplayUtil.dip2px(this, 18));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 8);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        rowParent.addView(imageView, layoutParams);

        TextView textView = new TextView(this);
        textView.setText(usesPermissionDetail.name);
        textView.setTextColor(0xFF000000);
        textView.setTextSize(16.0f);
        rowParent.addView(textView);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DisplayUtil.dip2px(this, 4);
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, 4);
        itemParent.addView(rowParent, layoutParams);
        return itemParent;
    }

    /**
     * Checks one activity against the installed ActivityInfo of the same name; all seven fields
     * must match, and any difference or a missing entry turns the icon unchecked and the "Read:"
     * label red.
     */
    private View buildActivityItem(ActivityLoader.ActivityDetail inputItem) {
        // Returns a fresh ActivityDetail built from the installed info, or null when the activity
        // is absent or the lookup fails.
        ActivityLoader.ActivityDetail readItem = queryActivityInfo(this, inputItem);
        // The null check comes first so that readItem.name is never read on a missing entry; the
        // other fields are compared with ==.
        boolean checked = (null != readItem)
                && readItem.name.equals(inputItem.name)
                && readItem.exported == inputItem.exported
                && readItem.screenOrientation == inputItem.screenOrientation
                && readItem.configChanges == inputItem.configChanges
                && readItem.theme == inputItem.theme
                && readItem.launchMode == inputItem.launchMode
                && readItem.softInputMode == inputItem.softInputMode;

        LinearLayout itemParent = new LinearLayout(this);
        itemParent.setOrientation(LinearLayout.VERTICAL);
        itemParent.setBackgroundColor(0xFFFFFFFF);

        LinearLayout rowParent = new LinearLayout(this);
        rowParent.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(checked ? checkedIcon : uncheckedIcon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 18), DisplayUtil.dip2px(this, 18));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 8);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        rowParent.addView(imageView, layoutParams);

        TextView textView = new TextView(this);
        textView.setText(inputItem.name);
        textView.setTextColor(0xFF000000);
        textView.setTextSize(16.0f);
        rowParent.addView(textView);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DisplayUtil.dip2px(this, 4);
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, 4);
        itemParent.addView(rowParent, layoutParams);

        // A LinearLayout's default orientation is horizontal, so the label and its values sit on
        // one line.
        LinearLayout itemInfoParent = new LinearLayout(this);

        // These params are used for both the "Read:" and "Input:" labels so that both lines start
        // at the same 36dp indent.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 36);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        textView = new TextView(this);
        textView.setText("Read:");
        // Only the label turns red on a mismatch; the value text keeps its default color, so the
        // reader compares the Read and Input lines to find the field that differs.
        textView.setTextColor(checked ? 0xFF000000 : 0xFFFF0000);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView, layoutParams);

        textView = new TextView(this);
        // Each installed field falls back to the literal text "null" when no activity was found,
        // so the Read line keeps the same shape as the Input line.
        textView.setText("exported:" + (null != readItem ? readItem.exported : "null") + " screenOrientation："
                + (null != readItem ? readItem.screenOrientation : "null") + " configChanges："
                + (null != readItem ? readItem.configChanges : "null") + " theme："
                + (null != readItem ? readItem.theme : "null") + " launchMode："
                + (null != readItem ? readItem.launchMode : "null") + " softInputMode："
                + (null != readItem ? readItem.softInputMode : "null"));
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView);
        itemParent.addView(itemInfoParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A new container is needed because a view can have only one parent; the label params
        // object from above is passed again.
        itemInfoParent = new LinearLayout(this);

        textView = new TextView(this);
        textView.setText("Input:");
        textView.setTextColor(0xFF000000);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView, layoutParams);

        textView = new TextView(this);
        // Shows the expected values from ActivityLoader in the same field order as the Read line,
        // so that the two lines can be compared column by column.
        textView.setText("exported:" + inputItem.exported + " screenOrientation：" + inputItem.screenOrientation
                + " configChanges：" + inputItem.configChanges + " theme：" + inputItem.theme
                + " launchMode：" + inputItem.launchMode + " softInputMode：" + inputItem.softInputMode);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView);
        itemParent.addView(itemInfoParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return itemParent;
    }

    /**
     * Receiver check compares only name and exported; other receiver attributes are not part of
     * the result.
     */
    private View buildReceiverItem(ReceiverLoader.ReceiverDetail inputItem) {
        // Receivers come back from PackageManager as ActivityInfo, and queryReceiverInfo wraps the
        // matching one in a ReceiverDetail.
        ReceiverLoader.ReceiverDetail readItem = queryReceiverInfo(this, inputItem);
        boolean checked = (null != readItem)
                && readItem.name.equals(inputItem.name)
                && readItem.exported == inputItem.exported;

        LinearLayout itemParent = new LinearLayout(this);
        itemParent.setOrientation(LinearLayout.VERTICAL);
        itemParent.setBackgroundColor(0xFFFFFFFF);

        LinearLayout rowParent = new LinearLayout(this);
        rowParent.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(checked ? checkedIcon : uncheckedIcon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 18), DisplayUtil.dip2px(this, 18));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 8);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        rowParent.addView(imageView, layoutParams);

        TextView textView = new TextView(this);
        textView.setText(inputItem.name);
        textView.setTextColor(0xFF000000);
        textView.setTextSize(16.0f);
        rowParent.addView(textView);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DisplayUtil.dip2px(this, 4);
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, 4);
        itemParent.addView(rowParent, layoutParams);

        LinearLayout itemInfoParent = new LinearLayout(this);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 36);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        textView = new TextView(this);
        textView.setText("Read:");
        textView.setTextColor(checked ? 0xFF000000 : 0xFFFF0000);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView, layoutParams);

        textView = new TextView(this);
        textView.setText("exported:" + (null != readItem ? readItem.exported : "null"));
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView);
        itemParent.addView(itemInfoParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        itemInfoParent = new LinearLayout(this);

        textView = new TextView(this);
        textView.setText("Input:");
        textView.setTextColor(0xFF000000);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView, layoutParams);

        textView = new TextView(this);
        textView.setText("exported:" + inputItem.exported);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView);
        itemParent.addView(itemInfoParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return itemParent;
    }

    /**
     * Service check compares only name and exported, and uses the same Read/Input layout as the
     * receiver row.
     */
    private View buildServiceItem(ServiceLoader.ServiceDetail inputItem) {
        ServiceLoader.ServiceDetail readItem = queryServiceInfo(this, inputItem);
        boolean checked = (null != readItem)
                && readItem.name.equals(inputItem.name)
                && readItem.exported == inputItem.exported;

        LinearLayout itemParent = new LinearLayout(this);
        itemParent.setOrientation(LinearLayout.VERTICAL);
        itemParent.setBackgroundColor(0xFFFFFFFF);

        LinearLayout rowParent = new LinearLayout(this);
        rowParent.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(checked ? checkedIcon : uncheckedIcon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 18), DisplayUtil.dip2px(this, 18));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 8);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        rowParent.addView(imageView, layoutParams);

        TextView textView = new TextView(this);
        textView.setText(inputItem.name);
        textView.setTextColor(0xFF000000);
        textView.setTextSize(16.0f);
        rowParent.addView(textView);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DisplayUtil.dip2px(this, 4);
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, 4);
        itemParent.addView(rowParent, layoutParams);

        LinearLayout itemInfoParent = new LinearLayout(this);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 36);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        textView = new TextView(this);
        textView.setText("Read:");
        textView.setTextColor(checked ? 0xFF000000 : 0xFFFF0000);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView, layoutParams);

        textView = new TextView(this);
        textView.setText("exported:" + (null != readItem ? readItem.exported : "null"));
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView);
        itemParent.addView(itemInfoParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        itemInfoParent = new LinearLayout(this);

        textView = new TextView(this);
        textView.setText("Input:");
        textView.setTextColor(0xFF000000);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView, layoutParams);

        textView = new TextView(this);
        textView.setText("exported:" + inputItem.exported);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView);
        itemParent.addView(itemInfoParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return itemParent;
    }

    /**
     * Provider check compares only name and exported; authorities and other provider attributes
     * are not compared.
     */
    private View buildProviderItem(ProviderLoader.ProviderDetail inputItem) {
        ProviderLoader.ProviderDetail readItem = queryProviderInfo(this, inputItem);
        boolean checked = (null != readItem)
                && readItem.name.equals(inputItem.name)
                && readItem.exported == inputItem.exported;

        LinearLayout itemParent = new LinearLayout(this);
        itemParent.setOrientation(LinearLayout.VERTICAL);
        itemParent.setBackgroundColor(0xFFFFFFFF);

        LinearLayout rowParent = new LinearLayout(this);
        rowParent.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(checked ? checkedIcon : uncheckedIcon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 18), DisplayUtil.dip2px(this, 18));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 8);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        rowParent.addView(imageView, layoutParams);

        TextView textView = new TextView(this);
        textView.setText(inputItem.name);
        textView.setTextColor(0xFF000000);
        textView.setTextSize(16.0f);
        rowParent.addView(textView);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DisplayUtil.dip2px(this, 4);
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, 4);
        itemParent.addView(rowParent, layoutParams);

        LinearLayout itemInfoParent = new LinearLayout(this);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 36);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        textView = new TextView(this);
        textView.setText("Read:");
        textView.setTextColor(checked ? 0xFF000000 : 0xFFFF0000);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView, layoutParams);

        textView = new TextView(this);
        textView.setText("exported:" + (null != readItem ? readItem.exported : "null"));
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView);
        itemParent.addView(itemInfoParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        itemInfoParent = new LinearLayout(this);

        textView = new TextView(this);
        textView.setText("Input:");
        textView.setTextColor(0xFF000000);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView, layoutParams);

        textView = new TextView(this);
        textView.setText("exported:" + inputItem.exported);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView);
        itemParent.addView(itemInfoParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return itemParent;
    }

    /**
     * Checks a permission this package declares, not one it requests; it matches on name and then
     * protectionLevel.
     */
    private View buildPermissionItem(PermissionLoader.PermissionDetail inputItem) {
        // Reads the package's declared permissions, which is a different array from the requested
        // list that checkUsesPermission scans.
        PermissionLoader.PermissionDetail readItem = queryPermissionInfo(this, inputItem);
        boolean checked = (null != readItem)
                && readItem.name.equals(inputItem.name)
                && readItem.protectionLevel == inputItem.protectionLevel;

        LinearLayout itemParent = new LinearLayout(this);
        itemParent.setOrientation(LinearLayout.VERTICAL);
        itemParent.setBackgroundColor(0xFFFFFFFF);

        LinearLayout rowParent = new LinearLayout(this);
        rowParent.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(checked ? checkedIcon : uncheckedIcon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 18), DisplayUtil.dip2px(this, 18));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 8);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        rowParent.addView(imageView, layoutParams);

        TextView textView = new TextView(this);
        textView.setText(inputItem.name);
        textView.setTextColor(0xFF000000);
        textView.setTextSize(16.0f);
        rowParent.addView(textView);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DisplayUtil.dip2px(this, 4);
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, 4);
        itemParent.addView(rowParent, layoutParams);

        LinearLayout itemInfoParent = new LinearLayout(this);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 36);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        textView = new TextView(this);
        textView.setText("Read:");
        textView.setTextColor(checked ? 0xFF000000 : 0xFFFF0000);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView, layoutParams);

        textView = new TextView(this);
        textView.setText("protectionLevel:" + (null != readItem ? readItem.protectionLevel : "null"));
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView);
        itemParent.addView(itemInfoParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        itemInfoParent = new LinearLayout(this);

        textView = new TextView(this);
        textView.setText("Input:");
        textView.setTextColor(0xFF000000);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView, layoutParams);

        textView = new TextView(this);
        textView.setText("protectionLevel:" + inputItem.protectionLevel);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView);
        itemParent.addView(itemInfoParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return itemParent;
    }

    /**
     * Builds a single row for a whole list of resources. A null list goes straight to a failure
     * row; otherwise each entry is looked up by type and name, and every negative id is added to a
     * miss list. For example, a drawable that returns -1 plus a string that returns a positive id
     * gives one miss, and the row reads "[1 Miss]".
     */
    private View buildResItem(String name, List<ResLoader.ResEntry> entryList) {
        LinearLayout resultRow = null;
        if (null == entryList) {
            resultRow = buildResultRow(name, null);
        } else {
            int ret;
            // The helper is fetched once before the loop and used for every entry in this list.
            ResReflex instance = ResReflex.getInstance(null);
            int size = entryList.size();
            List<String> wrongList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ResLoader.ResEntry resEntry = entryList.get(i);
                // The switch on the type string is case-sensitive; a type such as "Drawable" hits
                // the default branch.
                switch (resEntry.type) {
                    case "attr":
                        ret = instance.getAttrResIDByResName(resEntry.name);
                        break;
                    case "drawable":
                        ret = instance.getDrawableResIDByResName(resEntry.name);
                        break;
                    case "layout":
                        ret = instance.getLayoutResIDByResName(resEntry.name);
                        break;
                    case "anim":
                        ret = instance.getAnimResIDByResName(resEntry.name);
                        break;
                    case "animator":
                        ret = instance.getAnimatorResIDByResName(resEntry.name);
                        break;
                    case "color":
                        ret = instance.getColorResIDByResName(resEntry.name);
                        break;
                    case "dimen":
                        ret = instance.getDimenResIDByResName(resEntry.name);
                        break;
                    case "string":
                        ret = instance.getStringResIDByResName(resEntry.name);
                        break;
                    case "id":
                        ret = instance.getIdResIDByResName(resEntry.name);
                        break;
                    // Arrays are not looked up; the value 0 is not negative, so array entries
                    // always pass.
                    case "array":
                        ret = 0;
                        break;
                    case "integer":
                        ret = instance.getIntegerResIDByResName(resEntry.name);
                        break;
                    case "plurals":
                        ret = instance.getPluralsResIDByResName(resEntry.name);
                        break;
                    case "bool":
                        ret = instance.getBoolResIDByResName(resEntry.name);
                        break;
                    case "style":
                        ret = instance.getStyleResIDByResName(resEntry.name);
                        break;
                    case "styleable":
                        ret = instance.getStyleableResIDByResName(resEntry.name);
                        // a styleable that only exists as an id array still counts as present
                        if (-1 == ret) {
                            if (null != instance.getStyleableResIDsByResName(resEntry.name)) {
                                ret = 1;
                            }
                        }
                        break;
                    case "raw":
                        ret = instance.getRawResIDByResName(resEntry.name);
                        break;
                    // Unknown types get 0 and therefore also pass without any lookup.
                    default:
                        ret = 0;
                        break;
                }
                // Only a negative result counts as missing; both 0 and positive ids pass, and each
                // miss is logged as a warning and listed under the row.
                if (0 > ret) {
                    RelyLog.showLogW(TAG, "ResView resName:" + resEntry.name + " resType:" + resEntry.type + " resId:" + ret);
                    wrongList.add("Miss Res -> type: " + resEntry.type + " name: " + resEntry.name);
                }
            }
            resultRow = buildResultRow(name, wrongList);
        }
        return resultRow;
    }

    /**
     * Compares one meta-data value from the manifest with the value the launching intent carried
     * under the same key.
     */
    private View buildMetaDataItem(Bundle extras, MetaDataLoader.MetaDataDetail metaDataDetail) {
        String readValue = readMetaData(this, metaDataDetail.name);
        // Bundle.getString returns the default when the key is absent or holds a non-string value,
        // so such keys show "null-value" on the Input line.
        String inputValue = extras.getString(metaDataDetail.name, "null-value");
        // For example, the extra "abc" matches when readMetaData returns "abc"; a null read value
        // never matches because equals receives null.
        boolean checked = !TextUtils.isEmpty(inputValue) && inputValue.equals(readValue);
        LinearLayout itemParent = new LinearLayout(this);
        itemParent.setOrientation(LinearLayout.VERTICAL);
        itemParent.setBackgroundColor(0xFFFFFFFF);

        LinearLayout rowParent = new LinearLayout(this);
        rowParent.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(checked ? checkedIcon : uncheckedIcon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 18), DisplayUtil.dip2px(this, 18));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 8);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        rowParent.addView(imageView, layoutParams);

        TextView textView = new TextView(this);
        textView.setText((TextUtils.isEmpty(metaDataDetail.name) ? "" : metaDataDetail.name));
        textView.setTextColor(0xFF000000);
        textView.setTextSize(16.0f);
        rowParent.addView(textView);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DisplayUtil.dip2px(this, 4);
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, 4);
        itemParent.addView(rowParent, layoutParams);

        LinearLayout itemInfoParent = new LinearLayout(this);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 36);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        textView = new TextView(this);
        textView.setText("Read:");
        // Unlike the component rows, the "Read:" label stays black here even on a mismatch; only
        // the icon signals the result.
        textView.setTextColor(0xFF000000);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView, layoutParams);

        textView = new TextView(this);
        // readValue can be null; setText treats a null CharSequence as empty, so the Read line
        // then shows only its label.
        textView.setText(readValue);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView);
        itemParent.addView(itemInfoParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        itemInfoParent = new LinearLayout(this);

        textView = new TextView(this);
        textView.setText("Input:");
        textView.setTextColor(0xFF000000);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView, layoutParams);

        textView = new TextView(this);
        textView.setText(inputValue);
        textView.setTextSize(14.0f);
        itemInfoParent.addView(textView);
        itemParent.addView(itemInfoParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return itemParent;
    }

    // A null list means the R class could not be inspected at all, so it is shown as a failure.
    private LinearLayout buildResultRow(String itemName, List<String> wrongList) {
        // Passes only for a non-null, empty miss list; null means the lookup never ran, and a
        // non-empty list means at least one entry is missing.
        boolean rightState = null != wrongList && wrongList.size() == 0;

        LinearLayout itemParent = new LinearLayout(this);
        itemParent.setOrientation(LinearLayout.VERTICAL);
        itemParent.setBackgroundColor(0xFFFFFFFF);

        LinearLayout rowParent = new LinearLayout(this);
        rowParent.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(rightState ? checkedIcon : uncheckedIcon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 18), DisplayUtil.dip2px(this, 18));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DisplayUtil.dip2px(this, 8);
        layoutParams.rightMargin = DisplayUtil.dip2px(this, 8);
        rowParent.addView(imageView, layoutParams);

        TextView textView = new TextView(this);
        textView.setText(itemName);
        textView.setTextColor(0xFF000000);
        textView.setTextSize(16.0f);
        rowParent.addView(textView);

        // The red summary is shown only on failure; for example, three misses read "[3 Miss]", and
        // a null list shows the ClassNotFound text.
        if (!rightState) {
            String warnLogStr = "";
            if (wrongList == null) {
                warnLogStr = "ClassNotFound " + itemName + " .R.class Or R.class is No Sub-class / No Field In Sub-class";
            } else {
                warnLogStr = wrongList.size() + " Miss";
            }
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DisplayUtil.dip2px(this, 5);
            textView = new TextView(this);
            textView.setText("[" + warnLogStr + "]");
            textView.setTextColor(0xFFFF0000);
            textView.setTextSize(14.0f);
            rowParent.addView(textView, layoutParams);
        }
        // The header row stretches to full width with 4dp above and below, which matches the item
        // rows in the other sections.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DisplayUtil.dip2px(this, 4);
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, 4);
        itemParent.addView(rowParent, layoutParams);

        // Each missing entry gets its own gray line, indented 36dp so that it sits under the name
        // rather than under the icon.
        if (null != wrongList && wrongList.size() > 0) {
            LinearLayout missResLayout = new LinearLayout(this);
            missResLayout.setOrientation(LinearLayout.VERTICAL);
            missResLayout.setBackgroundColor(0xFFFFFFFF);
            LinearLayout.LayoutParams wrongItemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wrongItemParams.leftMargin = DisplayUtil.dip2px(this, 36);
            wrongItemParams.rightMargin = DisplayUtil.dip2px(this, 8);
            TextView wrongItem = null;
            for (String wrong : wrongList) {
                wrongItem = new TextView(this);
                wrongItem.setText(wrong);
                wrongItem.setTextColor(0xFF444444);
                wrongItem.setTextSize(14.0f);
                missResLayout.addView(wrongItem, wrongItemParams);
            }
            // the row params are shared with the header row above
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // itemParent is vertical, so the miss list stacks directly below the header row.
            itemParent.addView(missResLayout, layoutParams);
        }
        return itemParent;
    }

    /**
     * Draws a 2dp black line inside a white strip with 5dp padding above and below, which gives
     * 12dp per separator.
     */
    private View buildSeparator(MediationTestActivity mediationTestActivity) {
        LinearLayout separatorParent = new LinearLayout(mediationTestActivity);
        separatorParent.setBackgroundColor(0xFFFFFFFF);
        separatorParent.setPadding(0, DisplayUtil.dip2px(mediationTestActivity, 5), 0, DisplayUtil.dip2px(mediationTestActivity, 5));

        View separator = new View(mediationTestActivity);
        separator.setBackgroundColor(0xFF000000);
        separatorParent.addView(separator, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mediationTestActivity, 2));
        return separatorParent;
    }

    /**
     * Adds a header, one row for each permission name from UsesPermissionLoader and a separator;
     * each row checks the requested-permission list.
     */
    private void addUsesPermissionSection(LinearLayout parent) {
        TextView textView = new TextView(this);
        textView.setText("[ Uses-Permission ]");
        textView.setTextSize(18.0f);
        textView.setTextColor(0xFF000000);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setPadding(DisplayUtil.dip2px(this, 35), 0, 0, 0);
        parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        List<UsesPermissionLoader.UsesPermissionDetail> usesPermissionList = new UsesPermissionLoader(this).load();
        int size = usesPermissionList.size();
        for (int i = 0; i < size; i++) {
            parent.addView(buildUsesPermissionItem(usesPermissionList.get(i)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(buildSeparator(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds a header, one row for each raw entry and a separator; each row performs a file copy
     * while the view is built.
     */
    private void addRawSection(LinearLayout parent) {
        TextView textView = new TextView(this);
        textView.setText("[ Raw ]");
        textView.setTextSize(18.0f);
        textView.setTextColor(0xFF000000);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setPadding(DisplayUtil.dip2px(this, 35), 0, 0, 0);
        parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        List<RawLoader.RawDetail> rawList = new RawLoader(this).load();
        int size = rawList.size();
        for (int i = 0; i < size; i++) {
            parent.addView(buildRawItem(rawList.get(i)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(buildSeparator(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reached only through the "permission" type; neither "manifest" nor "all" builds this
     * section.
     */
    private void addPermissionSection(LinearLayout parent) {
        TextView textView = new TextView(this);
        textView.setText("[ Permission ]");
        textView.setTextSize(18.0f);
        textView.setTextColor(0xFF000000);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setPadding(DisplayUtil.dip2px(this, 35), 0, 0, 0);
        parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        List<PermissionLoader.PermissionDetail> permissionList = new PermissionLoader(this).load();
        int size = permissionList.size();
        for (int i = 0; i < size; i++) {
            parent.addView(buildPermissionItem(permissionList.get(i)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(buildSeparator(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds a header, one row for each activity and a separator; each row runs its own
     * PackageManager query.
     */
    private void addActivitySection(LinearLayout parent) {
        TextView textView = new TextView(this);
        textView.setText("[ Activity ]");
        textView.setTextSize(18.0f);
        textView.setTextColor(0xFF000000);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setPadding(DisplayUtil.dip2px(this, 35), 0, 0, 0);
        parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        List<ActivityLoader.ActivityDetail> activityList = new ActivityLoader(this).load();
        int size = activityList.size();
        for (int i = 0; i < size; i++) {
            parent.addView(buildActivityItem(activityList.get(i)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(buildSeparator(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds a header, one row for each provider and a separator; each row runs its own
     * PackageManager query.
     */
    private void addProviderSection(LinearLayout parent) {
        TextView textView = new TextView(this);
        textView.setText("[ Provider ]");
        textView.setTextSize(18.0f);
        textView.setTextColor(0xFF000000);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setPadding(DisplayUtil.dip2px(this, 35), 0, 0, 0);
        parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        List<ProviderLoader.ProviderDetail> providerList = new ProviderLoader(this).load();
        int size = providerList.size();
        for (int i = 0; i < size; i++) {
            parent.addView(buildProviderItem(providerList.get(i)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(buildSeparator(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds a header, one row for each service and a separator; each row runs its own
     * PackageManager query.
     */
    private void addServiceSection(LinearLayout parent) {
        TextView textView = new TextView(this);
        textView.setText("[ Service ]");
        textView.setTextSize(18.0f);
        textView.setTextColor(0xFF000000);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setPadding(DisplayUtil.dip2px(this, 35), 0, 0, 0);
        parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        List<ServiceLoader.ServiceDetail> serviceList = new ServiceLoader(this).load();
        int size = serviceList.size();
        for (int i = 0; i < size; i++) {
            parent.addView(buildServiceItem(serviceList.get(i)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(buildSeparator(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds a header, one row for each receiver and a separator; each row runs its own
     * PackageManager query.
     */
    private void addReceiverSection(LinearLayout parent) {
        TextView textView = new TextView(this);
        textView.setText("[ Receiver ]");
        textView.setTextSize(18.0f);
        textView.setTextColor(0xFF000000);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setPadding(DisplayUtil.dip2px(this, 35), 0, 0, 0);
        parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        List<ReceiverLoader.ReceiverDetail> receiverList = new ReceiverLoader(this).load();
        int size = receiverList.size();
        for (int i = 0; i < size; i++) {
            parent.addView(buildReceiverItem(receiverList.get(i)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(buildSeparator(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addResSection(LinearLayout parent) {
        TextView textView = new TextView(this);
        textView.setText("[ Res ]");
        textView.setTextSize(18.0f);
        textView.setTextColor(0xFF000000);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setPadding(DisplayUtil.dip2px(this, 35), 0, 0, 0);
        parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The resource lists and their names are paired by index, so load must be called before
        // getNames on the same loader.
        ResLoader resLoader = new ResLoader(this);
        List<List<ResLoader.ResEntry>> lists = resLoader.load();
        List<String> namesList = resLoader.getNames();
        int size = lists.size();
        int nameCount = namesList.size();
        for (int i = 0; i < size; i++) {
            // When there are fewer names than lists, the extra rows get a placeholder label; for
            // example, 3 lists and 2 names label the third row "Projeck-IndexOut".
            parent.addView(buildResItem(i < nameCount ? namesList.get(i) : "Projeck-IndexOut", lists.get(i)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(buildSeparator(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds a header, one row for each class bundle and a separator; every check loads the listed
     * classes into this process.
     */
    private void addJarSection(LinearLayout parent) {
        TextView textView = new TextView(this);
        textView.setText("[ Jar ]");
        textView.setTextSize(18.0f);
        textView.setTextColor(0xFF000000);
        textView.setBackgroundColor(0xFFFFFFFF);
        textView.setPadding(DisplayUtil.dip2px(this, 35), 0, 0, 0);
        parent.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        List<JarLoader.JarDetail> jarList = new JarLoader(this).load();
        int size = jarList.size();
        for (int i = 0; i < size; i++) {
            parent.addView(buildJarItem(jarList.get(i)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(buildSeparator(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns true only when the package's requested permissions contain the exact, case-sensitive
     * name; a null input or any exception gives false.
     */
    private static boolean checkUsesPermission(Context context, UsesPermissionLoader.UsesPermissionDetail usesPermissionDetail) {
        boolean ret = false;
        if (null != context && null != usesPermissionDetail) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (null == packageManager) {
                    return ret;
                }
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (null == packageInfo) {
                    return ret;
                }
                String[] permissions = packageInfo.requestedPermissions;
                if (null == permissions) {
                    return ret;
                }
                int length = permissions.length;
                for (int i = 0; i < length; i++) {
                    // ret is overwritten on each pass, and the loop breaks on the first true
                    // value, so the final value shows whether any requested name matched.
                    ret = permissions[i].equals(usesPermissionDetail.name);
                    if (ret) {
                        break;
                    }
                }
            } catch (Exception ignored) {
                ret = false;
            }
            // The log runs on every path except the early returns, which exit before reaching it.
            RelyLog.showLogD(usesPermissionDetail.name + " = " + ret);
        }
        return ret;
    }

    /**
     * Returns a new ActivityDetail built from the installed activity whose name matches exactly,
     * or null when nothing matches or the lookup throws.
     */
    private static ActivityLoader.ActivityDetail queryActivityInfo(Context context, ActivityLoader.ActivityDetail activityDetail) {
        ActivityLoader.ActivityDetail ret = null;
        if (null != context && null != activityDetail) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (null == packageManager) {
                    return ret;
                }
                // Asks only for activities; the name comparison below therefore matches fully
                // qualified class names as the package manager reports them.
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (null == packageInfo) {
                    return ret;
                }
                ActivityInfo[] activities = packageInfo.activities;
                if (null == activities) {
                    return ret;
                }
                boolean found = false;
                // Stops at the first match, so when names repeat, only the first installed entry
                // is compared.
                for (ActivityInfo activity : activities) {
                    if (activity.name.equals(activityDetail.name)) {
                        ret = new ActivityLoader.ActivityDetail(activity);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ret = null;
                }
            } catch (Exception ignored) {
            }

            RelyLog.showLogD(activityDetail.name + " = " + (null != ret ? ret.name : "null"));
        }
        return ret;
    }

    /**
     * Returns a new ProviderDetail built from the first installed provider with the same name, or
     * null when none matches or the lookup throws.
     */
    private static ProviderLoader.ProviderDetail queryProviderInfo(Context context, ProviderLoader.ProviderDetail providerDetail) {
        ProviderLoader.ProviderDetail ret = null;
        if (null != context && null != providerDetail) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (null == packageManager) {
                    return ret;
                }
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
                if (null == packageInfo) {
                    return ret;
                }
                ProviderInfo[] providers = packageInfo.providers;
                if (null == providers) {
                    return ret;
                }
                boolean found = false;
                for (ProviderInfo provider : providers) {
                    if (provider.name.equals(providerDetail.name)) {
                        ret = new ProviderLoader.ProviderDetail(provider);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ret = null;
                }
            } catch (Exception ignored) {
            }

            RelyLog.showLogD(providerDetail.name + " = " + (null != ret ? ret.name : "null"));
        }
        return ret;
    }

    /**
     * Searches the package's own declared permissions and returns a new PermissionDetail for the
     * first one with a matching name, or null.
     */
    private static PermissionLoader.PermissionDetail queryPermissionInfo(Context context, PermissionLoader.PermissionDetail permissionDetail) {
        PermissionLoader.PermissionDetail ret = null;
        if (null != context && null != permissionDetail) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (null == packageManager) {
                    return ret;
                }
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (null == packageInfo) {
                    return ret;
                }
                PermissionInfo[] permissions = packageInfo.permissions;
                if (null == permissions) {
                    return ret;
                }
                boolean found = false;
                for (PermissionInfo permission : permissions) {
                    // The expected name is the receiver of equals here, so an installed entry with
                    // a null name is skipped, while a null expected name throws and the catch
                    // returns null.
                    if (permissionDetail.name.equals(permission.name)) {
                        ret = new PermissionLoader.PermissionDetail(permission);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ret = null;
                }
            } catch (Exception ignored) {
            }

            RelyLog.showLogD(permissionDetail.name + " = " + (null != ret ? ret.name : "null"));
        }
        return ret;
    }

    /**
     * Returns a new ServiceDetail built from the first installed service with the same name, or
     * null when none matches or the lookup throws.
     */
    private static ServiceLoader.ServiceDetail queryServiceInfo(Context context, ServiceLoader.ServiceDetail serviceDetail) {
        ServiceLoader.ServiceDetail ret = null;
        if (null != context && null != serviceDetail) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (null == packageManager) {
                    return ret;
                }
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
                if (null == packageInfo) {
                    return ret;
                }
                ServiceInfo[] services = packageInfo.services;
                if (null == services) {
                    return ret;
                }
                boolean found = false;
                for (ServiceInfo service : services) {
                    if (service.name.equals(serviceDetail.name)) {
                        ret = new ServiceLoader.ServiceDetail(service);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ret = null;
                }
            } catch (Exception ignored) {
            }

            RelyLog.showLogD(serviceDetail.name + " = " + (null != ret ? ret.name : "null"));
        }
        return ret;
    }

    /**
     * Receivers are returned as ActivityInfo; the first one whose name matches is wrapped in a new
     * ReceiverDetail, otherwise null is returned.
     */
    private static ReceiverLoader.ReceiverDetail queryReceiverInfo(Context context, ReceiverLoader.ReceiverDetail receiverDetail) {
        ReceiverLoader.ReceiverDetail ret = null;
        if (null != context && null != receiverDetail) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (null == packageManager) {
                    return ret;
                }
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
                if (null == packageInfo) {
                    return ret;
                }
                ActivityInfo[] receivers = packageInfo.receivers;
                if (null == receivers) {
                    return ret;
                }
                boolean found = false;
                for (ActivityInfo receiver : receivers) {
                    if (receiver.name.equals(receiverDetail.name)) {
                        ret = new ReceiverLoader.ReceiverDetail(receiver);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ret = null;
                }
            } catch (Exception ignored) {
            }

            RelyLog.showLogD(receiverDetail.name + " = " + (null != ret ? ret.name : "null"));
        }
        return ret;
    }

    /**
     * Returns the manifest meta-data value as a string. It returns null for an empty name, a
     * missing package manager, missing info or an empty meta-data bundle. It returns "" when any
     * step throws.
     */
    private static String readMetaData(Context context, String metaDataName) {
        String ret = null;
        if (null != context && !TextUtils.isEmpty(metaDataName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (null == packageManager) {
                    return ret;
                }
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (null == applicationInfo) {
                    return ret;
                }
                Bundle metaData = applicationInfo.metaData;
                if (null == metaData) {
                    return ret;
                }

                // This key is read with getInt and turned into decimal text, so an int value of 42
                // becomes "42"; an absent key gives "0".
                if ("com.google.android.gms.version".equals(metaDataName)) {
                    RelyLog.showLogI("metaDataName -> " + metaDataName);
                    ret = "" + metaData.getInt(metaDataName);
                } else {
                    // getString returns null for a missing key or a non-string value.
                    ret = metaData.getString(metaDataName);
                    // values of UNLOCK_ entries carry one leading character that is dropped here
                    if (metaDataName.startsWith("UNLOCK_")) {
                        // substring(1) on a null value throws, and the catch below then turns the
                        // result into "".
                        ret = ret.substring(1);
                    }
                }
            } catch (Exception ignored) {
                // An empty string here keeps failures apart from the null returned by the early
                // exits above.
                ret = "";
            }
            RelyLog.showLogD(metaDataName + " = " + ret);
        }
        return ret;
    }

    /**
     * Logs this package's requested permissions and its components using five separate queries. It
     * returns true only when all of them finish without an exception; a null PackageInfo skips
     * that group but still counts as success.
     */
    private boolean logPackageInfos(Context context) {
        boolean state = false;
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (null == packageManager) {
                    return state;
                }

                RelyLog.showLogD(TAG, "PackageManager -> " + packageManager.toString());

                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (null != packageInfo) {
                    logUserPermissions(packageInfo.requestedPermissions);
                }

                packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (null != packageInfo) {
                    logActivityInfos(packageInfo.activities);
                }

                packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
                if (null != packageInfo) {
                    logProviderInfos(packageInfo.providers);
                }

                packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
                if (null != packageInfo) {
                    logReceiverInfos(packageInfo.receivers);
                }

                packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
                if (null != packageInfo) {
                    logServiceInfos(packageInfo.services);
                }
                state = true;
            } catch (Exception ignored) {
            }
        }
        return state;
    }

    /**
     * Loads each non-empty class name with Class.forName, which also runs the class's static
     * initializers. The first missing class stops the loop and leaves false. An empty array, or
     * one that holds only empty names, gives true.
     */
    private boolean checkClassesExist(Context context, JarLoader.JarDetail jarDetail) {
        boolean ret = false;
        if (null != jarDetail) {
            try {
                String[] classNames = jarDetail.classNames;
                int size = classNames.length;
                for (int i = 0; i < size; i++) {
                    if (!TextUtils.isEmpty(classNames[i])) {
                        Class.forName(classNames[i]);
                    }
                }
                // Reached only when every non-empty name has loaded, so true means that all
                // classes are present.
                ret = true;
            } catch (ClassNotFoundException ignored) {
            }
        }
        return ret;
    }

    /**
     * Writes the count and then one line for each requested permission; a null array writes only
     * the first line.
     */
    private void logUserPermissions(String[] userPermissions) {
        RelyLog.showLogD(TAG, "dealUserPermissionInfo ");
        if (null != userPermissions) {
            RelyLog.showLogD(TAG, "Found " + userPermissions.length + " user-permission in the AndrodiManifest.xml");
            for (String info : userPermissions) {
                RelyLog.showLogD(TAG, "User-Permission -> name:" + info);
            }
        }
    }

    /**
     * Writes one line for each activity with its theme, orientation, export flag, config changes
     * and launch mode; a null array writes only the first line.
     */
    private void logActivityInfos(ActivityInfo[] activities) {
        RelyLog.showLogD(TAG, "dealActivityInfo ");
        if (null != activities) {
            RelyLog.showLogD(TAG, "Found " + activities.length + " activity in the AndrodiManifest.xml");
            for (ActivityInfo info : activities) {
                RelyLog.showLogD(TAG, "Activity -> name:" + info.name + " theme:" + info.theme + " screenOrientation:" + info.screenOrientation + " exported:" + info.exported + " configChanges:" + info.configChanges + " launchMode:" + info.launchMode + " toString:" + info.toString());
            }
        }
    }

    /**
     * Writes one line for each provider with its export flag; a null array writes only the first
     * line.
     */
    private void logProviderInfos(ProviderInfo[] providers) {
        RelyLog.showLogD(TAG, "dealProviderInfo ");
        if (null != providers) {
            RelyLog.showLogD(TAG, "Found " + providers.length + " provider in the AndrodiManifest.xml");
            for (ProviderInfo info : providers) {
                RelyLog.showLogD(TAG, "Provider -> name:" + info.name + " exported:" + info.exported + " toString:" + info.toString());
            }
        }
    }

    /**
     * Writes one line for each receiver with its export flag; a null array writes only the first
     * line.
     */
    private void logReceiverInfos(ActivityInfo[] receivers) {
        RelyLog.showLogD(TAG, "dealReceiverInfo ");
        if (null != receivers) {
            RelyLog.showLogD(TAG, "Found " + receivers.length + " receiver in the AndrodiManifest.xml");
            for (ActivityInfo info : receivers) {
                RelyLog.showLogD(TAG, "Receiver -> name:" + info.name + " exported:" + info.exported + " toString:" + info.toString());
            }
        }
    }

    /**
     * Writes one line for each service with its name and toString only; a null array writes only
     * the first line.
     */
    private void logServiceInfos(ServiceInfo[] services) {
        RelyLog.showLogD(TAG, "dealServiceInfo ");
        if (null != services) {
            RelyLog.showLogD(TAG, "Found " + services.length + " service in the AndrodiManifest.xml");
            for (ServiceInfo info : services) {
                RelyLog.showLogD(TAG, "Service -> name:" + info.name + " toString:" + info.toString());
            }
        }
    }
}
