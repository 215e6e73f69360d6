// Stand-in for the maker's HTTP server, which can't be had: the catalogue, what clients write
// while it runs (in memory), and one handler per endpoint path of app.util.ApiEndpoints.
package stubserver;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Backend {
    /** The client (app.api.AuthErrorCallback) logs out on a message containing 重新登录. */
    static final String AUTH_MSG = "登录已失效，请重新登录";
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A refused request: answered {"status":"false","msg":message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String msg) { super(msg, null, false, false); }
    }

    /** One request: parameters (query, JSON body or form body merged), token header, base URL. */
    static final class Req {
        final Map<String, String> p;
        final String token, base;
        Req(Map<String, String> p, String token, String base) { this.p = p; this.token = token; this.base = base; }
        String s(String k) { String v = p.get(k); return v == null || v.trim().isEmpty() ? null : v.trim(); }
        String need(String k) { String v = s(k); if (v == null) throw new Fail("缺少参数：" + k); return v; }
        int i(String k, int def) {
            String v = s(k);
            if (v == null) return def;
            try { return (int) Double.parseDouble(v); } catch (NumberFormatException e) { throw new Fail("参数格式不正确：" + k); }
        }
        int needInt(String k) { need(k); return i(k, 0); }
    }

    interface Route { Map<String, Object> run(Req r); }

    static final class Member { int type; LocalDateTime begin, end; }

    static final class User {
        int id, sex, coins;
        String phone, pwd, nick, head = "", wx, qq, created;
        Integer familyOf;
        LocalDateTime phoneChecked;
        Map<String, Object> agent;
        final List<Member> members = new ArrayList<>();
        final Set<Integer> bought = new LinkedHashSet<>();
        final Map<Integer, String> shelf = new LinkedHashMap<>();       // bookId -> added at
        final List<Map<String, Object>> lists = new ArrayList<>();      // id, name, memo, books, created, modified
        final Set<String> collected = new LinkedHashSet<>();            // "dataType:id"
        final Map<Integer, String> recent = new LinkedHashMap<>();      // bookId -> learnt at, oldest first
        final List<String> searches = new ArrayList<>();
        final List<Map<String, Object>> notes = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<Map<String, Object>> coupons = new ArrayList<>();
        final Map<Integer, Integer> played = new HashMap<>();           // fileId -> seconds
    }

    static final class Sms { String code; LocalDateTime until; int tries; }

    // catalogue
    final Map<String, Object> cat;
    final Map<Integer, Map<String, Object>> books = new LinkedHashMap<>(), authors = new LinkedHashMap<>(),
            classifies = new LinkedHashMap<>(), topics = new LinkedHashMap<>(), banners = new LinkedHashMap<>(),
            activities = new LinkedHashMap<>(), columns = new LinkedHashMap<>(), modules = new LinkedHashMap<>(),
            commodities = new LinkedHashMap<>();
    final String started = LocalDateTime.now().format(FMT);

    // what clients write
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Set<String> usedCodes = new HashSet<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<Integer, Integer> playCount = new HashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, String> lastCodes;
    private final SecureRandom rnd = new SecureRandom();
    private int seq = 10000;

    @SuppressWarnings("unchecked")
    Backend(Map<String, Object> catalogue, Map<String, String> lastCodes) {
        this.cat = catalogue;
        this.lastCodes = lastCodes;
        String[][] tables = {{"books"}, {"authors"}, {"classifies"}, {"topics"}, {"banners"}, {"activities"}, {"columns"}, {"modules"}, {"commodities"}};
        List<Map<Integer, Map<String, Object>>> into = List.of(books, authors, classifies, topics, banners, activities, columns, modules, commodities);
        for (int k = 0; k < tables.length; k++) {
            for (Object o : list(cat, tables[k][0])) into.get(k).put(num((Map<String, Object>) o, "id", 0), (Map<String, Object>) o);
        }
        routes();
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
        return r;
    }

    static Map<String, Object> ok(String msg, Object data) { return m("status", "true", "msg", msg, "data", data); }
    static Map<String, Object> ok(Object data) { return ok("操作成功", data); }

    static int num(Map<String, Object> o, String k, int def) {
        Object v = o == null ? null : o.get(k);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    static String str(Map<String, Object> o, String k) {
        Object v = o == null ? null : o.get(k);
        return v == null ? "" : v.toString();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> o, String k) {
        Object v = o == null ? null : o.get(k);
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    static String now() { return LocalDateTime.now().format(FMT); }
    static String img(String base, String kind, Object name) { return base + "files/" + kind + "/" + name + ".png"; }

    private void on(String path, Route r) { routes.put(path, r); }

    private Map<String, Object> need(Map<Integer, Map<String, Object>> table, int id, String what) {
        Map<String, Object> o = table.get(id);
        if (o == null) throw new Fail(what + "不存在");
        return o;
    }

    User opt(Req r) {
        Integer id = r.token == null ? null : sessions.get(r.token);
        return id == null ? null : users.get(id);
    }

    User me(Req r) {
        User u = opt(r);
        if (u == null) throw new Fail(AUTH_MSG);
        return u;
    }

    private int nextId() { return ++seq; }

    private String token() {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String hash(String pwd) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("stub:" + pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Integer> ids(String csv) {
        List<Integer> r = new ArrayList<>();
        if (csv == null) return r;
        for (String s : csv.split(",")) {
            if (s.trim().isEmpty()) continue;
            try { r.add(Integer.parseInt(s.trim())); } catch (NumberFormatException e) { throw new Fail("编号格式不正确：" + s); }
        }
        return r;
    }

    /** A page of rows: currentPage is 1-based (the client sends it as "offset"). */
    static Map<String, Object> page(List<?> all, int pageNo, int size) {
        if (pageNo < 1) pageNo = 1;
        if (size < 1) size = 10;
        int from = Math.min(all.size(), (pageNo - 1) * size), to = Math.min(all.size(), from + size);
        List<Object> rows = new ArrayList<>(all.subList(from, to));
        return m("currentPage", pageNo, "offset", from, "pageSize", size, "realSize", rows.size(),
                "rows", rows, "total", all.size(), "totalPage", (all.size() + size - 1) / size);
    }

    // ---------------------------------------------------------------- users, members, SMS

    List<Member> active(User u) {
        List<Member> r = new ArrayList<>();
        if (u == null) return r;
        for (Member mb : u.members) if (mb.end.isAfter(LocalDateTime.now())) r.add(mb);
        return r;
    }

    /** The client's rule (BookBaseActivity.isVipAccessible): bookVip -1 needs type 2+, else type >= bookVip. */
    boolean covers(User u, Map<String, Object> b) {
        int bv = num(b, "bookVip", -1);
        for (Member mb : active(u)) {
            if (bv != -1 && bv > 0 && mb.type >= bv) return true;
            if (bv == -1 && mb.type >= 2) return true;
        }
        return false;
    }

    boolean owns(User u, Map<String, Object> b) { return u != null && (u.bought.contains(num(b, "id", 0)) || covers(u, b)); }

    void addMembership(User u, int type, int days) {
        for (Member mb : active(u)) {
            if (mb.type == type) { mb.end = mb.end.plusDays(days); return; }
        }
        Member mb = new Member();
        mb.type = type;
        mb.begin = LocalDateTime.now();
        mb.end = mb.begin.plusDays(days);
        u.members.add(mb);
    }

    void notify(User u, String title, String text) {
        u.messages.add(0, m("id", nextId(), "mainTitle", title, "subTitle", "", "message", text, "executeType", 0,
                "executeUrl", "", "status", 0, "createTime", now(), "readTime", null));
    }

    @SuppressWarnings("unchecked")
    User register(String phone) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.nick = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.created = now();
        for (Object o : list(cat, "messages")) {
            Map<String, Object> msg = new LinkedHashMap<>((Map<String, Object>) o);
            msg.put("id", nextId()); msg.put("status", 0); msg.put("createTime", now()); msg.put("readTime", null);
            u.messages.add(msg);
        }
        for (Object o : list(cat, "coupons")) {
            Map<String, Object> c = (Map<String, Object>) o;
            int days = num(c, "validDays", 30);
            LocalDateTime begin = days < 0 ? LocalDateTime.now().minusDays(30) : LocalDateTime.now();
            u.coupons.add(m("id", nextId(), "name", str(c, "name"), "couponMoney", num(c, "couponMoney", 0), "used", false,
                    "effectiveTimeBegin", begin.format(FMT), "effectiveTimeEnd", LocalDateTime.now().plusDays(days).format(FMT)));
        }
        users.put(u.id, u);
        System.out.println("[stub-server] registered user " + u.id + " for " + phone);
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    String phone(Req r, String key) {
        String p = r.need(key);
        if (!p.matches("\\+?[0-9]{5,20}")) throw new Fail("手机号格式不正确");
        return p;
    }

    void checkCode(String phone, String code) {
        Sms s = sms.get(phone);
        if (s == null || s.until.isBefore(LocalDateTime.now())) { sms.remove(phone); throw new Fail("验证码已过期，请重新获取"); }
        if (code == null || !s.code.equals(code)) {
            if (++s.tries >= 5) sms.remove(phone);
            throw new Fail("验证码错误");
        }
        sms.remove(phone);
    }

    static void checkPwd(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 20) throw new Fail("密码长度应为6到20位");
    }

    /** Login reply as app.api.LoginResultCallback reads it: msg = session (sent back as header "token"), data.id. */
    Map<String, Object> login(User u, String base) {
        String t = token();
        sessions.put(t, u.id);
        System.out.println("[stub-server] session for user " + u.id + ": " + t);
        return m("status", "true", "msg", t, "data", userJson(u, base));
    }

    Map<String, Object> userJson(User u, String base) {
        User holder = u.familyOf == null ? null : users.get(u.familyOf);
        int valid = 0;
        for (Map<String, Object> c : u.coupons) if (couponStatus(c) == 0) valid++;
        return m("id", u.id, "phone", u.phone, "nickName", u.nick, "password", u.pwd == null ? "" : "******",
                "headImage", u.head, "accountCoin", u.coins, "cashcoupon", valid,
                "bindType", u.wx != null ? 1 : u.qq != null ? 3 : 0, "qqAccount", u.qq, "wchatAccount", u.wx,
                "ismember", active(u).isEmpty() ? 0 : 1, "sex", u.sex, "isFamilyMember", holder != null,
                "familyName", holder == null ? "" : holder.nick, "vvifUserHeadImage", holder == null ? "" : holder.head,
                "createTime", u.created);
    }

    static int couponStatus(Map<String, Object> c) {
        if (Boolean.TRUE.equals(c.get("used"))) return 1;
        return LocalDateTime.parse(str(c, "effectiveTimeEnd"), FMT).isBefore(LocalDateTime.now()) ? 2 : 0;
    }

    // ---------------------------------------------------------------- catalogue shaping

    List<Object> people(Map<String, Object> b, String key, String base) {
        List<Object> r = new ArrayList<>();
        for (Object o : list(b, key)) {
            Map<String, Object> a = authors.get(((Number) o).intValue());
            if (a == null) continue;
            int n = 0;
            for (Map<String, Object> x : books.values()) {
                for (String k : new String[]{"authors", "anchors", "translators"}) if (list(x, k).contains(o)) { n++; break; }
            }
            r.add(m("id", num(a, "id", 0), "name", str(a, "name"), "type", num(a, "type", 1), "memo", str(a, "memo"),
                    "headImage", img(base, "head", "a" + num(a, "id", 0)), "countBook", String.valueOf(n)));
        }
        return r;
    }

    String names(Map<String, Object> b, String key) {
        List<String> r = new ArrayList<>();
        for (Object o : list(b, key)) {
            Map<String, Object> a = authors.get(((Number) o).intValue());
            if (a != null) r.add(str(a, "name"));
        }
        return String.join(",", r);
    }

    String classifyNames(Map<String, Object> b) {
        Map<String, Object> c = classifies.get(num(b, "classifyId", 0));
        if (c == null) return "";
        Map<String, Object> parent = classifies.get(num(c, "parentId", 0));
        return parent == null ? str(c, "name") : str(parent, "name") + "," + str(c, "name");
    }

    String fileUrl(String base, int type, int bookId, int chapterId) {
        switch (type) {
            case 2: return base + "files/audio/" + chapterId + ".wav";
            case 3: return base + "files/video/" + chapterId + ".mp4";
            case 4: return base + "files/ar/" + bookId + ".zip";
            default: return null;
        }
    }

    /** Catalogue entries; the files of a paid chapter are left out unless the user owns the book. */
    List<Object> catalog(Map<String, Object> b, User u, String base) {
        int id = num(b, "id", 0), type = num(b, "type", 1), free = num(b, "free", 0);
        boolean owns = owns(u, b);
        List<Object> r = new ArrayList<>();
        List<Object> titles = list(b, "chapters");
        for (int k = 1; k <= titles.size(); k++) {
            int cid = id * 100 + k;
            boolean tryread = k <= free;
            List<Object> files = new ArrayList<>();
            String url = fileUrl(base, type, id, cid);
            if (url != null && (tryread || owns)) files.add(m("id", cid, "fileName", titles.get(k - 1), "fileUrl", url));
            List<Object> childs = new ArrayList<>();
            if (type == 1 && k == 1) {
                childs.add(m("id", cid * 10 + 1, "bookId", id, "title", k + ".1 小节", "seq", 1, "level", 2, "parentId", cid,
                        "treepath", "OEBPS/chapter1.xhtml#sec1", "isTryreading", tryread, "isHot", false, "playDuration", 0,
                        "readedDuration", 0, "fileList", new ArrayList<>(), "childs", new ArrayList<>()));
            }
            r.add(m("id", cid, "bookId", id, "title", titles.get(k - 1), "seq", k, "level", 1, "parentId", 0,
                    "treepath", type == 1 ? "OEBPS/chapter" + k + ".xhtml" : "", "isTryreading", tryread, "isHot", k == 1,
                    "playDuration", type == 2 || type == 3 ? 60 : 0, "readedDuration", u == null ? 0 : u.played.getOrDefault(cid, 0),
                    "fileList", files, "childs", childs));
        }
        return r;
    }

    /** A book as BookDetailResponse.BookDetail (also used for search rows and recommendations). */
    Map<String, Object> book(Map<String, Object> b, User u, String base) {
        int id = num(b, "id", 0), type = num(b, "type", 1);
        int played = 0;
        // its chapter files, and (k = 0) an e-book's own file, epubFileId
        if (u != null) for (int k = 0; k <= list(b, "chapters").size(); k++) played += u.played.getOrDefault(id * 100 + k, 0);
        return m("id", id, "type", type, "name", str(b, "name"), "shortName", str(b, "shortName"),
                "imageUrl", img(base, "cover", id), "cover", img(base, "cover", id), "detailImage", img(base, "detail", id),
                "memo", str(b, "memo"), "labelNames", str(b, "labels"),
                "normalPrice", num(b, "normalPrice", 0), "vipPrice", num(b, "vipPrice", 0), "bookVip", num(b, "bookVip", -1),
                "saleType", 1, "servicesScope", 0,
                "recommendationSentence", str(b, "recommendationSentence"), "recommendationWord", str(b, "recommendationWord"),
                "authorList", people(b, "authors", base), "authorNames", names(b, "authors"),
                "anchorList", people(b, "anchors", base), "anchorNames", names(b, "anchors"),
                "translatorList", people(b, "translators", base), "translatorNames", names(b, "translators"),
                "classifyId", num(b, "classifyId", 0), "classifyNames", classifyNames(b),
                "createTime", started, "modifyTime", started,
                "epubUrl", type == 1 ? base + "files/epub/" + id + ".epub" : "", "epubFileId", type == 1 ? id * 100 : 0,
                "resourceUrl", type == 4 ? base + "files/ar/" + id + ".zip" : "", "resourceVersion", "1.0.0",
                "fileCount", list(b, "chapters").size(), "tryreadingCount", num(b, "free", 0),
                "playCount", playCount.getOrDefault(id, 0), "playDuration", played,
                "isAddedToBookShelf", u != null && u.shelf.containsKey(id), "isBuyed", u != null && u.bought.contains(id),
                "vipOwn", covers(u, b), "catalogList", catalog(b, u, base));
    }

    /** A column entry as ChildColumnBean.DataDTO.ChildColumn.DataItem. */
    Map<String, Object> item(String ref, int columnId, int sort, String base) {
        String[] kv = ref.split(":");
        int id = Integer.parseInt(kv[1]);
        Map<String, Object> r = m("id", columnId * 1000 + sort, "columnId", columnId, "sort", sort, "dataId", id,
                "createTime", started, "bookVip", -1, "normalPrice", 0, "vipPrice", 0, "type", 0, "label", "", "memo", "");
        switch (kv[0]) {
            case "book": {
                Map<String, Object> b = need(books, id, "书籍");
                int type = num(b, "type", 1);
                r.putAll(m("dataName", str(b, "name"), "shortName", str(b, "shortName"), "dataImgUrl", img(base, "cover", id),
                        "dataType", 0, "type", type, "label", str(b, "labels"), "memo", str(b, "memo"),
                        "bookVip", num(b, "bookVip", -1), "normalPrice", num(b, "normalPrice", 0), "vipPrice", num(b, "vipPrice", 0),
                        "recommendationSentence", str(b, "recommendationSentence"), "recommendationWord", str(b, "recommendationWord"),
                        "authorNames", names(b, type == 3 ? "anchors" : "authors"), "anchorNames", names(b, "anchors"),
                        "classifyNames", classifyNames(b), "videoUrl", type == 3 ? fileUrl(base, 3, id, id * 100 + 1) : ""));
                break;
            }
            case "banner":
                r.putAll(m("dataName", str(need(banners, id, "横幅"), "name"), "shortName", str(banners.get(id), "name"),
                        "dataImgUrl", img(base, "banner", "b" + id), "dataType", 2));
                break;
            case "activity":
                r.putAll(m("dataName", str(need(activities, id, "活动"), "name"), "shortName", str(activities.get(id), "name"),
                        "dataImgUrl", img(base, "banner", "a" + id), "dataType", 1));
                break;
            default: {
                Map<String, Object> t = need(topics, id, "专题");
                r.putAll(m("dataName", str(t, "name"), "shortName", str(t, "name"), "dataImgUrl", img(base, "banner", "t" + id),
                        "dataType", 3, "label", str(t, "mono"), "memo", str(t, "mono")));
            }
        }
        return r;
    }

    Map<String, Object> column(Map<String, Object> c, String base) {
        int id = num(c, "id", 0);
        List<Object> data = new ArrayList<>();
        int[] counts = new int[4];
        int sort = 0;
        for (Object ref : list(c, "items")) {
            data.add(item((String) ref, id, ++sort, base));
            counts[List.of("book", "banner", "activity", "topic").indexOf(((String) ref).split(":")[0])]++;
        }
        int modularId = 0;
        for (Map<String, Object> mod : modules.values()) if (list(mod, "columns").contains((long) id)) modularId = num(mod, "id", 0);
        return m("id", id, "name", str(c, "name"), "displayType", num(c, "displayType", 0), "contentType", num(c, "contentType", 1),
                "iconImageUrl", img(base, "icon", "c" + id), "imageUrl", img(base, "banner", "c" + id), "remark", str(c, "remark"),
                "sort", id, "parentColumnId", 0, "modularId", modularId, "resourceCount", counts[0], "bannerCount", counts[1],
                "activityCount", counts[2], "topicalCount", counts[3], "source", 0, "dataList", data);
    }

    Map<String, Object> topic(Map<String, Object> t, User u, String base) {
        int id = num(t, "id", 0);
        List<Object> bookList = new ArrayList<>(), resList = new ArrayList<>();
        for (Object o : list(t, "books")) {
            Map<String, Object> b = books.get(((Number) o).intValue());
            if (b == null) continue;
            int bid = num(b, "id", 0), type = num(b, "type", 1);
            bookList.add(m("id", bid, "name", str(b, "name"), "imageUrl", img(base, "cover", bid), "type", type,
                    "authorNames", names(b, type == 3 ? "anchors" : "authors"), "recommendationSentence", str(b, "recommendationSentence")));
            resList.add(m("id", bid, "name", str(b, "name"), "memo", str(b, "memo"), "imageUrl", img(base, "cover", bid),
                    "labelNames", str(b, "labels"), "type", type, "audioUrl", type == 2 ? fileUrl(base, 2, bid, bid * 100 + 1) : ""));
        }
        return m("id", id, "name", str(t, "name"), "mono", str(t, "mono"), "remark", str(t, "mono"),
                "imageUrl", img(base, "banner", "t" + id), "normalPrice", num(t, "normalPrice", 0), "vipPrice", num(t, "vipPrice", 0),
                "vipOwn", !active(u).isEmpty(), "status", 1, "displayType", 0, "contentType", 3,
                "isCollected", u != null && u.collected.contains("1:" + id), "bookList", bookList, "resList", resList);
    }

    Map<String, Object> shelfBook(User u, int bookId, Integer listId, String base) {
        Map<String, Object> b = books.get(bookId);
        int type = num(b, "type", 1);
        return m("id", bookId, "userId", u.id, "bookId", bookId, "bookName", str(b, "name"), "bookCover", img(base, "cover", bookId),
                "bookType", type, "authorNames", names(b, "authors"), "anchorNames", names(b, "anchors"), "booklistId", listId,
                "createDatetime", u.shelf.getOrDefault(bookId, started), "lastopenDatetime", u.recent.get(bookId), "openDatetime", u.recent.get(bookId));
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> bookList(User u, Map<String, Object> l, String base) {
        List<Object> bs = new ArrayList<>();
        for (Integer bid : (List<Integer>) l.get("books")) bs.add(shelfBook(u, bid, (Integer) l.get("id"), base));
        return m("id", l.get("id"), "userId", u.id, "name", l.get("name"), "memo", l.get("memo"), "isStoreBooklist", false,
                "createDatetime", l.get("created"), "modifyDatetime", l.get("modified"), "bookList", bs);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> listOf(User u, int id) {
        for (Map<String, Object> l : u.lists) if (((Integer) l.get("id")) == id) return l;
        throw new Fail("书单不存在");
    }

    @SuppressWarnings("unchecked")
    List<Integer> bookIds(String csv) {
        List<Integer> r = ids(csv);
        for (Integer id : r) need(books, id, "书籍");
        return r;
    }

    Map<String, Object> family(User holder, User member) {
        Member mb = null;
        for (Member x : active(holder)) if (x.type == 3) mb = x;
        return m("id", member.id, "vvifUserId", holder.id, "vvifUserName", holder.nick, "vvifUserHeadImage", holder.head,
                "vvipUserId", member.id, "vvipUserName", member.nick, "vvipUserHeadImage", member.head, "createDatetime", member.created,
                "startTime", mb == null ? "" : mb.begin.format(FMT), "validtoDatetime", mb == null ? "" : mb.end.format(FMT));
    }

    Map<String, Object> commodity(Map<String, Object> c) {
        return m("id", num(c, "id", 0), "name", str(c, "name"), "type", num(c, "type", 0), "memberType", c.get("memberType"),
                "payPrice", num(c, "payPrice", 0), "num", num(c, "num", 0), "unit", num(c, "unit", 0), "status", 1,
                "osType", "01", "hasCommission", 0, "platformIncome", 0.0, "iosProductId", null, "createTime", started);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> redeem(String code) {
        for (Object o : list(cat, "redeemCodes")) {
            if (str((Map<String, Object>) o, "code").equalsIgnoreCase(code)) return (Map<String, Object>) o;
        }
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    @SuppressWarnings("unchecked")
    private void routes() {
        // ---- catalogue
        on("app/modularList.do", r -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> mod : modules.values()) {
                int id = num(mod, "id", 0);
                data.add(m("id", id, "name", str(mod, "name"), "sort", num(mod, "sort", id), "status", 1, "remarks", str(mod, "remarks"),
                        "iconImageUrl", img(r.base, "icon", "m" + id), "iconSelectImageUrl", img(r.base, "icon", "m" + id + "on")));
            }
            return ok(data);
        });
        on("app/childColumnList.do", r -> {
            int modularId = r.i("modularId", -1);
            String name = r.s("name");
            List<Object> ids = modularId == -1 ? new ArrayList<>(columns.keySet()) : list(need(modules, modularId, "模块"), "columns");
            List<Object> rows = new ArrayList<>();
            for (Object id : ids) {
                Map<String, Object> c = columns.get(((Number) id).intValue());
                if (c == null) continue;
                if (name != null && !(str(c, "name").equals(name) || list(c, "keywords").contains(name))) continue;
                rows.add(column(c, r.base));
            }
            return ok(page(rows, r.i("offset", 1), r.i("pageSize", 10)));
        });
        Route detail = r -> ok(book(need(books, r.needInt("id"), "书籍"), opt(r), r.base));
        on("app/bookDetail.json", detail);
        on("app/resourceDetail.do", detail);
        on("app/bookRecommend.json", r -> {
            Map<String, Object> b = need(books, r.needInt("id"), "书籍");
            String top = classifyNames(b).split(",")[0];
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> x : books.values()) {
                if (x == b || data.size() >= 4) continue;
                if (num(x, "type", 0) == num(b, "type", 0) || classifyNames(x).split(",")[0].equals(top)) data.add(book(x, opt(r), r.base));
            }
            return ok(data);
        });
        on("app/authorDetail.json", r -> {
            Map<String, Object> a = need(authors, r.needInt("id"), "作者");
            List<Object> bs = new ArrayList<>();
            for (Map<String, Object> b : books.values()) {
                for (String k : new String[]{"authors", "anchors", "translators"}) {
                    if (list(b, k).contains(a.get("id"))) {
                        int bid = num(b, "id", 0);
                        bs.add(m("id", bid, "name", str(b, "name"), "cover", img(r.base, "cover", bid), "imageUrl", img(r.base, "cover", bid), "type", num(b, "type", 1)));
                        break;
                    }
                }
            }
            return ok(m("id", a.get("id"), "name", str(a, "name"), "memo", str(a, "memo"), "type", num(a, "type", 1),
                    "headImage", img(r.base, "head", "a" + a.get("id")), "bookList", bs));
        });
        on("app/search.do", r -> {
            String key = r.s("searchKey");
            int type = r.i("bookType", 0), classify = r.i("classifyId", -1);
            User u = opt(r);
            if (key != null && u != null) {
                u.searches.remove(key);
                u.searches.add(0, key);
                if (u.searches.size() > 10) u.searches.remove(10);
            }
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> b : books.values()) {
                if (type > 0 && num(b, "type", 0) != type) continue;
                if (classify != -1) {
                    Map<String, Object> c = classifies.get(num(b, "classifyId", 0));
                    if (num(b, "classifyId", 0) != classify && num(c, "parentId", 0) != classify) continue;
                }
                if (key != null && !(str(b, "name") + "|" + str(b, "shortName") + "|" + names(b, "authors") + "|" + names(b, "anchors")
                        + "|" + str(b, "labels")).toLowerCase().contains(key.toLowerCase())) continue;
                hits.add(b);
            }
            Comparator<Map<String, Object>> byId = Comparator.comparingInt(b -> num(b, "id", 0));
            if ("id".equals(r.s("orderField")) && !"true".equals(r.s("isAsc"))) byId = byId.reversed();
            hits.sort(byId);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> b : hits) rows.add(book(b, u, r.base));
            return ok(m("bookPageList", page(rows, r.i("offset", 1), r.i("pageSize", 10))));
        });
        on("app/getHotKeyword.json", r -> {
            List<String> words = new ArrayList<>();
            for (Object o : list(cat, "hotKeywords")) words.add(o.toString());
            return ok(String.join(",", words));
        });
        on("app/getSearchKeywordHistory.json", r -> {
            User u = opt(r);
            List<Object> data = new ArrayList<>();
            if (u != null) for (int k = 0; k < u.searches.size(); k++) data.add(m("id", k + 1, "searchKeyword", u.searches.get(k)));
            return ok(data);
        });
        on("app/clearSearchKeywordHistory.json", r -> { User u = opt(r); if (u != null) u.searches.clear(); return ok("已清空", null); });
        Route classifyTree = r -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> c : classifies.values()) {
                if (num(c, "parentId", 0) != 0) continue;
                List<Object> childs = subClassifies(c.get("id"));
                int count = 0;
                for (Object ch : childs) count += num((Map<String, Object>) ch, "bookCount", 0);
                data.add(m("id", c.get("id"), "name", str(c, "name"), "parentId", 0, "level", 1,
                        "imageUrl", img(r.base, "banner", "k" + c.get("id")), "bookCount", count, "childs", childs));
            }
            return ok(data);
        };
        on("app/classifyDetail.json", classifyTree);
        on("app/classifyList.json", classifyTree);
        on("bookmanage/common/subClassifyList.json", r -> ok(subClassifies(need(classifies, r.needInt("parentClassifyId"), "分类").get("id"))));
        on("app/topicalList.json", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : topics.values()) rows.add(topic(t, opt(r), r.base));
            return ok(page(rows, r.i("offset", 1), r.i("pageSize", 10)));
        });
        on("app/topicalDetail.do", r -> ok(topic(need(topics, r.needInt("id"), "专题"), opt(r), r.base)));
        on("app/activityDetail.do", r -> target(need(activities, r.needInt("id"), "活动"), "a", r.base));
        on("app/bannerDetail.do", r -> target(need(banners, r.needInt("id"), "横幅"), "b", r.base));
        on("app/versionCheck.do", r -> ok(version(r.base)));
        on("app/update.json", r -> {   // the version file the update library reads (its default field names), plus ours
            Map<String, Object> v = version(r.base);
            Map<String, Object> x = m("Code", 0, "Msg", "", "UpdateStatus", num(v, "updateForce", 0) == 0 ? 2 : 1,
                    "VersionCode", v.get("versionCode"), "VersionName", v.get("versionName"), "ModifyContent", v.get("updateContent"),
                    "DownloadUrl", v.get("downloadUrl"), "ApkSize", v.get("apkSize"), "ApkMd5", "");
            x.putAll(v);
            return x;
        });
        on("app/hotUpdateCheck.do", r -> {
            Map<String, Object> p = (Map<String, Object>) cat.get("arPack");
            return ok(m("id", num(p, "id", 1), "version", str(p, "version"), "downloadUrl", r.base + "files/ar/pack-" + num(p, "id", 1) + ".zip"));
        });
        on("app/getLongUrl.do", r -> {
            String s = r.need("shortUrl").replaceAll("[?#].*$", "");
            String code = s.substring(s.lastIndexOf('/') + 1);
            for (Object o : list(cat, "shortUrls")) {
                if (str((Map<String, Object>) o, "code").equals(code)) return ok(str((Map<String, Object>) o, "target"));
            }
            throw new Fail("二维码无效");
        });
        on("app/my/commodityList.do", r -> {
            int type = r.i("type", 0), memberType = r.i("memberType", -1);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> c : commodities.values()) {
                if (num(c, "type", 0) != type || (memberType != -1 && num(c, "memberType", 0) != memberType)) continue;
                data.add(commodity(c));
            }
            return ok(data);
        });

        // ---- sign-in and account
        on("app/user/sms.do", r -> {
            String phone = phone(r, "telphone");
            Sms s = new Sms();
            s.code = String.format("%06d", rnd.nextInt(1000000));
            s.until = LocalDateTime.now().plusMinutes(5);
            sms.put(phone, s);
            lastCodes.put(phone, s.code);
            System.out.println("SMS code for " + phone + ": " + s.code);
            return ok("验证码已发送", token());
        });
        on("app/user/checkPhone.do", r -> {
            boolean known = byPhone(phone(r, "telphone")) != null;
            return ok(known ? "该手机号已注册" : "该手机号未注册", m("registered", known));
        });
        on("app/user/smsLogin.do", r -> {
            String phone = phone(r, "telphone");
            checkCode(phone, r.need("yzmCode"));
            User u = byPhone(phone);
            return login(u == null ? register(phone) : u, r.base);
        });
        on("app/user/login.do", r -> {
            User u = byPhone(phone(r, "telphone"));
            String pwd = r.need("password");
            if (u != null && u.pwd == null) throw new Fail("该账号未设置密码，请使用验证码登录");
            if (u == null || !u.pwd.equals(hash(pwd))) throw new Fail("手机号或密码错误");
            return login(u, r.base);
        });
        on("app/user/forget.do", r -> {
            String phone = phone(r, "telphone"), pwd = r.need("password");
            checkPwd(pwd);
            User u = byPhone(phone);
            if (u == null) throw new Fail("该手机号未注册");
            checkCode(phone, r.need("yzmCode"));
            u.pwd = hash(pwd);
            return ok("密码已重置", null);
        });
        Route oneKey = r -> { throw new Fail("一键登录不可用，请使用验证码或密码登录"); };
        on("app/user/oneKeyLogin.do", oneKey);
        on("common/getPhone.do", oneKey);
        on("app/user/thirdLogin.do", r -> {
            String account = r.need("thirdAccount");
            boolean qq = !"1".equals(r.s("type"));
            User owner = null;
            for (User x : users.values()) if (account.equals(qq ? x.qq : x.wx)) owner = x;
            if (r.s("telphone") == null) {
                if (owner == null) throw new Fail("该账号未绑定手机号");
                return login(owner, r.base);
            }
            String phone = phone(r, "telphone");
            User u = byPhone(phone);
            if (owner != null && owner != u) throw new Fail("该账号已绑定其他手机号");
            checkCode(phone, r.need("yzmCode"));
            if (u == null) u = register(phone);
            if (qq) u.qq = account; else u.wx = account;
            if (r.s("nickName") != null && u.nick.startsWith("用户")) u.nick = r.s("nickName");
            return login(u, r.base);
        });
        on("app/user/checkPhoneBind.do", r -> {
            String account = r.need("account");
            for (User x : users.values()) if (account.equals(x.wx) || account.equals(x.qq)) return ok("已绑定", m("phone", x.phone));
            throw new Fail("该账号未绑定");
        });
        on("app/userInfo.do", r -> ok(userJson(me(r), r.base)));
        on("app/my/member.do", r -> {
            List<Object> list = new ArrayList<>();
            for (Member mb : active(me(r))) list.add(m("memberType", mb.type, "beginTime", mb.begin.format(FMT), "endTime", mb.end.format(FMT)));
            return ok(m("memberList", list));
        });
        on("app/my/userInfo.do", r -> {
            User u = me(r);
            String name = r.s("userName"), sex = r.s("sex"), head = r.s("headImage");
            if (name == null && sex == null && head == null) throw new Fail("没有要修改的内容");
            if (name != null && name.length() > 20) throw new Fail("昵称不能超过20个字");
            if (sex != null && !sex.matches("[012]")) throw new Fail("性别参数不正确");
            if (name != null) u.nick = name;
            if (sex != null) u.sex = Integer.parseInt(sex);
            if (head != null) u.head = head;
            return ok("修改成功", userJson(u, r.base));
        });
        on("app/my/loginOut.do", r -> { if (r.token != null) sessions.remove(r.token); return ok("已退出登录", null); });
        on("app/my/pwdCheck.do", r -> {
            User u = me(r);
            if (u.pwd == null) throw new Fail("您还未设置密码");
            if (!u.pwd.equals(hash(r.need("pwd")))) throw new Fail("原密码错误");
            return ok("验证通过", null);
        });
        on("app/my/pwdAlter.do", r -> {
            User u = me(r);
            String pwd = r.need("newPwd");
            checkPwd(pwd);
            u.pwd = hash(pwd);
            return ok("密码修改成功", null);
        });
        on("app/my/cancellation.do", r -> {
            User u = me(r);
            if (r.s("yzmCode") != null) checkCode(u.phone, r.s("yzmCode"));
            users.remove(u.id);
            sessions.values().removeIf(id -> id == u.id);
            for (User x : users.values()) if (Integer.valueOf(u.id).equals(x.familyOf)) x.familyOf = null;
            return ok("账号已注销", null);
        });
        on("app/my/oldPhoneCheck.do", r -> {
            User u = me(r);
            checkCode(u.phone, r.need("yzmCode"));
            u.phoneChecked = LocalDateTime.now();
            return ok("验证通过", null);
        });
        on("app/my/newPhoneCheck.do", r -> {
            User u = me(r);
            if (u.phoneChecked == null || u.phoneChecked.isBefore(LocalDateTime.now().minusMinutes(10))) throw new Fail("请先验证原手机号");
            String phone = phone(r, "telphone");
            if (byPhone(phone) != null) throw new Fail("该手机号已被注册");
            checkCode(phone, r.need("yzmCode"));
            u.phone = phone;
            u.phoneChecked = null;
            return ok("手机号已更换", userJson(u, r.base));
        });
        on("app/my/unbind.do", r -> {
            User u = me(r);
            boolean qq = !"1".equals(r.need("type"));
            if ((qq ? u.qq : u.wx) == null) throw new Fail("未绑定该账号");
            if (qq) u.qq = null; else u.wx = null;
            return ok("解绑成功", null);
        });
        on("app/my/clientFeedback.do", r -> {
            User u = opt(r);
            String mono = r.s("mono");
            if (mono == null) throw new Fail("请填写反馈内容");
            feedback.add(m("id", nextId(), "userId", u == null ? null : u.id, "typename", r.s("typename"), "mono", mono,
                    "imageurl", r.s("imageurl"), "createTime", now()));
            System.out.println("[stub-server] feedback: " + r.s("typename") + " / " + mono);
            return ok("感谢您的反馈", null);
        });

        // ---- shelf, book lists, collections, learning, notes
        on("app/bookshelf/list.json", r -> {
            User u = me(r);
            List<Object> rows = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(u.shelf.keySet());
            Collections.reverse(ids);
            for (Integer id : ids) rows.add(shelfBook(u, id, null, r.base));
            return ok(page(rows, r.i("offset", 1), r.i("pageSize", 10)));
        });
        Route shelfAdd = r -> {
            User u = me(r);
            int id = r.needInt("bookId");
            need(books, id, "书籍");
            if (u.shelf.containsKey(id)) return ok("已在书架中", null);
            u.shelf.put(id, now());
            return ok("已加入书架", null);
        };
        on("app/bookshelf/add.json", shelfAdd);
        on("app/bookshelf/delete.json", r -> {
            if (me(r).shelf.remove(r.needInt("bookId")) == null) throw new Fail("书架中没有这本书");
            return ok("已移出书架", null);
        });
        on("app/bookshelf/batchDelete.json", r -> {
            User u = me(r);
            int n = 0;
            for (Integer id : ids(r.need("bookIds"))) if (u.shelf.remove(id) != null) n++;
            if (n == 0) throw new Fail("书架中没有这些书");
            return ok("已移出" + n + "本书", null);
        });
        on("app/booklist/list.json", r -> {
            User u = me(r);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> l : u.lists) data.add(bookList(u, l, r.base));
            return ok(data);
        });
        on("app/booklist/save.json", r -> {
            User u = me(r);
            String name = r.need("name");
            if (name.length() > 20) throw new Fail("书单名称不能超过20个字");
            for (Map<String, Object> l : u.lists) if (name.equals(l.get("name"))) throw new Fail("书单名称已存在");
            Map<String, Object> l = m("id", nextId(), "name", name, "memo", r.s("memo") == null ? "" : r.s("memo"),
                    "books", new ArrayList<>(new LinkedHashSet<>(bookIds(r.s("addBookIds")))), "created", now(), "modified", now());
            u.lists.add(l);
            return ok("创建成功", bookList(u, l, r.base));
        });
        on("app/booklist/update.json", r -> {
            User u = me(r);
            Map<String, Object> l = listOf(u, r.needInt("booklistId"));
            List<Integer> bs = (List<Integer>) l.get("books");
            String name = r.s("name");
            if (name != null) {
                if (name.length() > 20) throw new Fail("书单名称不能超过20个字");
                for (Map<String, Object> x : u.lists) if (x != l && name.equals(x.get("name"))) throw new Fail("书单名称已存在");
            }
            List<Integer> add = bookIds(r.s("addBookIds")), del = ids(r.s("delBookIds"));
            if (name != null) l.put("name", name);
            for (Integer id : add) if (!bs.contains(id)) bs.add(id);
            bs.removeAll(del);
            l.put("modified", now());
            return ok("保存成功", bookList(u, l, r.base));
        });
        on("app/booklist/delete.json", r -> {
            User u = me(r);
            u.lists.remove(listOf(u, r.needInt("booklistId")));
            return ok("书单已删除", null);
        });
        on("app/knowledge/addCollection.do", r -> {
            User u = me(r);
            String key = collectKey(r);
            if (!u.collected.add(key)) return ok("已收藏", null);
            return ok("收藏成功", null);
        });
        on("app/knowledge/delCollection.do", r -> {
            if (!me(r).collected.remove(collectKey(r))) throw new Fail("未收藏");
            return ok("已取消收藏", null);
        });
        on("app/knowledge/isCollection.do", r -> {
            User u = opt(r);
            if (u == null || !u.collected.contains(collectKey(r))) throw new Fail("未收藏");
            return ok("已收藏", true);
        });
        on("app/knowledge/myCollection.do", r -> {
            User u = me(r);
            int dt = r.i("dataType", 1);
            List<Object> data = new ArrayList<>();
            List<String> keys = new ArrayList<>(u.collected);
            Collections.reverse(keys);
            for (String k : keys) {
                String[] kv = k.split(":");
                if (Integer.parseInt(kv[0]) != dt) continue;
                int id = Integer.parseInt(kv[1]);
                List<Object> bs = new ArrayList<>();
                String name, memo, image;
                if (dt == 1) {
                    Map<String, Object> t = topics.get(id);
                    name = str(t, "name"); memo = str(t, "mono"); image = img(r.base, "banner", "t" + id);
                    for (Object o : list(t, "books")) {
                        Map<String, Object> b = books.get(((Number) o).intValue());
                        if (b != null) bs.add(m("bookId", b.get("id"), "bookName", str(b, "name"), "bookType", num(b, "type", 1), "bookCover", img(r.base, "cover", b.get("id"))));
                    }
                } else {
                    Map<String, Object> b = books.get(id);
                    name = str(b, "name"); memo = str(b, "memo"); image = img(r.base, "cover", id);
                }
                data.add(m("dataId", id, "dataType", dt, "dataName", name, "memo", memo, "imageUrl", image, "bookList", bs));
            }
            return ok(data);
        });
        on("app/knowledge/addRecentLearn.do", r -> {
            User u = opt(r);
            int id = r.needInt("id");
            need(books, id, "书籍");
            if (u != null) { u.recent.remove(id); u.recent.put(id, now()); }
            return ok(null);
        });
        on("app/knowledge/myRecentLearn.do", r -> {
            User u = me(r);
            int dt = r.i("dataType", 0);
            List<Object> data = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(u.recent.keySet());
            Collections.reverse(ids);
            for (Integer id : ids) {
                Map<String, Object> b = books.get(id);
                if (b == null || (dt > 0 && num(b, "type", 0) != dt)) continue;
                data.add(m("id", id, "dataId", id, "dataName", str(b, "name"), "dataType", num(b, "type", 1),
                        "imageUrl", img(r.base, "cover", id), "labelNames", str(b, "labels"), "learnTime", u.recent.get(id)));
            }
            return ok(data);
        });
        Route owned = r -> {
            User u = me(r);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> b : books.values()) if (owns(u, b)) data.add(book(b, u, r.base));
            return ok(data);
        };
        on("app/knowledge/myOwn.do", owned);
        on("app/knowledge/myOwnLimit.do", r -> {
            List<Object> all = (List<Object>) owned.run(r).get("data");
            return ok(new ArrayList<>(all.subList(0, Math.min(3, all.size()))));
        });
        on("app/knowledge/readFile.json", r -> {
            int fileId = r.needInt("fileId"), secs = Math.max(0, r.i("playDuration", 0));
            Map<String, Object> b = books.get(fileId / 100);
            if (b == null) throw new Fail("文件不存在");
            playCount.merge(num(b, "id", 0), 1, Integer::sum);
            User u = opt(r);
            if (u != null) u.played.merge(fileId, secs, Integer::sum);
            return ok(null);
        });
        on("app/booknotes/list.json", r -> {
            User u = me(r);
            int bookId = r.i("bookId", -1);
            Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
            for (int k = u.notes.size() - 1; k >= 0; k--) {
                Map<String, Object> n = u.notes.get(k);
                int bid = num(n, "bookId", 0);
                if (bookId != -1 && bid != bookId) continue;
                Map<String, Object> b = books.get(bid);
                groups.computeIfAbsent(bid, x -> m("bookId", bid, "bookName", str(b, "name"), "bookCover", img(r.base, "cover", bid), "notesList", new ArrayList<>()));
                Map<String, Object> item = new LinkedHashMap<>(n);
                item.put("bookName", str(b, "name"));
                item.put("bookCover", img(r.base, "cover", bid));
                ((List<Object>) groups.get(bid).get("notesList")).add(item);
            }
            return ok(new ArrayList<>(groups.values()));
        });
        on("app/booknotes/save.json", r -> {
            User u = me(r);
            int bookId = r.needInt("bookId");
            need(books, bookId, "书籍");
            Map<String, Object> n = m("id", nextId(), "userId", u.id, "bookId", bookId, "catalogName", r.s("catalogName"),
                    "epubCatalogId", r.need("epubCatalogId"), "epubText", r.s("epubText"), "notes", r.s("notes"),
                    "createDatetime", now(), "modifyDatetime", now());
            u.notes.add(n);
            return ok("保存成功", n);
        });
        on("app/booknotes/update.json", r -> {
            Map<String, Object> n = note(me(r), r.needInt("noteId"));
            n.put("notes", r.s("notes"));
            n.put("modifyDatetime", now());
            return ok("保存成功", n);
        });
        on("app/booknotes/delete.json", r -> {
            User u = me(r);
            u.notes.remove(note(u, r.needInt("noteId")));
            return ok("已删除", null);
        });

        // ---- coins, orders, membership, codes, family
        on("app/bookBuy.json", r -> {
            User u = me(r);
            Map<String, Object> b = need(books, r.needInt("id"), "书籍");
            if (u.bought.contains(num(b, "id", 0))) throw new Fail("您已购买过此书");
            int price = active(u).isEmpty() ? num(b, "normalPrice", 0) : num(b, "vipPrice", 0);
            if (r.s("coinPrice") != null && r.i("coinPrice", price) != price) throw new Fail("价格已变化，请刷新后重试");
            if (u.coins < price) throw new Fail("邮币不足，请先充值");
            u.coins -= price;
            u.bought.add(num(b, "id", 0));
            notify(u, "购买成功", "您已用" + price + "邮币购买《" + str(b, "name") + "》");
            return ok("购买成功", m("accountCoin", u.coins));
        });
        on("app/my/orderCreate.do", r -> {
            User u = me(r);
            Map<String, Object> c = need(commodities, r.needInt("commodityId"), "商品");
            String no = "SO" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + nextId();
            Map<String, Object> o = m("id", nextId(), "orderNo", no, "outTradeNo", no, "userId", u.id, "commodityId", num(c, "id", 0),
                    "commodityName", str(c, "name"), "type", num(c, "type", 0), "memberType", c.get("memberType"),
                    "fixedPrice", num(c, "payPrice", 0), "payPrice", num(c, "payPrice", 0), "payType", 0, "payStatus", 0,
                    "statusName", "待支付", "orderTime", now(), "phone", r.s("phone"), "name", r.s("name"),
                    "orderHarvestAddress", r.s("orderHarvestAddress"), "detailAddress", r.s("detailAddress"));
            orders.put(no, o);
            System.out.println("[stub-server] order " + no + " created unpaid (payment is outside)");
            return ok("下单成功", o);
        });
        on("app/my/orderAllList.do", r -> {
            User u = me(r);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> o : orders.values()) if (num(o, "userId", 0) == u.id) rows.add(0, o);
            return ok(page(rows, r.i("offset", 1), r.i("pageSize", 10)));
        });
        on("app/my/couponList.json", r -> {
            User u = me(r);
            int status = r.i("status", -1);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> c : u.coupons) {
                int st = couponStatus(c);
                if (status != -1 && st != status) continue;
                Map<String, Object> x = new LinkedHashMap<>(c);
                x.remove("used");
                x.put("status", st);
                data.add(x);
            }
            return ok(data);
        });
        on("app/my/exchangeMember.json", r -> {
            User u = me(r);
            String code = r.need("exchangeCode");
            Map<String, Object> c = redeem(code);
            if (c == null) throw new Fail("兑换码无效");
            if (!usedCodes.add(str(c, "code").toUpperCase())) throw new Fail("兑换码已被使用");
            addMembership(u, num(c, "memberType", 1), num(c, "days", 30));
            notify(u, "兑换成功", "兑换码" + str(c, "code") + "已兑换" + num(c, "days", 30) + "天会员");
            return ok("兑换成功", m("memberType", num(c, "memberType", 1), "days", num(c, "days", 30)));
        });
        on("app/activeCheck.do", r -> {
            Map<String, Object> c = redeem(r.need("activeCode"));
            if (c == null) throw new Fail("激活码无效");
            if (usedCodes.contains(str(c, "code").toUpperCase())) throw new Fail("激活码已被使用");
            return ok("激活码可用", m("memberType", num(c, "memberType", 1), "days", num(c, "days", 30)));
        });
        on("app/my/vvifMemberList.json", r -> {
            User u = me(r);
            User holder = u.familyOf == null ? u : users.get(u.familyOf);
            List<Object> data = new ArrayList<>();
            if (holder != null) for (User x : users.values()) if (Integer.valueOf(holder.id).equals(x.familyOf)) data.add(family(holder, x));
            return ok(data);
        });
        on("app/my/joinvvif.json", r -> {
            User u = me(r);
            User holder = users.get(r.needInt("vvifUserId"));
            if (holder == null || !holder.phone.equals(r.need("vvifPhone"))) throw new Fail("邀请码无效");
            if (holder == u) throw new Fail("不能加入自己的家庭");
            Member fam = null;
            for (Member mb : active(holder)) if (mb.type == 3) fam = mb;
            if (fam == null) throw new Fail("邀请人不是超级家庭会员");
            for (Member mb : active(u)) if (mb.type == 3) throw new Fail("您已经是超级家庭会员，不能加入其他家庭");
            if (u.familyOf != null) throw new Fail("您已加入其他家庭");
            int size = 0;
            for (User x : users.values()) if (Integer.valueOf(holder.id).equals(x.familyOf)) size++;
            if (size >= 4) throw new Fail("该家庭成员已满");
            u.familyOf = holder.id;
            Member mb = new Member();
            mb.type = 2;
            mb.begin = LocalDateTime.now();
            mb.end = fam.end;
            u.members.add(mb);
            notify(holder, "家庭成员加入", u.nick + "加入了您的家庭");
            return ok("加入成功", null);
        });
        String[] agentFields = {"memberType", "buyNumber", "name", "phone", "address", "companyName", "taxNumber",
                "companyAddress", "companyTelphone", "bankName", "bankAccount", "remark"};
        on("app/my/getAgentIntention.json", r -> ok(me(r).agent));
        on("app/my/agentIntention.json", r -> {
            User u = me(r);
            if (r.s("name") == null || r.s("phone") == null) throw new Fail("请填写联系人和电话");
            Map<String, Object> a = new LinkedHashMap<>();
            for (String f : agentFields) a.put(f, f.equals("memberType") || f.equals("buyNumber") ? (Object) r.i(f, 0) : r.s(f));
            u.agent = a;
            return ok("提交成功，我们会尽快联系您", a);
        });
        on("app/message/list.do", r -> ok(me(r).messages));
        on("app/message/read.do", r -> {
            User u = me(r);
            int id = r.s("id") != null ? r.needInt("id") : r.needInt("");
            for (Map<String, Object> msg : u.messages) {
                if (num(msg, "id", 0) == id) { msg.put("status", 1); msg.put("readTime", now()); return ok(null); }
            }
            throw new Fail("消息不存在");
        });
    }

    List<Object> subClassifies(Object parentId) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> c : classifies.values()) {
            if (!parentId.equals(c.get("parentId"))) continue;
            int n = 0;
            for (Map<String, Object> b : books.values()) if (c.get("id").equals(b.get("classifyId"))) n++;
            r.add(m("id", c.get("id"), "parentId", c.get("parentId"), "name", str(c, "name"), "level", 2, "bookCount", n));
        }
        return r;
    }

    Map<String, Object> target(Map<String, Object> t, String kind, String base) {
        return ok(m("id", t.get("id"), "name", str(t, "name"), "imageUrl", img(base, "banner", kind + t.get("id")),
                "targetType", num(t, "targetType", 0), "targetPath", str(t, "targetPath")));
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> version(String base) {
        Map<String, Object> v = new LinkedHashMap<>((Map<String, Object>) cat.get("version"));
        v.put("downloadUrl", base + "files/app-update.apk");
        return v;
    }

    /** dataType 0: a resource (book) id; 1: a book list (topic) id. */
    String collectKey(Req r) {
        int id = r.needInt("id"), dt = r.i("dataType", 0);
        if (dt == 1) need(topics, id, "书单"); else need(books, id, "书籍");
        return (dt == 1 ? 1 : 0) + ":" + id;
    }

    Map<String, Object> note(User u, int id) {
        for (Map<String, Object> n : u.notes) if (num(n, "id", 0) == id) return n;
        throw new Fail("笔记不存在");
    }
}
