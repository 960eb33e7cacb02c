/*
 * Gathers device, network, locale, package and SDK-version values for request building, mostly
 * returning "" or -1 rather than throwing. The device identifiers are layered: getIMEI caches the
 * telephony result in shared preferences, and getUuId falls through IMEI, advertising id and
 * Android id in turn. The SDK-version helpers share the "NewestSdkVersion" preference:
 * putSdkVersionToSp stores the version read by reflection, and getSdkVersionOfSp reads it back
 * with the packaged constant as the default. isMainActivity compares an activity's class against
 * the launcher activity that getLauncherActivityName resolves.
 */
package com.belvilio.rely;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belvilio.UnlockSDK;
import com.belvilio.rely.util.ReflexUtil;
import com.belvilio.rely.util.SharedPreUtil;

import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.AdNetwork;

public class RelyUtil {

	public static String getModel() {
		String model = "";
		try {
			model = Build.MODEL;
			// Spaces are stripped so the model is a single token, e.g. "Model X 2" becomes
			// "ModelX2".
			model = model.replaceAll(" ", "");
		} catch (Exception e) {
			e.printStackTrace();
			model = "";
		}
		return model;
	}

	public static String getIMEI(Context ctx) {
		String localImei = SharedPreUtil.getString(ctx, "AdjustIMEI", "notexist");
		// "notexist" is the default that marks a missing preference; whatever telephony returns,
		// including "" or an "Error ..." string, is then stored, so later calls reuse it and never
		// query telephony again.
		if (localImei.contains("notexist")) {
			localImei = getTelephonyImei(ctx);
			SharedPreUtil.putString(ctx, "AdjustIMEI", localImei);
		}
		// The log line queries telephony a second time on every call, independent of the cached
		// value.
		RelyLog.showLogD("IMEI sp_adjust_imei = [" + localImei + "] telephony_imei = [" + getTelephonyImei(ctx) + "]");
		return localImei;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static String getTelephonyImei(Context ctx) {
		String imei = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			// The platform refuses the device id without READ_PHONE_STATE (and to apps from Android 10).
			imei = "Error " + e.toString();
		}
		// A null device id becomes "", which getUuId treats as missing.
		return imei == null ? "" : imei;
	}

	public static String getGoogleAdId(Context ctx) {
		// Google Play services are not here: the ads stand-in gives the install's advertising id.
		return AdNetwork.getAdvertisingId(ctx);
	}

	@SuppressLint("NewApi")
	public static String getLocaleScript() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Locale.getScript exists only from API 21, hence the version check and the empty
			// result below it.
			return Locale.getDefault().getScript();
		} else {
			return "";
		}
	}

	public static String getOsVersion() {
		String osVersion = "";
		try {
			osVersion = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return osVersion;
	}

	public static String getUuId(Context ctx) {
		String uuid = getIMEI(ctx);
		// "Error" matches the prefix getTelephonyImei writes when the device-id call throws, so a
		// failed lookup falls back like an empty one.
		if (TextUtils.isEmpty(uuid) || uuid.contains("Error")) {
			uuid = getGoogleAdId(ctx);
			if (TextUtils.isEmpty(uuid)) {
				uuid = getAndroidId(ctx);
				if (TextUtils.isEmpty(uuid)) {
					RelyLog.showLogE("getUuId error");
					uuid = "";
				} else {
					RelyLog.showLogD("getUuId androidId = " + uuid);
				}
			} else {
				RelyLog.showLogD("getUuId googleAdId = " + uuid);
			}
		} else {
			RelyLog.showLogD("getUuId imei = " + uuid);
		}
		return uuid;
	}

	public static String getNetworkName(Context ctx) {
		String netWorkName = "";
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			// A null active network throws here and is swallowed by the catch below, leaving "".
			if (info.isAvailable()) {
				switch (info.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					// 移动网络统一记为4G
					netWorkName = "4G";
					break;
				case ConnectivityManager.TYPE_WIFI:
					netWorkName = "wifi";
					break;
				default:
					// Any other transport is reported with its numeric type, e.g. "Other network
					// 9".
					netWorkName = "Other network " + info.getType();
					break;
				}
			} else {
				netWorkName = "";
			}
		} catch (Exception e) {
		}
		return netWorkName;
	}

	public static String getMac() {

		String mac = "";
		String str = "";
		InputStreamReader ir = null;
		LineNumberReader input = null;
		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);

			// str starts as "", so the loop reads one line; a non-null line is kept, and a null
			// line ends the loop on the next pass, so at most one line is used.
			while (true) {
				if (str == null) {
					break;
				}
				str = input.readLine();
				if (str != null) {
					mac = str.trim();// 去空格
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(ir);
			closeQuietly(input);
		}
		if (TextUtils.isEmpty(mac)) {
			try {

				// The eth0 fallback is uppercased and cut to 17 characters, the length of six
				// two-digit hex groups with colons; a missing file or shorter content throws and
				// leaves mac as "".
				mac = readFileToString("/sys/class/net/eth0/address").toUpperCase(Locale.getDefault()).substring(0, 17);
			} catch (Exception e) {
			}
		}

		return mac;
	}

	private static String readAll(Reader rd) throws Exception {
		StringBuilder sb = new StringBuilder();
		int cp;
		char[] buffer = new char[4096];
		// read returns -1 at end of stream, which ends the loop; each chunk of up to 4096 chars is
		// appended in order.
		cp = rd.read(buffer);
		while (cp >= 0) {
			sb.append(buffer, 0, cp);
			cp = rd.read(buffer);
		}
		return sb.toString();
	}

	private static String readFileToString(final String filePath) throws Exception {
		FileReader fileReader = new FileReader(filePath);
		String text = readAll(fileReader);
		closeQuietly(fileReader);

		return text;
	}

	private static void closeQuietly(final Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (final IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public static int getGameVersionCode(Context context) {
		// -1 is returned when the package manager cannot find this app's own package.
		int versionCode = -1;

		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return versionCode;
	}

	public static String getGameVersionName(Context context) {
		String versionName = "";

		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return versionName;
	}

	public static boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		// Names of all installed packages are collected and then searched linearly for an exact
		// match.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

	private static String getLauncherActivityName(Context ctx) {
		String launcherActivityName = "";
		if (ctx == null) {
			return launcherActivityName;
		}
		PackageManager pManager = ctx.getPackageManager();
		String pckName = ctx.getPackageName();
		// Only MAIN/LAUNCHER activities of this app's own package are queried; the first match's
		// class name is used and the rest are ignored.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(pckName);
		List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(intent, 0);
		// 程序名
		String className = "";
		// 包名
		String packName = "";
		// 入口类名，即入口activity
		String launcherActivity = "";
		if (!resolveInfos.isEmpty()) {
			for (ResolveInfo info : resolveInfos) {
				className = info.loadLabel(pManager).toString();
				packName = info.activityInfo.packageName;
				launcherActivity = info.activityInfo.name;
				RelyLog.showLogD(
						"getMainActivityClassForQueryIntent -> resolveInfos.size = " + resolveInfos.size() + " 程序名：" + className + " 包名:" + packName + " 入口类名：" + launcherActivity);
				launcherActivityName = launcherActivity;
				break;
			}
		}
		return launcherActivityName;
	}

	public static boolean isMainActivity(Activity activity) {
		boolean isMain = false;
		if (activity == null) {
			return false;
		}
		String className = activity.getClass().getName();
		if (TextUtils.isEmpty(className)) {
			return false;
		}
		String launcherActivityName = RelyUtil.getLauncherActivityName(activity);

		// The runtime class name must equal the launcher's activity name exactly; "" from the
		// lookup never matches a non-empty class name.
		if (className.equals(launcherActivityName)) {
			isMain = true;
		} else {
			isMain = false;
		}
		return isMain;
	}

	/**
	 * 从SP读取SDK的内部版本号，默认为打包时的版本号
	 */
	public static int getSdkVersionOfSp(Context context) {
		// With nothing stored yet, the default equals the packaged version.
		int sdkVersion = SharedPreUtil.getInt(context, "NewestSdkVersion", getPackageSdkVersion());
		RelyLog.showLogD("getSdkVersionOfSp = " + sdkVersion);
		return sdkVersion;
	}

	/**
	 * 将当前SDK的内部版本号写入SP
	 */
	public static void putSdkVersionToSp(Context context) {
		int sdkVersion = getSdkVersion(context);
		RelyLog.showLogI("putSdkVersion SDK_VERSION = " + sdkVersion);
		SharedPreUtil.putInt(context, "NewestSdkVersion", sdkVersion);
	}

	/**
	 * 获取当前SDK的内部版本号，失败时使用打包时的版本号
	 */
	public static int getSdkVersion(Context context) {
		int sdkVersion = -1;
		try {
			// The field is read by class name at run time, so any reflection failure falls back to
			// the version compiled into the package.
			sdkVersion = ReflexUtil.getInt("com.belvilio.sdk.Unlock", "SDK_VERSION");
			RelyLog.showLogI("SDK_VERSION = " + sdkVersion);
		} catch (Exception e) {
			e.printStackTrace();
			sdkVersion = UnlockSDK.SDK_VERSION_PACKAGE;
			RelyLog.showLogI("SDK_VERSION_PACKAGE = " + sdkVersion);
		}
		return sdkVersion;
	}

	/**
	 * 获取打包时SDK的内部版本号
	 */
	public static int getPackageSdkVersion() {
		int sdkVersion = UnlockSDK.SDK_VERSION_PACKAGE;
		RelyLog.showLogD("getPackageSdkVersion = " + sdkVersion);
		return sdkVersion;
	}

	public static String getSystemLanguageCode() {
		String systemLanguageCode = "en";
		String systemLanguage = Locale.getDefault().getLanguage();
		if (!TextUtils.isEmpty(systemLanguage)) {
			systemLanguageCode = systemLanguage;
			String systemLocaleScript = RelyUtil.getLocaleScript();
			if (!TextUtils.isEmpty(systemLocaleScript)) {
				// A script is appended after a hyphen, e.g. language "sr" with script "Latn" gives
				// "sr-Latn"; "en" is kept only when the language is empty.
				systemLanguageCode = systemLanguageCode + "-" + systemLocaleScript;
			}
		}
		return systemLanguageCode;
	}

	public static boolean isPackageSdkVersionGreaterThanSdkVersion(Context context) {
		// True only when the packaged version exceeds the stored one, e.g. 12 over 10; with
		// nothing stored both sides are equal, so the result is false.
		return getPackageSdkVersion() > getSdkVersionOfSp(context);
	}

	/**
	 * 获取游戏的targetSdkVersion
	 */
	public static int getGameTargetSdkVersion(Context context) {
		int sdkVersion = context.getApplicationInfo().targetSdkVersion;
		RelyLog.showLogD("getGameTargetSdkVersion -> sdkVersion = " + sdkVersion);
		return sdkVersion;
	}
}
