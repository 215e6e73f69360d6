/*
 * Static helpers that compare media-browser paging bundles, build query strings, and format object
 * identities and bytes as hex. Others attach a book to reader positions, read nullable cursor
 * columns, test whether a flow position lies in a range, and tell which HTTP methods carry a body.
 */
package app.common;

import android.database.Cursor;
import android.media.browse.MediaBrowser;
import android.os.Bundle;

import com.syteria.kernel.QzFlowPosition;
import com.syteria.kernel.epublib.QzeBook;
import com.syteria.kernel.epublib.QzePage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import app.bookmarks.LocationInfo;
import position.ListPosition;
import reader.Selection;
import reader.TextPosition;

public class CommonUtils {

    public static List<LocationInfo> items;
    /**
     *比较bundle是否在同页面
     */
    public static boolean isSamePageBundle(Bundle bundleA, Bundle bundleB) {
        // Two identical references, including two nulls, count as the same page.
        if (bundleA == bundleB) { return true;}

        int pageA, pageB;
        // A null bundle matches only a bundle with neither EXTRA_PAGE nor EXTRA_PAGE_SIZE set,
        // because an unset key reads as -1; for example, null against a bundle with page 0 is
        // false.
        if (bundleA == null) {
            pageB = bundleB.getInt(MediaBrowser.EXTRA_PAGE, -1);
            if (pageB != -1) return false;

            pageB = bundleB.getInt(MediaBrowser.EXTRA_PAGE_SIZE, -1);
            if (pageB != -1) return false;

            return true;
        }
        if (bundleB == null) {
            pageA = bundleA.getInt(MediaBrowser.EXTRA_PAGE, -1);
            if (pageA != -1) return false;

            pageA = bundleA.getInt(MediaBrowser.EXTRA_PAGE_SIZE, -1);
            if (pageA != -1) return false;

            return true;
        }

        // When both bundles are present, page and page size must each match, and a key unset on
        // both sides matches as -1.
        pageA = bundleA.getInt(MediaBrowser.EXTRA_PAGE, -1);
        pageB = bundleB.getInt(MediaBrowser.EXTRA_PAGE, -1);
        if (pageA != pageB) return false;

        pageA = bundleA.getInt(MediaBrowser.EXTRA_PAGE_SIZE, -1);
        pageB = bundleB.getInt(MediaBrowser.EXTRA_PAGE_SIZE, -1);
        if (pageA != pageB) return false;

        return true;
    }

    //key=value，needEncode 时对 value 做 URL 编码
    public static String buildQueryParam(String key, String value, boolean needEncode) {
        StringBuilder sb = new StringBuilder();

        sb.append(key);
        sb.append("=");
        // Only the value is encoded, never the key; for example, key q with value "a b" gives
        // q=a+b. UTF-8 is always supported, so the catch only keeps the raw value as a fallback.
        if (needEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }
    
    /**
     *    格式化检查对象引用标识
     * @param obj   被检查的对象
     * @param sb   用于拼接标识字符串引用
     */
    public static void appendObjectIdentity(Object obj, StringBuilder sb) {
        if (obj == null) {
            sb.append("null");
        } else {
            String className = obj.getClass().getSimpleName();
            // getSimpleName is empty for anonymous classes, so in that case the binary name is cut
            // after its last dot; for example, a.b.Outer$1 becomes Outer$1.
            if (className.length() > 0) {
            } else {
                className = obj.getClass().getName();
                int dotPos = className.lastIndexOf('.');
                if (dotPos > 0) {
                    className = className.substring(dotPos + 1);
                }
            }
            sb.append(className);
            sb.append('{');
            sb.append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }
    
    /**
     *   转换 byte[] 到 16进制字符串
     * @param byteArray 转换的字节数组引用
     */
    public static String toHexString(byte[] byteArray) {  
        // 使用 16进制 [0-F] 表示每个字节
        char[] hexString = new char[byteArray.length << 1];
        int i = 0;
        int j = 0;
        final char[] dstDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };  
        String s = null;  
        // Bytes are signed, but masking with 0x0F after the shift drops the sign bits. For
        // example, byte 0xAB (-85) widens to 0xFFFFFFAB; shifting by 4 and masking gives A, and
        // masking alone gives B, so the output is "AB". An empty array gives an empty string.
        for (int index = 0; index < byteArray.length; index++) {
            // 第一个字符取字节的高四位
            hexString[i++] = dstDigits[byteArray[index] >>> 4 & 0x0F];  
            // 第二个字符取字节的低四位
            hexString[i++] = dstDigits[byteArray[index] & 0x0F];  
        }  
        s = new String(hexString);
        return s;  
    }  
    
    /**
     * Attaches the book to a TextPosition, or to both ends of a Selection when it has both a start
     * and an end. It then reports whether the part is valid; other part types are only checked for
     * validity.
     */
    public static boolean applyBookToPart(QzeBook book, ListPosition part) {
        if(part instanceof TextPosition) {
            ((TextPosition) part).attachBook(book);
        } else if(part instanceof Selection) {
            Selection sel = (Selection) part;
            if(sel.hasStart() && sel.hasEnd()) {
                sel.start.attachBook(book);
                sel.end.attachBook(book);
            }
        }
        return part.isValid();
    }
    
    public static TextPosition newChapterRange(long chapterIndex, long start, long lines) {
        return new TextPosition(chapterIndex, start, lines);
    }
    
    /**
     * Looks up the page by chapter and page index and writes its begin and end into the caller's
     * start and end objects, which act as output parameters.
     */
    public static void fillChapterPositions(QzeBook Book, long chapterIndex, long pageIndex, QzFlowPosition start, QzFlowPosition end) {
        QzePage destPage = Book.getPageOfChapterEx(chapterIndex, pageIndex);
        destPage.getBeginPosition(start);
        destPage.getEndPosition(end);
    }
    
    
    /**
     * A null cursor or an SQL NULL column yields 0 instead of being read.
     */
    public static long getLongOrZero(Cursor c,int index){
        return (c == null || c.isNull(index)) ? 0 : c.getLong(index);
    }
    /**
     * Same rule for text: a null cursor or a NULL column yields an empty string.
     */
    public static String getStringOrEmpty(Cursor c, int nameId) {
        return (c == null || c.isNull(nameId)) ? "" : c.getString(nameId);
    }
    
    public static boolean isEmptyText(CharSequence text) {
        return (text == null || text.length() == 0);
    }
    /*
     * 判断 position 是否位于 [start, end) 区间内
     */
    public static boolean isPositionInRange(QzFlowPosition position, QzFlowPosition start, QzFlowPosition end) {
        
        if(position.mChapterIndex < start.mChapterIndex ||position.mChapterIndex > end.mChapterIndex){
            return false;
        }
        
        // When start and end share a paragraph, the position must sit in that paragraph with an
        // atom in [start, end); for example, start atom 5 and end atom 9 accept atoms 5 to 8 and
        // reject 9.
        if(start.mParaIndex == end.mParaIndex) {
            if(position.mParaIndex != start.mParaIndex){
                return false;
            }
            
            if(position.mAtomIndex < start.mAtomIndex || position.mAtomIndex >= end.mAtomIndex){
                return false;
            }
            return true;
        }
        
        // Otherwise the paragraph must lie between the two, with atom limits applied only in the
        // first and last paragraphs. For example, start (para 2, atom 5) and end (para 4, atom 3)
        // accept para 3 at any atom but reject para 2 atom 4.
        if(position.mParaIndex < start.mParaIndex ||position.mParaIndex > end.mParaIndex){
            return false;
        }
        
        if(position.mParaIndex == start.mParaIndex && position.mAtomIndex < start.mAtomIndex){
            return false;
        }
        
        if(position.mParaIndex == end.mParaIndex && position.mAtomIndex >= end.mAtomIndex){
            return false;
        }
        return true;
    }
       
    /**
     * Only exactly "GET" and "HEAD" return false; the check is case-sensitive, so "get" counts as
     * needing a body.
     */
    public static boolean requiresBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }
}
