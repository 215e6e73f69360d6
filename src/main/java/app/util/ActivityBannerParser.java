/*
 * Reads the "data" member of API responses. Each method parses the whole string with
 * Utils.parseJsonObject and returns null when that gives null. The data member is then read either
 * as an object, which fastjson maps into a bean, or as a plain string.
 */
package app.util;

import com.alibaba.fastjson.JSONObject;
import com.am1105.ryzs.bean.ActivityAndBannerBean;
import com.am1105.ryzs.bean.VersionBean;

import app.font.Utils;

/**
 * 从接口响应 {"status","msg","data"} 中取出 data 的各种内容
 */
public class ActivityBannerParser {

    public static JSONObject data(String json) {
        JSONObject object = Utils.parseJsonObject(json);
        return object == null ? null : object.getJSONObject("data");
    }

    public static String dataString(String json) {
        JSONObject object = Utils.parseJsonObject(json);
        return object == null ? null : object.getString("data");
    }

    /**
     * 活动、横幅详情的跳转目标
     */
    public static ActivityAndBannerBean parse(String json) {
        // A missing "data" member gives a null object here, so the bean is null too.
        JSONObject data = data(json);
        return data == null ? null : data.toJavaObject(ActivityAndBannerBean.class);
    }

    /**
     * 下单结果中的商户订单号，交给微信或支付宝支付
     */
    public static String parseOrderInfo(String json) {
        // Only "outTradeNo" is taken from the order result; other fields are ignored.
        JSONObject data = data(json);
        return data == null ? null : data.getString("outTradeNo");
    }

    /**
     * 短链接对应的长链接
     */
    public static String parseLongUrl(String json) {
        return dataString(json);
    }

    /**
     * 热门搜索词，以逗号分隔
     */
    public static String parseKeywords(String json) {
        return dataString(json);
    }

    public static VersionBean parseVersion(String json) {
        JSONObject data = data(json);
        return data == null ? null : data.toJavaObject(VersionBean.class);
    }
}
