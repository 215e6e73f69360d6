/*
 * Works out the XML file holding one book's reading history inside a History folder of the disk
 * cache, and reads text out of DOM elements. The file name comes from the encoded book path; if
 * the check on that first name fails, the path is made absolute and /sdcard paths are rewritten
 * before the name is built again.
 */
package app.storage;

import app.cache.disk.CacheHolder;

import app.util2.FileUtils;

import cn.sharesdk.framework.a.e_2;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 书籍阅读记录 */
public final class ReadingHistory {
    public int chapterIndex = 0,pageIndex = 0;
    public long lastAccessTime = 0L; // 最后一次访问时间

    public String historyPath,historyDir;

    public ReadingHistory(String filePath) {
        historyDir = CacheHolder.instance.getDiskCacheDir() + File.separator + "History";
        File file = new File(historyDir);
        // mkdir creates only the History folder itself, so the disk cache directory must already
        // exist.
        if(!file.exists()) file.mkdir();

        historyPath = CacheHolder.instance.getDiskCacheDir() + File.separator + "History";
        historyPath = buildHistoryPath(historyPath, FileUtils.md5OfEncodedUrl(filePath));
        boolean existHisFile = historyPath != null && e_2.a(historyPath);

        // 如果上面的代码没有找到，那么考虑 /mnt 和 /sdcard的问题
        if(!existHisFile) {
            if (filePath != null) {
                File file2 = new File(filePath);
                if (file2.exists()) {
                    String filePath2 = file2.getAbsolutePath();
                    // Example: an existing "/sdcard/book.txt" passed as is equals its absolute
                    // form and becomes "/mnt/sdcard/book.txt"; a relative "book.txt" resolved to
                    // "/sdcard/book.txt" differs and keeps the absolute form.
                    if (filePath2.startsWith("/sdcard")) {
                        String filePath3 = "/mnt" + filePath2;
                        if (new File(filePath2).equals(new File(filePath)))
                            filePath = filePath3;
                        else
                            filePath = filePath2;
                    }
                    else
                        filePath = filePath2;
                }
            }
            filePath = FileUtils.md5OfEncodedUrl(filePath);
            // In this branch the path is encoded once, the same way as the name built above.
            // A null path ends as "History/.xml".
            historyPath = buildHistoryPath(historyDir, filePath);
        }
    }

    public final String getXmlTagText(Element element,String tag) {
        NodeList nl = element.getElementsByTagName(tag);
        if(nl == null) return null;

        Node n = nl.item(0);
        // Returns the value of the first matching element's first child, which is its text when
        // that child is a text node, else null.
        if(n != null && (n = n.getFirstChild()) != null)
            return n.getNodeValue();
        return null;
    }

    public final String getFirstNodeText(NodeList nl) {
        Node n = nl.item(0);
        if(n != null && (n = n.getFirstChild()) != null)
            return n.getNodeValue();
        return null;
    }
    public final String buildHistoryPath(String dir,String filePath) {

        return dir + "/" + filePath + ".xml";
    }
}
