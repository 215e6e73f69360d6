/*
 * Static helpers for screens: formatting play times, comparing dotted version names, converting dp
 * to px, reading URL parts and naming resource and member types. They also gate actions behind
 * login and start the login, download and web pages. Login state is read from the application
 * instance each time it is needed. startDownload runs checkLogin first, which may itself open the
 * login page.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.DownloadResActivity;
import com.am1105.ryzs.activity.LoginActivity;
import com.am1105.ryzs.activity.ReLoginActivity;
import com.am1105.ryzs.bean.ZhiShiItemBean;

import androidx.core.app.ActivityCompat;
import app.util3.StringUtils;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.WebViewActivity;

public class AppUtils{

  /*
   * 时间格式化
   */
  public static String formatDuration(long time){
    // Splits milliseconds into whole hours, minutes within the hour and seconds within the minute;
    // 3725000 ms gives 1 h, 2 m, 5 s.
    long h = time / 1000 / 3600;
    long m = time / 1000 % 3600 / 60;
    long s = time / 1000 % 60;
    String hh = h + "";
    if (h < 10) {
      hh = "0" + hh;
    }
    String mm = m + "";
    // Minutes get a leading zero only when hours are shown, so 65000 ms gives "1:05" while 3725000
    // ms gives "01:02:05".
    if (m < 10 && h > 0) {
      mm = "0" + mm;
    }
    String ss = s + "";
    if (s < 10) {
      ss = "0" + ss;
    }
    if (h > 0) {
      return hh + ":" + mm + ":" + ss;
    } else {
      return mm + ":" + ss;
    }
  }

  public static boolean checkLogin(BaseActivity pActivity){
    // When logged out, shows a tip and opens a login page, then returns the status read again
    // afterwards.
    if (!MainApplication.instance.isLoggedIn()) {
      pActivity.J(R.string.no_login_tip);
      startLoginPage(pActivity);
    }
    return MainApplication.instance.isLoggedIn();
  }

  /**
   * Compares the first three dot-separated parts as numbers, major first; "1.10.0" against "1.9.5"
   * is newer because 10 > 9, and equal versions are not. A part that is missing or not a number
   * ends the comparison with whatever result it had reached, false if none.
   */
  public static boolean isVersionNewer(String newVersionName, String currentVersionName) {
    boolean result = false;
    try {
      String[] a1 = newVersionName.split("\\.");
      String[] a2 = currentVersionName.split("\\.");

      if (Integer.parseInt(a1[0]) > Integer.parseInt(a2[0])) {
        result = true;
      }

      if (Integer.parseInt(a1[0]) == Integer.parseInt(a2[0])
              &&
              (Integer.parseInt(a1[1]) > Integer.parseInt(a2[1]))) {
        result = true;
      }

      if (Integer.parseInt(a1[0]) == Integer.parseInt(a2[0])
              &&
              (Integer.parseInt(a1[1]) == Integer.parseInt(a2[1]))
              &&
              Integer.parseInt(a1[2]) > Integer.parseInt(a2[2])) {
        result = true;
      }

    } catch (Exception e) {
      String str = e.getMessage();

    }

    return result;

  }

  public static int dpToPx(Context context, float dp){
    float density = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel; 10 dp at density 2.75 gives 27.5 +
    // 0.5, so 28.
    return (int) ((dp * density) + 0.5f);
  }

  public static String getLastPathSegment(String url){
    String name = "";
    String[] splitStr = null;

    // A null or empty URL gives ""; split drops trailing empty pieces, so "a/b/" gives "b".
    if (!TextUtils.isEmpty(url)) {
      splitStr = url.split("/");
      name = splitStr[splitStr.length - 1];
    }
    return name;
  }

  public static String getUrlParam(String url, String paramName){
    // Only an http URL that contains the name anywhere is parsed, and it is replaced by the query
    // value, which is null when the name appears only outside the query. Any other input comes
    // back unchanged.
    if (StringUtils.isHttpUrl(url)) {
      if (url.contains(paramName)) {
        Uri dataUri = Uri.parse(url);
        url = dataUri.getQueryParameter(paramName);
      }
    }

    return url;
  }

  public static String getVersionName(Context context) {
    PackageManager packageManager = context.getPackageManager();
    // Stays null when the package can't be found.
    String versinName = null;
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      versinName = packageInfo.versionName;

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return versinName;
  }

  public static String getResourceTypeName(int type, Context context) {
    // Types 1 to 4 map to string resources; any other type gives a single space.
    if (type == 1) {
      return context.getString(R.string.epub);
    } else if (type == 2) {
      return context.getString(R.string.audio_class);
    } else if (type == 3) {
      return context.getString(R.string.video_class);
    } else if (type == 4) {
      return context.getString(R.string.ar);
    }

    return " ";
  }

  public static boolean isLetterDigitMix(String str) {
    Boolean isDigit = false;
    Boolean isLetter = false;

    //包含数字
    for (int i = 0; i < str.length(); i++) {
      if (Character.isDigit(str.charAt(i))) {
        isDigit = true;
      }

      //包含字母
      if (Character.isLetter(str.charAt(i))) {
        isLetter = true;
      }

    }

    // Needs both a digit and a letter, and the pattern then rejects any non-ASCII letter
    // Character.isLetter accepted; an empty string gives false.
    if (isDigit && isLetter && str.matches("^[a-zA-Z0-9]+$")) {
      return true;
    } else {
      return false;
    }

  }


  /*
   * 时间格式化
   */
  public static String formatDurationChinese(long time){
    // Works like formatDuration but shows hours and minutes only; 3725000 ms gives hours "01" and
    // minutes "02".
    long h = time / 1000 / 3600;
    long m = time / 1000 % 3600 / 60;
    long s = time / 1000 % 60;
    String hh = h + "";
    if (h < 10) {
      hh = "0" + hh;
    }
    String mm = m + "";
    if (m < 10 && h > 0) {
      mm = "0" + mm;
    }
    String ss = s + "";
    if (h > 0) {
      return hh + "小时" + mm + "分";
    } else {
      return mm + "分";
    }

  }

  public static void startDownload(BaseActivity activity, String url, String title, String cover, int type) {
    // Checks run in order: login, camera permission (asked for with request code 1000), a
    // non-empty URL; only then is the download page started with the item as an extra.
    if (!AppUtils.checkLogin(activity)) {
      return;
    }

    if (!PermissionUtils.hasCameraPermission(activity)) {
      activity.J(R.string.camera_permission);
      ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1000);
      return;
    }

    if (TextUtils.isEmpty(url)) {
      activity.J(R.string.open_error_no_res);
      return;
    }
    ZhiShiItemBean zhiShiBean = new ZhiShiItemBean(type, url, title, cover);
    activity.L(new Intent(activity, DownloadResActivity.class).putExtra(Intent.EXTRA_INTENT, zhiShiBean));
  }

  public static void sendBroadcastAction(Context context, String action) {
    Intent mIntent = new Intent();
    // 设置intent的action
    mIntent.setAction(action);
    // 发送广播
    context.sendBroadcast(mIntent);
  }

  public static void startLoginPage(Context context){
    String token = AppContext.getInstance().getToken();

    // A stored token opens the re-login page; without one the full login page opens.
    if (!TextUtils.isEmpty(token)) {
      context.startActivity(new Intent(context, ReLoginActivity.class));

    } else {
      context.startActivity(LoginActivity.createIntent(context));

    }
  }

  /**
   * 打开隐私政策
   */
  public static void openPrivacyPolicy(BaseActivity activity) {
    activity.L(WebViewActivity.N(activity, "隐私政策", "https://app.example/mob/agreement/privacy.html"));
  }


  /**
   * 打开用户协议
   */
  public static void openUserAgreement(BaseActivity activity) {
    activity.L(WebViewActivity.N(activity, "用户协议", "https://app.example/mob/agreement/userAgreement.html"));
  }

  public static String getMemberLevelName(int type){
    // 会员等级(1-会员 2.超级会员 3.超级家庭会员)

    if(type==1){
      return "会员";
    }

    if(type==2){
      return "超级会员";
    }

    if(type==3){
      return "超级家庭会员";
    }


    return "";
  }

}
