/*
 * Static helpers around com.xuexiang.xupdate check a downloaded file's MD5, report update errors
 * through LogUtil and start APK installation. Before use, each helper fills a missing verifier or
 * listener field on the object returned by b_2.a(). installApk checks the file through
 * DownloadEntity, asks a_2.b whether it can install, and on failure calls reportErrorMessage and
 * reportErrorCode, which both pass through reportError.
 */
package app.update;

import app.callback.FailureListener;
import app.common.CommonUtils;
import app.install.InstallListener;
import app.log.LogUtil;
import app.verify.Md5Verifier;

import android.content.Context;
import android.text.TextUtils;

import com.xuexiang.xupdate.b_2;
import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.entity.UpdateError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Objects;

public final class UpdateInstaller
{
    public static boolean apkVerified = false;
    
    /**
     * Returns true when expectedMd5 is null or empty, with no check made. Otherwise it returns
     * true only if the file's hex MD5 equals it ignoring case, so "AB12" matches "ab12". If
     * f(file) is false or hashing throws, fileMd5 stays empty and the comparison fails.
     */
    public static boolean verifyMd5(String expectedMd5, File file) {
        if (b_2.a().i == null) {
            b_2.a().i = new Md5Verifier(4);
        }
        Objects.requireNonNull(b_2.a().i);
        boolean isEmptyMd5 = TextUtils.isEmpty(expectedMd5);
        if (!isEmptyMd5) {
            String fileMd5 = "";
            if (com.xuexiang.xupdate.utils.b_2.f(file)) {
                InputStream inputStream = null;
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    inputStream = com.xuexiang.xupdate.utils.b_2.c(file);
                    // Reads in 8 KB chunks so a large APK is never held in memory at once.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        messageDigest.update(buffer, 0, len);
                    }
                    byte[] digest = messageDigest.digest();
                    fileMd5 = CommonUtils.toHexString(digest);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the stream is handed to the library helper whether
                    // hashing finished or threw.
                    com.xuexiang.xupdate.utils.b_2.a(inputStream);
                }
            }
            if (!expectedMd5.equalsIgnoreCase(fileMd5)) {
                return false;
            }
        }
        return true;
    }
    
    public static void reportErrorCode(int errorCode) {
        UpdateError error = new UpdateError(errorCode);
        reportError(error);
    }
    
    public static void reportErrorMessage(int errorCode, String message) {
        UpdateError error = new UpdateError(errorCode, message);
        reportError(error);
    }
    
    public static void reportError(UpdateError error) {
        if (b_2.a().k == null) {
            b_2.a().k = new FailureListener(3);
        }
        Objects.requireNonNull(b_2.a().k);
        // 6 is the error log level
        if (LogUtil.isLoggable(6)) {
            LogUtil.logger.log(6, LogUtil.tag, null, error);
        }
    }
    
    public static void installApk(Context context, File file, DownloadEntity downloadEntity) {
        LogUtil.log("开始安装apk文件, 文件路径:" + file.getAbsolutePath() + ", 下载信息:" + downloadEntity);
        if (b_2.a().j == null) {
            b_2.a().j = new InstallListener();
        }
        Objects.requireNonNull(b_2.a().j);
        boolean hasValidApk = false;
        // A null downloadEntity counts as a failed check.
        if (downloadEntity != null && downloadEntity.isApkFileValid(file)) {
            hasValidApk = true;
        }
        boolean canInstall = false;
        if (hasValidApk) {
            try {
                canInstall = com.xuexiang.xupdate.utils.a_2.b(context, file);
            } catch (IOException e) {
                reportErrorMessage(5000, "获取apk的路径出错！");
            }
        } else {
            reportErrorMessage(5000, "apk文件校验不通过！");
        }
        if (canInstall) {
            if (b_2.a().j == null) {
                b_2.a().j = new InstallListener();
            }
            Objects.requireNonNull(b_2.a().j);
        } else {
            // Runs whenever canInstall is false, so a failed check or an IOException reports
            // twice: once with a message, then once with code 5000 alone.
            reportErrorCode(5000);
        }
    }
}
