/*
 * Collects static file helpers: recursive delete and size, HTML file listing, extension parsing,
 * encoded path names, dp-to-pixel conversion and deduplicated error toasts. The toast helper keeps
 * the last shown message and its time in static fields shared by every call.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.cache.disk.Md5Util;

import java.io.File;
import java.io.FileFilter;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FileUtils {
    /**递归删除文件夹*/
    public static boolean deleteRecursively(String filePath) {
        // The trailing separator is added first; a path that is missing or not a directory returns
        // false with nothing deleted.
        if(!filePath.endsWith(File.separator)) {
            filePath += File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;

        File[] files = dirFile.listFiles();

        // Deletes depth-first and stops at the first file or subfolder that cannot be deleted,
        // leaving the rest in place and returning false; the folder itself is removed only after
        // all its children.
        for (File file : files) {
            // 删除子文件
            if (file.isFile()) {
                String path = file.getAbsolutePath();
                File file2 = new File(path);
                if (file2.exists() && file2.isFile()) {
                    if (file2.delete()) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
                if (!flag) {
                    break;
                }
            }
            // 删除子目录
            else if (file.isDirectory()) {
                flag = deleteRecursively(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int)(dp * density + 0.5F);
    }
    /**获取文件夹中的 html 文件*/
    public static ArrayList<File> listHtmlFiles(File dir) {
        ArrayList<File> list = new ArrayList<>();
        final  File [] items= dir.listFiles();
        // Looks only one level deep: every .html file, in any letter case, inside each direct
        // subfolder, plus a top-level file named exactly index.html.
        for(File i : items){
            if( i.isDirectory()) {
                File f[] = i.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String fileExtension = getFileExtension(pathname.getName());
                        if (TextUtils.isEmpty(fileExtension))
                            return false;
                        return fileExtension.equalsIgnoreCase("html");
                    }
                });

                if(f.length > 0)
                    for(File j:f){
                        list.add(j);
                    }
            }
            else if(i.getName().equals("index.html")){
                list.add(i);
            }
        }
        return list;
    }

    public static long getFolderSize(File file){
        long size = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {

            if (fileList[i].isFile()) {
                size = size + fileList[i].length();

            } else {
                size = size + getFolderSize(fileList[i]);
            }
        }
        return size;
    }

    // 获取扩展名
    public static String getFileExtension(String url) {
        int i = url.lastIndexOf(".");
        // Returns the lowercased text after the last dot, so "Page.HTML" gives "html", while
        // "readme" or "file." give an empty string.
        if (i == -1 || i >= url.length() - 1)
            return "";
        return url.substring(i + 1).toLowerCase();
    }

    public static String md5OfEncodedUrl(String url) {
        if (url == null || url.length() == 0)
            return "";

        // Null or empty input returns an empty string without encoding; otherwise the URL-encoded
        // form is passed to Md5Util.md5Hex.
        return Md5Util.md5Hex(URLEncoder.encode(url));
    }

    public static String lastToastMessage;
    public static long lastToastTime;
    // 显示错误Toast，同样的信息2秒内不重复显示
    public static void showErrorToast(Context context, int id) {
        String msg = context.getResources().getString(id);
        if (!TextUtils.isEmpty(msg)) {
            // These specific checks must come before the generic "Exception" test, or such
            // messages would be dropped instead of replaced by network, timeout or server error
            // text.
            if (msg.contains("SocketException") || msg.contains("ConnectException")) {
                msg = "网络连接错误";
            } else if (msg.contains("TimeoutException")) {
                msg = "连接超时";
            } else if (msg.contains("!DOCTYPE")) {
                msg = "服务器错误";
            } else if (msg.contains("Server") || msg.contains("subscribe") || msg.contains("Exception")) {
                // Suppressed messages return before lastToastMessage is updated, so they never
                // affect the repeat check.
                return;
            }

            if (!msg.equals(lastToastMessage)) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                lastToastTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastToastTime > 2000) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                lastToastTime = System.currentTimeMillis();
            }

            lastToastMessage = msg;
        }
    }
}
