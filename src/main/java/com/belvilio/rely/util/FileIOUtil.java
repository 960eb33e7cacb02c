/*
 * Copies, moves and deletes files between the app's assets, its private files directory, its cache
 * and arbitrary paths. All byte copying goes through copyStream, which closes both streams
 * whatever happens and returns false on any I/O error. Callers treat that false as failure, and
 * some of them then delete the partly written target. Private-file methods go through
 * Context.openFileInput, openFileOutput and deleteFile, so their names are relative to the app's
 * files directory. writePrivateFileSwap chains writePrivateFileCover moves: dex to backup, then
 * temp to dex, restoring the backup if the second move fails.
 */
package com.belvilio.rely.util;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.rely.RelyConfig;
import com.belvilio.rely.RelyLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * 文件 工具类
 */
public class FileIOUtil {
    private static final String LOG_TAG = "FileIOUtil";

    /**
     * 拷贝 Assets 文件(目标文件不存在时)
     *
     * @param inContext  -> 上下文 参数
     * @param in_file    -> 输入文件
     * @param directFile -> 输出目录
     * @return
     * @throws IOException
     * @throws NullPointerException
     */
    private static File copyAssetIfMissing(Context inContext, String in_file, File directFile)
            throws IOException, NullPointerException {
        // 创建 输出 目录
        if (directFile != null) {
            // mkdir creates only the last path level and its result is ignored; a missing parent
            // shows up later as the FileNotFoundException from FileOutputStream.
            if (!directFile.exists()) {
                directFile.mkdir();
            }
        } else {
            // With no directory given, the target is an "unlocksdk" folder under getFilesDir(). A
            // null inContext throws NullPointerException here, which the method declares.
            directFile = new File(inContext.getFilesDir(), "unlocksdk");
            directFile.mkdir();
        }
        // 拷贝
        String filename = in_file;
        // With "a/b.txt" this gives "/b.txt"; new File(dir, "/b.txt") still resolves to dir/b.txt,
        // so the leading separator does no harm.
        int finalSeparator = filename.lastIndexOf(File.separator);
        // A name with no separator (index -1) is used whole.
        if (finalSeparator != -1) {
            filename = filename.substring(finalSeparator);
        }
        File to = new File(directFile, filename);
        // An existing copy is never refreshed, so a changed asset only reaches the target after
        // the old file is removed.
        if (!to.exists()) {
            // A missing asset throws IOException here, before any target file is created.
            InputStream from = inContext.getAssets().open(in_file);
            OutputStream out;
            try {
                // If the target cannot be opened, the asset stream is closed before rethrowing, so
                // it is not left open.
                out = new FileOutputStream(to);
            } catch (FileNotFoundException e) {
                closeQuietly(from);
                throw e;
            }
            // copyStream closes both streams, so the two close calls below act on streams that are
            // already closed. A failed copy leaves no partial file behind.
            if (!copyStream(from, out)) {
                to.delete();
                throw new IOException("copy " + in_file + " failed");
            }
            from.close();
            out.close();
        }

        // The same File is returned whether it was just copied or already existed.
        return to;
    }


    /**
     * Accepts null and reports a close failure without throwing, so cleanup in catch or finally
     * blocks cannot replace the original exception or result.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 输入 / 输出 流 程序
     *
     * @param in
     * @param out
     * @return
     */
    private static boolean copyStream(InputStream in, OutputStream out) {
        // Example: a 2500-byte stream is written in chunks of 1024, 1024 and 452 bytes before read
        // returns -1.
        byte[] buffer = new byte[1024];

        int readCount;
        try {
            while (true) {
                // read may fill less than the buffer; only readCount bytes are written, so the
                // last chunk is not padded.
                readCount = in.read(buffer);
                // 判断 文件结尾
                if (readCount == -1) {
                    break;
                }
                out.write(buffer, 0, readCount);
            }
            // The finally block still runs before the caller sees true, and close errors there do
            // not change the returned value.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Any read or write IOException becomes false; each caller decides whether to remove
            // the partial output.
            return false;
        } finally {
            // Every caller hands over both streams, which must not be used after this method
            // returns.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 拷贝 Assets 文件
     *
     * @param inContext
     * @param inAssetsFile
     * @param outPath
     * @return
     */
    public static String copyAsset(Context inContext, String inAssetsFile, File outPath) throws IOException {
        // Uses the same copy-if-missing steps as copyAssetIfMissing, but does not create outPath
        // and returns the absolute path as a String.
        String filename = inAssetsFile;
        int finalSeparator = filename.lastIndexOf(File.separator);
        if (finalSeparator != -1) {
            filename = filename.substring(finalSeparator);
        }

        File to = new File(outPath, filename);
        if (!to.exists()) {
            InputStream from = inContext.getAssets().open(inAssetsFile);
            OutputStream out;
            try {
                out = new FileOutputStream(to);
            } catch (FileNotFoundException e) {
                closeQuietly(from);
                throw e;
            }
            // The partly written file is deleted so that the next call does not mistake it for a
            // finished copy.
            if (!copyStream(from, out)) {
                to.delete();
                throw new IOException("copy " + inAssetsFile + " failed");
            }
            from.close();
            out.close();
        }

        return to.getAbsolutePath();
    }

    /**
     * 复制 文件夹 中的文件(包括子文件夹)
     *
     * @param inDirFile  -> 输入 文件路径
     * @param outDirFile -> 输出 文件路径
     */
    public static boolean copyDirFile(File inDirFile, File outDirFile) {
        // Stays false for an existing source that is neither a file nor a directory.
        boolean isCopyAllFile = false;

        RelyLog.showLogD(LOG_TAG, "copyDirFile() ");
        // 创建 输出 目录
        if (outDirFile != null) {
            if (outDirFile.exists() || outDirFile.mkdirs()) {

            } else {
                return false;
            }
        } else {
            RelyLog.showLogE(LOG_TAG, "copyDirFile() outDirFile = Null");
            return false;
        }

        // 拷贝资源文件
        if (inDirFile != null && inDirFile.exists()) {
            if (inDirFile.isDirectory()) {
                File[] files = inDirFile.listFiles();
                RelyLog.showLogD(LOG_TAG, "copyDirFile() copy dis file -> dir.length = " + files.length);
                // Set to true before the loop, so an empty directory counts as success. Any failed
                // entry flips it to false, but the loop goes on copying the rest.
                isCopyAllFile = true;
                for (File file : files) {
                    File destFile = new File(outDirFile, file.getName());
                    if (file.isDirectory()) {
                        // The recursive call is the left operand, so it still runs after an
                        // earlier failure has made isCopyAllFile false.
                        isCopyAllFile = copyDirFile(file, destFile) && isCopyAllFile;
                    } else if (copyFile(file, destFile)) {
                        RelyLog.showLogD(LOG_TAG, "copyDirFile() copy dis file -> FileName = "
                                + file.getName() + " isCopyAllFile = " + true);
                    } else {
                        RelyLog.showLogE(LOG_TAG, "copyDirFile() copy dis file -> FileName = "
                                + file.getName() + " isCopyAllFile = " + false);
                        isCopyAllFile = false;
                    }
                }
            } else if (inDirFile.isFile()) {
                // A single-file source is copied into outDirFile under its own name, so outDirFile
                // acts as a directory here, unlike the second argument of copyFile.
                File destFile = new File(outDirFile, inDirFile.getName());
                isCopyAllFile = copyFile(inDirFile, destFile);
            }
        } else {
            RelyLog.showLogE(LOG_TAG, "copyDirFile() inDirFile = Null | unExist");
            return false;
        }

        return isCopyAllFile;
    }

    /**
     * 复制 单独文件 -> 文件
     *
     * @param inDirFile[输入文件] -> file
     * @param outDirFile[输出文件] -> file
     * @return
     */
    public static boolean copyFile(File inDirFile, File outDirFile) {
        // outDirFile is the target file itself. An existing file is truncated by FileOutputStream.
        boolean isCopyFile = false;

        if (outDirFile == null) {
            return false;
        }

        // 拷贝资源文件
        if (inDirFile != null && inDirFile.exists()) {
            // A directory source leaves isCopyFile false.
            if (inDirFile.isFile()) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(inDirFile);
                    // If FileOutputStream throws, the catch closes the already open input stream;
                    // otherwise copyStream closes both.
                    isCopyFile = copyStream(in, new FileOutputStream(outDirFile));
                } catch (FileNotFoundException e) {
                    closeQuietly(in);
                    e.printStackTrace();
                }
            }
        } else {
            return false;
        }

        return isCopyFile;
    }

    /**
     * 删除 所有 私有文件
     *
     * @param inContext
     * @return
     */
    public static boolean deleteAllPrivateFile(Context inContext) {
        // Tries all three fixed private names whatever the earlier results. Context.deleteFile
        // returns false for a file that is absent, so the result is true only when all three
        // existed and were removed.
        boolean isComplete = false;
        boolean isDele_Dex = false;
        boolean isDele_Backup = false;
        boolean isDele_Temp = false;

        try {
            isDele_Dex = inContext.deleteFile("unlock_hotfix_dex");
            RelyLog.showLogI(LOG_TAG, "deleteAllPrivateFile -> unlock_hotfix_dex deleteFile = " + isDele_Dex);
            isDele_Backup = inContext.deleteFile("unlock_hotfix_backup");
            RelyLog.showLogI(LOG_TAG, "deleteAllPrivateFile -> unlock_hotfix_backup deleteFile = " + isDele_Backup);
            isDele_Temp = inContext.deleteFile("unlock_hotfix_temp");
            RelyLog.showLogI(LOG_TAG, "deleteAllPrivateFile -> unlock_hotfix_temp deleteFile = " + isDele_Temp);

            if (isDele_Dex && isDele_Backup && isDele_Temp) {
                isComplete = true;
            } else {
                isComplete = false;
            }
        } catch (Exception e) {
            RelyLog.showLogE(LOG_TAG, "writePrivateFile = " + e.toString());
            isComplete = false;
        }

        return isComplete;
    }

    /**
     * 删除 文件(递归删除)
     *
     * @param file
     * @return
     */
    public static boolean deleteDirFile(File file) {
        boolean isDelete = false;

        if (file == null) {
            return false;
        }

        // A missing file counts as already deleted here, while deleteFile(File) returns false for
        // it.
        if (!file.exists()) {
            return true;
        }

        // A plain file lists nothing (null) and is deleted below.
        File[] files = file.listFiles();
        // The results for the children are ignored. If any child remains, the directory delete
        // below fails, so false signals leftovers.
        for (File f : files != null ? files : new File[0]) {
            if (f.isDirectory()) {
                deleteDirFile(f);
            } else {
                f.delete();
            }
        }

        // The result reflects only the delete of the top-level file or directory.
        if (file.delete()) {
            isDelete = true;
        } else {
            isDelete = false;
        }

        return isDelete;
    }

    /**
     * 删除 文件
     *
     * @param inFile
     * @return
     */
    public static boolean deleteFile(File inFile) {
        // Returns false alike for null, for a missing file and for a failed delete.
        boolean isDelete = false;

        if (inFile != null && inFile.exists()) {
            isDelete = inFile.delete();
        }

        return isDelete;
    }


    /**
     * 删除 文件
     *
     * @param fileName
     * @return
     */
    public static boolean deleteFile(String fileName) {
        boolean isDelete = false;

        // Null or empty names return false. Other names are resolved by java.io.File rules, not
        // against the app's private directory.
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                isDelete = file.delete();
            }
        }

        return isDelete;
    }

    /**
     * 删除 私有文件
     *
     * @param fileName
     * @return
     */
    public static boolean deletePrivateFile(Context inContext, String fileName) {
        boolean isDelete = false;

        try {
            // Context.deleteFile throws IllegalArgumentException for a name containing a path
            // separator; like any exception, it becomes false.
            isDelete = inContext.deleteFile(fileName);
        } catch (Exception e) {
            RelyLog.showLogE(LOG_TAG, "writePrivateFile = " + e.toString());
            isDelete = false;
        }

        return isDelete;
    }

    /**
     * 读取 Assets 文件
     *
     * @param inContext
     * @param inAssetsFile
     * @param outPath
     * @return
     */
    public static File getAssetFile(Context inContext, String inAssetsFile, File outPath) throws IOException, NullPointerException {
        // Exposes copyAssetIfMissing unchanged, including creation of the target directory and the
        // default folder.
        return copyAssetIfMissing(inContext, inAssetsFile, outPath);
    }

    /**
     * 获取 Hotfix Dex FileName
     *
     * @param inContext
     * @return
     */
    public static String getHotfix_Dex_FileName(Context inContext) {
        // inContext is not used. The name comes from a fixed string, so it is the same on every
        // call.
        String fileName = MessageDigestHelper.MD5_DIGEST_HEX("unlock_hotfix_dex");

        RelyLog.showLogI(LOG_TAG, "getHotfix_Dex_FileName = " + fileName);
        return fileName;
    }

    /**
     * 获取 Hotfix Dex FileParentPath
     *
     * @param inContext
     * @return
     */
    public static String getHotfix_Dex_FileParentPath(Context inContext) {
        // The package-name digest is appended straight after RelyConfig._HOTFIXFILE_PATH, with no
        // separator added between them.
        String fileName = RelyConfig._HOTFIXFILE_PATH + MessageDigestHelper
                .MD5_DIGEST_HEX(inContext.getApplicationInfo().packageName);

        RelyLog.showLogI(LOG_TAG, "getHotfix_Dex_FileParentPath = " + fileName);
        return fileName;
    }

    /**
     * 获取 Hotfix Down FileName
     *
     * @param inContext
     * @return
     */
    public static String getHotfix_Down_FileName(Context inContext) {
        // 获取 动态更新文件 名称
        String downHotfixFileName = MessageDigestHelper.MD5_DIGEST_HEX("unlock_hotfix_down");
        // Uses the same scheme as the dex name with a different fixed string, so the two names
        // differ.
        RelyLog.showLogI(LOG_TAG, "getHotfix_Down_FileName = " + downHotfixFileName);

        return downHotfixFileName;
    }

    /**
     * 获取 Hotfix Down FileParentPath
     *
     * @param inContext
     * @return
     */
    public static String getHotfix_Down_FileParentPath(Context inContext) {
        // Built exactly like getHotfix_Dex_FileParentPath, so the downloaded file and the dex
        // share one parent path.
        String fileName = RelyConfig._HOTFIXFILE_PATH + MessageDigestHelper
                .MD5_DIGEST_HEX(inContext.getApplicationInfo().packageName);

        RelyLog.showLogI(LOG_TAG, "getHotfix_Down_FileParentPath = " + fileName);
        return fileName;
    }

    /**
     * 读取 私有文件
     *
     * @param inFileName
     * @return
     */
    public static File readPrivateFile(Context inContext, String inFileName, String outFilePath) {
        // Copies the private file inFileName to outFilePath and returns that File, or null on any
        // failure.
        File outFile = null;
        InputStream is = null;

        try {
            outFile = new File(outFilePath);
            is = inContext.openFileInput(inFileName);
            // The output is opened after the input, so if this throws, only the input needs
            // closing in the catch.
            FileOutputStream out = new FileOutputStream(outFile);

            boolean complete = copyStream(is, out);
            if (!complete) {
                // When the copy fails, the caller gets null instead of the File.
                outFile = null;
            }
        } catch (Exception e) {
            RelyLog.showLogE(LOG_TAG, "readPrivateFile = " + e.toString());
            // Only the input stream is closed here, because the exceptions come from the open
            // steps, before copyStream has taken over the streams.
            closeQuietly(is);
            outFile = null;
        }

        return outFile;
    }

    /**
     * 读取 私有文件 到 缓存
     *
     * @param inFileName
     * @return
     */
    public static File readPrivateFileCache(Context inContext, String inFileName) {
        File outFile = null;
        InputStream is = null;

        try {
            // "abc" becomes cacheDir/abc.jar; an earlier copy with that name is overwritten on
            // each call.
            outFile = new File(inContext.getCacheDir(), inFileName + ".jar");
            is = inContext.openFileInput(inFileName);
            // If the cache file cannot be opened, the catch closes the input stream and returns
            // null.
            FileOutputStream out = new FileOutputStream(outFile);

            boolean complete = copyStream(is, out);
            if (!complete) {
                outFile = null;
            }
        } catch (Exception e) {
            RelyLog.showLogE(LOG_TAG, "readPrivateFile  err = " + e.toString());
            closeQuietly(is);
            outFile = null;
        }

        return outFile;
    }

    /**
     * 读取 私有文件
     *
     * @param inFileName
     * @return
     */
    public static InputStream readPrivateFileInputStream(Context inContext, String inFileName) {
        FileInputStream fips = null;
        try {
            // Returns null for a missing file, and the caller owns any stream that is returned.
            // writePrivateFileCover relies on this null to produce its exception code.
            fips = inContext.openFileInput(inFileName);
        } catch (FileNotFoundException e) {
            // file not found
            e.printStackTrace();
            fips = null;
        }

        return fips;
    }

    /**
     * 小文件配合replace达到文本文件小内容的替换
     *
     * @param inFile
     * @param oldWord
     * @param newWord
     * @param outFile
     * @return
     */
    public static boolean replaceMiniFileContent(File inFile, String oldWord, String newWord, File outFile) {
        // The whole file is read into memory and rewritten, so this suits only small text files.
        boolean isComplete = false;
        if (inFile != null && inFile.exists()) {
            if (outFile == null) {
                RelyLog.showLogE(LOG_TAG, "replaceFileContent() out_file = Null | unExist");
                return isComplete;
            }

            // 删除 已存在的 输出文件
            if (outFile.exists()) {
                // Any earlier output is deleted first, so if reading fails below, no output file
                // remains.
                outFile.delete();
            }
            File outFileDir = outFile.getParentFile();
            outFileDir.mkdirs();

            // A null oldWord becomes "", and replace("", x) inserts x before each char and at the
            // end: "ab" with x="X" gives "XaXbX". Two nulls copy the text unchanged.
            if (oldWord == null) {
                oldWord = "";
            }

            if (newWord == null) {
                newWord = "";
            }

            FileInputStream in = null;
            byte[] buffer = null;
            String fileContent = null;
            try {
                // The buffer is sized from the file length, cast to int.
                buffer = new byte[(int) inFile.length()];
                in = new FileInputStream(inFile);

                in.read(buffer);
                in.close();
                // Decoded with the platform default charset, which PrintWriter(File) also uses for
                // writing, so unchanged text is written back with the same encoding.
                fileContent = new String(buffer);
                // Replaces every literal occurrence, not a regex: "a.b.a" with "a"→"x" gives
                // "x.b.x".
                String replacedContent = fileContent.replace(oldWord, newWord);

                PrintWriter out = new PrintWriter(outFile);
                out.write(replacedContent.toCharArray());
                out.flush();
                out.close();
                // Set only after the write, flush and close calls have run without an exception.
                isComplete = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            RelyLog.showLogE(LOG_TAG, "replaceFileContent() in_file = Null | unExist");
        }

        return isComplete;
    }

    /**
     * 输入 / 输出 流 程序
     *
     * @param in
     * @param out
     * @return
     */
    public static boolean writeFile(InputStream in, File out) {

        try {
            // FileOutputStream truncates an existing file. On an open failure the caller's stream
            // is still closed, so this method always takes ownership of in.
            return copyStream(in, new FileOutputStream(out));
        } catch (FileNotFoundException e) {
            closeQuietly(in);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 写入 私有文件
     *
     * @param inContext
     * @param inFileName
     * @param outFilePath
     */
    public static void writePrivateFile(Context inContext, String inFileName, String outFilePath) {
        // Moves the file at outFilePath into private storage as inFileName.
        try {
            // The source is opened before the old private file is deleted, so a missing source
            // throws here and leaves the existing private file in place.
            FileInputStream in = new FileInputStream(outFilePath);
            deletePrivateFile(inContext, inFileName);
            FileOutputStream out = inContext.openFileOutput(inFileName, Context.MODE_PRIVATE);
            // The source is deleted only once it is copied.
            if (copyStream(in, out)) {
                deleteFile(outFilePath);
            }
        } catch (Exception e) {
            RelyLog.showLogE(LOG_TAG, "writePrivateFile = " + e.toString());
        }
    }

    /**
     * 写入 私有文件
     *
     * @param inContext
     * @param inFileName
     * @param in
     * @return 是否 写入成功
     */
    public static boolean writePrivateFile(Context inContext, String inFileName, InputStream in) {
        // The caller's stream is closed by copyStream once the copy runs.
        boolean isComplete = false;
        try {
            // Any existing private file of that name is removed before it is rewritten.
            deletePrivateFile(inContext, inFileName);
            FileOutputStream out = inContext.openFileOutput(inFileName, Context.MODE_PRIVATE);
            RelyLog.showLogD(LOG_TAG, "writePrivateFile = " + inContext.getFilesDir() + File.separator + inFileName);

            isComplete = copyStream(in, out);
        } catch (Exception e) {
            RelyLog.showLogE(LOG_TAG, "writePrivateFile = " + e.toString());
            isComplete = false;
        }

        return isComplete;
    }

    /**
     * 写入 私有文件
     *
     * @param inContext
     * @param inFileName
     * @param outFileName
     * @return 1 成功, 0 拷贝失败, 2 异常
     */
    public static int writePrivateFileCover(Context inContext, String inFileName, String outFileName) {
        // Moves private file inFileName to outFileName. The source is removed only after a full
        // copy, and a failed target is removed in every failure case.
        int result = 0;

        try {
            // The target is deleted before the source is even opened, so an older outFileName is
            // lost whatever happens next.
            deletePrivateFile(inContext, outFileName);
            // A missing source yields null here, and copyStream then throws NullPointerException
            // on in.read. That is not an IOException, so it reaches the catch below and the method
            // returns 2, not 0.
            InputStream in = readPrivateFileInputStream(inContext, inFileName);
            FileOutputStream out = inContext.openFileOutput(outFileName, Context.MODE_PRIVATE);

            if (copyStream(in, out)) {
                // Deleting the source after a successful copy is what makes this a move rather
                // than a copy.
                boolean deleted = deletePrivateFile(inContext, inFileName);
                RelyLog.showLogI(LOG_TAG, outFileName + " copy = success");
                RelyLog.showLogI(LOG_TAG, inFileName + " delete = " + deleted);

                result = 1;
            } else {
                // A failed copy leaves the source untouched and removes the partial target.
                boolean deleted = deletePrivateFile(inContext, outFileName);
                RelyLog.showLogI(LOG_TAG, outFileName + " delete = " + deleted);

                result = 0;
            }
        } catch (Exception e) {
            RelyLog.showLogE(LOG_TAG, "writePrivateFileSwap FileNotFoundException = " + e.toString());
            // The exception path also removes the target, whether it is partial or just created
            // empty.
            boolean deleted = deletePrivateFile(inContext, outFileName);
            RelyLog.showLogE(LOG_TAG, outFileName + " delete = " + deleted);

            result = 2;
        }

        return result;
    }

    /**
     * 写入 私有文件   dex -> backup, temp -> dex
     *
     * @param inContext
     * @param dexName
     * @param backupName
     * @param tempName
     * @return 是否 写入成功
     */
    public static boolean writePrivateFileSwap(Context inContext, String dexName, String backupName, String tempName) {
        // The three names are private files; after success, dexName holds temp's content,
        // backupName holds the old dex and tempName is gone.
        boolean isComplete = false;

        // Codes from writePrivateFileCover: 1 moved, 0 copy failed, 2 exception (which includes a
        // missing dex).
        int backup = writePrivateFileCover(inContext, dexName, backupName);
        if (backup == 1) {
            RelyLog.showLogD(LOG_TAG, "writePrivateFileSwap : Dex -> Backup success");
            // The dex was already moved away, so this fills dexName from temp.
            int insert = writePrivateFileCover(inContext, tempName, dexName);
            if (insert == 1) {
                RelyLog.showLogD(LOG_TAG, "writePrivateFileSwap : Temp -> Dex success");
                isComplete = true;
            } else {
                RelyLog.showLogE(LOG_TAG, "writePrivateFileSwap : Temp -> Dex fail");
                // The dex that was moved to backup is put back.
                writePrivateFileCover(inContext, backupName, dexName);
                isComplete = false;
            }
        } else if (backup == 2) {
            RelyLog.showLogE(LOG_TAG, "writePrivateFileSwap : Dex -> Backup fail");

            // Code 2 is also what a missing dex produces, so this branch installs temp with no
            // backup. Any dex still present is deleted first by writePrivateFileCover.
            int insert = writePrivateFileCover(inContext, tempName, dexName);
            if (insert == 1) {
                RelyLog.showLogD(LOG_TAG, "writePrivateFileSwap : Temp -> Dex success");
                isComplete = true;
            } else {
                RelyLog.showLogE(LOG_TAG, "writePrivateFileSwap : Temp -> Dex fail");
                isComplete = false;
            }
        } else {
            // With code 0 the partial backup was already removed and the dex stays where it was;
            // temp is left as it is.
            RelyLog.showLogE(LOG_TAG, "writePrivateFileSwap : Dex -> Backup fail");
            isComplete = false;
        }

        return isComplete;
    }
}
