/*
 * Builds query maps for book, booklist, note, search and catalog endpoints and sends them through
 * ApiClient.request as GETs, except addBookNote, which posts. Each call uses a fixed request id
 * and passes the caller's callback through the auth check. Optional arguments are left out of the
 * map when empty, or, for ids, when -1.
 */
package app.api;

import android.text.TextUtils;

import app.callback.ResultCallback;
import app.util.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

public class BookApi extends ApiClient {

    public static final int DEFAULT_CODE = 0;

    /**
     * Returns without calling back when the in-memory userId is empty; that field is filled by
     * ApiClient.loadSession or saveToken, not here.
     */
    public static void bookShelfList(ResultCallback callback) {
        if (TextUtils.isEmpty(ApiClient.userId)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        // One page of up to 99 entries starting at offset 1.
        data.put("pageSize", 99);
        data.put("offset", 1);
        request(data, ApiEndpoints.bookshelfListPath, 1051, callback);
    }

    public static void booklist(ResultCallback callback) {
        if (TextUtils.isEmpty(ApiClient.userId)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("pageSize", 99);
        data.put("offset", 1);
        request(data, ApiEndpoints.booklistListPath, 1055, callback);
    }

    /**
     * Lists notes without a book filter; getBookNotes uses the same endpoint and request id 1066,
     * so the id alone does not tell the two replies apart.
     */
    public static void booknoteslist(ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageSize", 999);
        data.put("offset", 1);
        request(data, ApiEndpoints.booknotesListPath, 1066, callback);
    }

    public static void classifyDetail(ResultCallback callback) {
        request(null, ApiEndpoints.classifyDetailPath, 1074, callback);
    }

    public static void classifyList(ResultCallback callback) {
        request(null, ApiEndpoints.classifyListPath, 1064, callback);
    }

    public static void clearSearchKeywordHistory(ResultCallback callback) {
        request(null, ApiEndpoints.clearSearchKeywordHistoryPath, 1073, callback);
    }

    /**
     * bookId is sent under the key id.
     */
    public static void getActivityDetail(int bookId, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", bookId);
        request(data, ApiEndpoints.activityDetailPath, 1041, callback);
    }

    public static void getHotKeyword(ResultCallback callback) {
        request(null, ApiEndpoints.hotKeywordPath, 1071, callback);
    }

    public static void getSearchKeywordHistory(ResultCallback callback) {
        request(null, ApiEndpoints.searchKeywordHistoryPath, 1072, callback);
    }

    public static void getBookContent(int bookId, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", bookId);
        request(data, ApiEndpoints.bannerDetailPath, 1042, callback);
    }

    public static void getBookDetail(int bookId, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", bookId);
        request(data, ApiEndpoints.bookDetailPath, 1059, callback);
    }

    public static void getBookNotes(long bookId, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageSize", 999);
        data.put("offset", 1);
        data.put("bookId", bookId);
        request(data, ApiEndpoints.booknotesListPath, 1066, callback);
    }

    /**
     * Arguments map by position, not name: classifyId is sent as offset, year as pageSize and
     * messageType as name. For example, (5, "", 20, 1) sends modularId 5, offset 1 and pageSize 20
     * with no name.
     */
    public static void getModularBooks(int modularId, String messageType, int year, int classifyId, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        if (modularId != -1) {
            data.put("modularId", modularId);
        }
        data.put("offset", classifyId);
        data.put("pageSize", year);
        if (!TextUtils.isEmpty(messageType)) {
            data.put("name", messageType);
        }
        request(data, ApiEndpoints.childColumnListPath, 1003, callback);
    }

    public static void reportPlayDuration(int fileId, int playDuration, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("fileId", fileId);
        data.put("playDuration", playDuration);
        request(data, ApiEndpoints.readFilePath, 1070, null);
    }

    /**
     * Posted with endWithSlash true; only notes is optional, and the other fields are put in even
     * when null.
     */
    public static void addBookNote(long bookId, String catalogName, String epubCatalogId,
                                   String epubText, String notes, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("bookId", bookId);
        data.put("catalogName", catalogName);
        data.put("epubCatalogId", epubCatalogId);
        data.put("epubText", epubText);
        if (!TextUtils.isEmpty(notes)) {
            data.put("notes", notes);
        }
        postRequest(data, ApiEndpoints.booknotesSavePath, true, 1067, callback);
    }

    public static void modularList(ResultCallback callback) {
        request(null, ApiEndpoints.modularListPath, 1001, callback);
    }

    /**
     * category becomes pageSize and typeCode becomes offset; sort fields are sent only when
     * updateDetailHistory is true. ("x", null, -1, true, false, 10, 1) sends searchKey x, pageSize
     * 10, offset 1, orderField id and isAsc false, with no bookType or classifyId.
     */
    public static void searchBooks(String searchKey, String bookType, int classifyId,
                                   boolean updateDetailHistory, boolean isAsc, int category, int typeCode, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(searchKey)) {
            data.put("searchKey", searchKey);
        }
        data.put("pageSize", category);
        data.put("offset", typeCode);
        if (!TextUtils.isEmpty(bookType)) {
            data.put("bookType", bookType);
        }
        if (classifyId != -1) {
            data.put("classifyId", classifyId);
        }
        if (updateDetailHistory) {
            data.put("orderField", "id");
            data.put("isAsc", isAsc);
        }
        request(data, ApiEndpoints.searchPath, 1050, callback);
    }

    /**
     * classifyId is sent as booklistId; type and year carry the ids to add and to delete, each
     * left out when empty.
     */
    public static void updateBooklist(int classifyId, String bookName, String type,
                                      String year, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("booklistId", classifyId);
        if (!TextUtils.isEmpty(bookName)) {
            data.put("name", bookName);
        }
        if (!TextUtils.isEmpty(type)) {
            data.put("addBookIds", type);
        }
        if (!TextUtils.isEmpty(year)) {
            data.put("delBookIds", year);
        }
        request(data, ApiEndpoints.booklistUpdatePath, 1058, callback);
    }

    /**
     * Asks for up to 999 topics in one page starting at offset 1.
     */
    public static void topicalList(ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("offset", 1);
        data.put("pageSize", 999);
        request(data, ApiEndpoints.topicalListPath, 1076, callback);
    }
}
