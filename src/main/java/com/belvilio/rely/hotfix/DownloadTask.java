/*
 * Downloads a hotfix file over HTTP and accepts it only when a token derived from the file matches
 * the token supplied by the caller. startDownload runs download synchronously on the calling
 * thread. download streams the body into a private temp file, checks the token, and then passes
 * the target, backup and temp names to FileIOUtil.writePrivateFileSwap. Every outcome is reported
 * through DownloadFileCallback, and fileSize and downloadStarted keep what the 200 response
 * carried.
 */
package com.belvilio.rely.hotfix;

import android.content.Context;
import android.os.Environment;

import com.belvilio.rely.GameConfig;
import com.belvilio.rely.RelyLog;
import com.belvilio.rely.util.Base64;
import com.belvilio.rely.util.FileIOUtil;
import com.belvilio.rely.util.MD5Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {

    private final String logTag = "down2";

    /**
     * Both callbacks run on the thread that called startDownload, inside download. fileName is the
     * target private name given to the constructor.
     */
    public interface DownloadFileCallback {
        void downloadSuccess(final String fileName, final long file_size);

        void downloadError(final String fileName, final String msg);
    }

    private Context context;

    private String url;
    private String token;
    private String fileName;
    /**
     * Taken from Content-Length on a 200 response. HttpURLConnection gives -1 when the length is
     * unknown, which also makes the cached-file length check below fail.
     */
    private long fileSize = 0;

    /**
     * Set only after a 200 response and never cleared, so an instance downloads at most once. A
     * non-200 answer or an exception before the status code leaves it false, and another call can
     * try again.
     */
    private boolean downloadStarted = false;

    private DownloadFileCallback callback;

    public DownloadTask(Context context, String url, String token, String fileName, DownloadFileCallback callback) {
        this.context = context;
        this.url = url;
        this.token = token;
        this.fileName = fileName;
        this.callback = callback;
    }

    /**
     * Returns true only when the target ends up verified, either already cached or freshly swapped
     * in. Every other path calls downloadError and returns false, and the finally block always
     * disconnects.
     */
    private boolean download() {
        HttpURLConnection connection = null;
        try {
            URL downloadUrl = new URL(url);
            RelyLog.showLogI("URL = " + url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(60000);
            connection.setAllowUserInteraction(true);

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                downloadStarted = true;
                fileSize = connection.getContentLength();
                RelyLog.showLogI("fileSize = " + fileSize);
                // A cached target is accepted without reading the body only if its length equals
                // Content-Length and its token, built the same way as below, matches.
                File file_cache = FileIOUtil.readPrivateFileCache(context, fileName);
                // 文件已下载完成
                if (file_cache != null && file_cache.exists() && fileSize == file_cache.length()
                        && MD5Util.md5encode(Base64.encode((DecodUtil.decodAPKMD5(file_cache) + GameConfig.UNLOCK_GAME_CLIENT_SECRET).getBytes())).equals(token.trim())) {
                    RelyLog.showLogI(logTag, "文件存在,已下载完成");
                    callback.downloadSuccess(fileName, fileSize);
                    return true;
                }
                RelyLog.showLogI(logTag, "downloadFile -> fileName = " + fileName);
                // The body goes to the fixed private name unlock_hotfix_temp, so the token is
                // checked before the real target is replaced.
                BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream(), 100 * 1024);
                boolean isWriteFile = FileIOUtil.writePrivateFile(context,
                        "unlock_hotfix_temp", bufferedInputStream);
                if (isWriteFile) {
                    RelyLog.showLogD(logTag, "downloadSuccess -> isWriteFile = " + isWriteFile);
                    File temp_file = new File(context.getFilesDir(), "unlock_hotfix_temp");
                    // A copy of the temp file is placed in the public Download folder. The result
                    // of that copy is only logged and does not affect success.
                    File save_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator + "Download", "unlock_hotfix_temp");
                    boolean copyFile = FileIOUtil.copyFile(temp_file, save_file);
                    RelyLog.showLogD(logTag, "Download -> copyFile = " + copyFile);
                    String apkMd5 = DecodUtil.decodAPKMD5(temp_file);
                    RelyLog.showLogD(logTag, "decodAPKMD5 = [" + apkMd5 + "]");
                    // The expected token is the MD5 of the Base64 of the decoded APK MD5 plus the
                    // client secret. The supplied token is trimmed before the comparison, and a
                    // null token throws here and ends in the catch as a downloadError.
                    String data = Base64.encode((apkMd5 + GameConfig.UNLOCK_GAME_CLIENT_SECRET).getBytes());
                    String md5Token = MD5Util.md5encode(data);
                    RelyLog.showLogD(logTag, "Token md5 = [" + md5Token + "]");
                    if (!md5Token.equals(token.trim())) {
                        callback.downloadError(fileName, "下载失败 Token检验异常");
                        return false;
                    }
                    // The temp file replaces fileName only after verification, with
                    // unlock_hotfix_backup named in the swap.
                    boolean writeSwap = FileIOUtil.writePrivateFileSwap(context,
                            fileName, "unlock_hotfix_backup", "unlock_hotfix_temp");
                    if (writeSwap) {
                        callback.downloadSuccess(fileName, fileSize);
                        return true;
                    } else {
                        callback.downloadError(fileName, "下载失败 私有交换异常");
                        return false;
                    }
                } else {
                    callback.downloadError(fileName, "下载失败 down写入私有异常");
                    return false;
                }
            }
        } catch (Exception e) {
            callback.downloadError(fileName, "下载失败 Exception = " + e.toString());
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only when the response code is not 200.
        callback.downloadError(fileName,
                "未知异常");
        return false;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isStartDownload() {
        return downloadStarted;
    }

    /**
     * Returns false without any callback when an earlier call already received a 200.
     */
    public boolean startDownload() {
        if (isStartDownload()) {
            return false;
        } else {
            RelyLog.showLogI(logTag, "startDownload = true");
            return download();
        }
    }
}
