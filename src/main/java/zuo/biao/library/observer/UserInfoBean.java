/*
 * Serializable data holder for a user's profile, contact and account details, accessed directly
 * through public fields with no behaviour of its own.
 */
package zuo.biao.library.observer;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息需要的类
 */

public class UserInfoBean implements Serializable {
    public String familyName;

    public boolean ismember;
    public String phone;
    public String sex;
    public String password;
    public String headImage;
    public String nickName;
    public int id;
    public int equipmentType;
    public int bindType;
    public int userType;

    //用户币数目
    public int accountCoin = 0;
    //优惠券数目
    public int cashcoupon = 0;

    //是否是家庭成员
    public boolean isFamilyMember;
    public String wchatAccount;
    public String qqAccount;


    public String vvifUserHeadImage;


    /**
     * Serializing this bean also serializes the list, so the list and each element must be
     * serializable or writing fails.
     */
    public List<Object> memberInfoList;

}
