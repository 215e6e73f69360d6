/*
 * Builds parameter maps for user, membership, collection, order and login endpoints and sends them
 * through ApiClient; updateProfile and submitOrder post, and the rest use GET. getUserInfo chains
 * a member-list fetch before answering. thirdPartyLogin adds LoginResultCallback so that a
 * successful login is saved before the caller is told.
 */
package app.api;

import android.text.TextUtils;

import app.callback.ResultCallback;
import app.font.Utils;
import app.util.ApiEndpoints;

import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.bean.MemberBean;

import java.util.HashMap;
import java.util.Map;

public class UserApi extends ApiClient {

    public static final int DEFAULT_CODE = 0;

    /**
     * dataType is 0 for a member item and 1 otherwise; cancelCollect and isCollection use the same
     * mapping.
     */
    public static void addCollection(int memberId, boolean isMember, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", memberId);
        data.put("dataType", !isMember ? 1 : 0);
        request(data, ApiEndpoints.addCollectionPath, 1031, callback);
    }

    public static void getAgentIntention(ResultCallback callback) {
        request(null, ApiEndpoints.agentIntentionQueryPath, 1079, callback);
    }

    /**
     * Chains two requests: whatever the user-info reply, memberList is fetched next, and only
     * after that reply are the original user-info id, text and flag passed to callback, which must
     * not be null.
     */
    public static void getUserInfo(ResultCallback callback) {
        request(null, ApiEndpoints.userInfoPath, 1012, new ResultCallback() {
            @Override
            public void onResult(int requestId, String resultMsg, Boolean isSuccess) {
                memberList(new ResultCallback() {
                    @Override
                    public void onResult(int memberListCode, String memberListMsg, Boolean memberListSuccess) {
                        if (memberListSuccess) {
                            MainActivity.memberList = Utils.parseJson(
                                    memberListMsg,
                                    MemberBean.class)
                                    .getData()
                                    .getMemberList();
                        }
                        // A member-list failure only skips updating MainActivity.memberList; the
                        // caller still receives the user-info result.
                        callback.onResult(requestId, resultMsg, isSuccess);
                    }
                });
            }
        });
    }

    public static void updateDataType(int memberId, int dataType, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", memberId);
        data.put("dataType", dataType);
        request(data, ApiEndpoints.addRecentLearnPath, 1036, null);
    }

    public static void hotUpdateCheck(ResultCallback callback) {
        request(null, ApiEndpoints.hotUpdateCheckPath, 1044, callback);
    }

    /**
     * With an empty status, the request carries no parameters.
     */
    public static void updateMessageStatus(String status, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(status)) {
            data.put("status", status);
        }
        request(data, ApiEndpoints.couponListPath, 1062, callback);
    }

    public static void cancelCollect(int activityId, boolean member, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", activityId);
        data.put("dataType", !member ? 1 : 0);
        request(data, ApiEndpoints.delCollectionPath, 1032, null);
    }

    /**
     * Empty arguments are omitted.
     */
    public static void updateProfile(String userName, String headImage,
                                     String sex, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(userName)) {
            data.put("userName", userName);
        }
        if (!TextUtils.isEmpty(sex)) {
            data.put("sex", sex);
        }
        if (!TextUtils.isEmpty(headImage)) {
            data.put("headImage", headImage);
        }
        postRequest(data, ApiEndpoints.myUserInfoPath, true, 1015, callback);
    }

    /**
     * memberId is sent as type; privilegeCode -1 leaves memberType out.
     */
    public static void getMemberPrivileges(int memberId, int privilegeCode, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", memberId);
        if (privilegeCode != -1) {
            data.put("memberType", privilegeCode);
        }
        request(data, ApiEndpoints.commodityListPath, 1019, callback);
    }

    public static void isCollection(int activityId, boolean member, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", activityId);
        data.put("dataType", !member ? 1 : 0);
        request(data, ApiEndpoints.isCollectionPath, 1033, callback);
    }

    public static void memberList(ResultCallback callback) {
        request(null, ApiEndpoints.memberPath, 1061, callback);
    }

    public static void messageList(ResultCallback callback) {
        request(null, ApiEndpoints.messageListPath, 1045, callback);
    }

    public static void mofangActiveCheck(ResultCallback callback) {
        request(null, ApiEndpoints.activeCheckPath, 1027, callback);
    }

    /**
     * Always asks for dataType 1, the value addCollection uses for non-member items.
     */
    public static void myCollection(ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("dataType", 1);
        request(data, ApiEndpoints.myCollectionPath, 1034, callback);
    }

    public static void myOwn(ResultCallback callback) {
        request(null, ApiEndpoints.myOwnPath, 1039, callback);
    }

    public static void myOwnLimit(ResultCallback callback) {
        request(null, ApiEndpoints.myOwnLimitPath, 1038, callback);
    }

    public static void getCollectionList(int dataType, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("dataType", dataType);
        request(data, ApiEndpoints.myRecentLearnPath, 1037, callback);
    }

    /**
     * Arguments map by position: provinceName is sent as phone, cityName as name, areaName as
     * orderHarvestAddress and streetName as detailAddress, each skipped when empty. commodityId
     * goes into the query string, so 7 appends ?commodityId=7 to the path.
     */
    public static void submitOrder(int commodityId, String provinceName, String cityName,
                                   String areaName, String streetName, ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(provinceName)) {
            data.put("phone", provinceName);
        }
        if (!TextUtils.isEmpty(cityName)) {
            data.put("name", cityName);
        }
        if (!TextUtils.isEmpty(areaName)) {
            data.put("orderHarvestAddress", areaName);
        }
        if (!TextUtils.isEmpty(streetName)) {
            data.put("detailAddress", streetName);
        }
        postRequest(data, ApiEndpoints.orderCreatePath + "?commodityId=" + commodityId, true, 1020, callback);
    }

    /**
     * Up to 100 orders from offset 0, whereas the book lists start at 1.
     */
    public static void orderList(ResultCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("offset", 0);
        data.put("pageSize", 100);
        request(data, ApiEndpoints.orderAllListPath, 1023, callback);
    }

    /**
     * provinceName, cityName and areaName are sent as telphone, yzmCode and nickName, each only
     * when non-empty. The reply passes AuthErrorCallback, then LoginResultCallback, which saves
     * the session, then callback.
     */
    public static void thirdPartyLogin(String loginType, String code, String provinceName,
                                       String cityName, String areaName, ResultCallback callback) {
        Map<String, Object> data = com.alibaba.sdk.android.push.a.c_2.a("thirdAccount", loginType, "type", code);
        if (!TextUtils.isEmpty(provinceName)) {
            data.put("telphone", provinceName);
        }
        if (!TextUtils.isEmpty(cityName)) {
            data.put("yzmCode", cityName);
        }
        if (!TextUtils.isEmpty(areaName)) {
            data.put("nickName", areaName);
        }
        request(data, ApiEndpoints.thirdLoginPath, 1018, new LoginResultCallback(callback));
    }

    public static void versionCheck(ResultCallback callback) {
        request(null, ApiEndpoints.versionCheckPath, 1043, callback);
    }

    public static void vvifMemberList(ResultCallback callback) {
        request(null, ApiEndpoints.vvifMemberListPath, 1077, callback);
    }
}
