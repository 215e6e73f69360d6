package stubserver;

import java.util.Map;

/**
 * For tests only: what outside parties would do to the server stand-in's state (a payment channel paying an
 * order, the maker publishing new content). The server itself never marks an order paid.
 */
public final class TestServer {
    private TestServer() {
    }

    /** Marks an unpaid order paid and grants what it bought (coins, or membership days). */
    public static boolean payOrder(ApiServer server, String orderNo) {
        Backend api = server.api;
        synchronized (api) {
            Map<String, Object> o = api.orders.get(orderNo);
            if (o == null || Backend.num(o, "payStatus", 0) == 1) return false;
            Backend.User u = api.users.get(Backend.num(o, "userId", 0));
            Map<String, Object> c = api.commodities.get(Backend.num(o, "commodityId", 0));
            if (u == null || c == null) return false;
            int num = Backend.num(c, "num", 0);
            if (Backend.num(c, "type", 0) == 0) u.coins += num;
            else api.addMembership(u, Backend.num(c, "memberType", 1), Backend.num(c, "unit", 2) == 2 ? num : num * 365);
            o.put("payStatus", 1);
            o.put("statusName", "已支付");
            return true;
        }
    }

    /** Adds coins to the account of a phone. */
    public static boolean addCoins(ApiServer server, String phone, int coins) {
        Backend api = server.api;
        synchronized (api) {
            Backend.User u = api.byPhone(phone);
            if (u == null) return false;
            u.coins += coins;
            return true;
        }
    }

    /** Publishes a new AR runtime pack (a new id gives it a new download address). */
    @SuppressWarnings("unchecked")
    public static void publishArPack(ApiServer server, int id, String version) {
        Backend api = server.api;
        synchronized (api) {
            Map<String, Object> pack = (Map<String, Object>) api.cat.get("arPack");
            pack.put("id", id);
            pack.put("version", version);
        }
    }
}
