/*
 * Holds the server address, storage host and bucket, and the relative request paths the app's
 * network code uses, for example SmsCodeSender sends its code request to smsPath. Every field is a
 * public static, non-final String, so any code can reassign one. The two payment notify URLs are
 * built from baseUrl once, when the class initialises, so reassigning baseUrl later leaves them on
 * the old value. Most paths start with app/, but getPhonePath sits under common/ and
 * subClassifyListPath under bookmanage/common/.
 */
package app.util;

/**
 * All members are static, so values are read as ApiEndpoints.name and need no instance.
 */
public class ApiEndpoints{

  public static String baseUrl = "https://app.example/api/";


  /**
   * A bare host name with no scheme or trailing slash, unlike baseUrl.
   */
  public static String ossEndpoint = "oss-cn-hangzhou.aliyuncs.com";

  /**
   * A bare bucket name, kept apart from the host in ossEndpoint.
   */
  public static String ossBucket = "knowledgebook";

  //alipay
  public static String alipayNotifyUrl = baseUrl + "alipay/notify.do";
  //wxpay
  public static String wxpayNotifyUrl = baseUrl + "wxpay/notify.json";

  //教材分享
  public static String ebookShareUrl = "http://app.example/mob/share/#/ebook?id=";

  /**
   * Like every path here it is relative, with no leading slash, matching the form joined to
   * baseUrl above.
   */
  public static String modularListPath = "app/modularList.do";

  //教材栏目
  public static String childColumnListPath = "app/childColumnList.do";
  //教材详情
  public static String resourceDetailPath = "app/resourceDetail.do";
  //专题
  public static String topicalDetailPath = "app/topicalDetail.do";

  //用户相关-start
  public static String smsPath = "app/user/sms.do";
  /**
   * Sign-in steps sit under app/user/.
   */
  public static String smsLoginPath = "app/user/smsLogin.do";
  /**
   * Actions on the signed-in account sit under app/my/ instead, so put a new path in the group its
   * siblings use.
   */
  public static String loginOutPath = "app/my/loginOut.do";

  public static String loginPath = "app/user/login.do";

  public static String checkPhonePath = "app/user/checkPhone.do";
  public static String forgetPath = "app/user/forget.do";
  /**
   * Differs from myUserInfoPath only by the my/ segment; the two are separate addresses and must
   * not be swapped.
   */
  public static String userInfoPath = "app/userInfo.do";
  /**
   * Outside the app/ prefix, under common/.
   */
  public static String getPhonePath = "common/getPhone.do";
  public static String oneKeyLoginPath = "app/user/oneKeyLogin.do";

  //用户信息修改
  public static String myUserInfoPath = "app/my/userInfo.do";
  //意见反馈
  public static String clientFeedbackPath = "app/my/clientFeedback.do";
  //用户相关-end
  //检测绑定接口
  public static String checkPhoneBindPath = "app/user/checkPhoneBind.do";

  //解绑
  public static String unbindPath = "app/my/unbind.do";
  //第三方登录
  public static String thirdLoginPath = "app/user/thirdLogin.do";

  //用户商品列表
  public static String commodityListPath = "app/my/commodityList.do";
  //下单
  public static String orderCreatePath = "app/my/orderCreate.do";
  // 书籍下单
  public static String bookBuyPath = "app/bookBuy.json";
  //订单
  public static String orderAllListPath = "app/my/orderAllList.do";
  //修改密码验证密码
  public static String pwdCheckPath = "app/my/pwdCheck.do";
  //修改密码
  public static String pwdAlterPath = "app/my/pwdAlter.do";
  //注销账号
  public static String cancellationPath = "app/my/cancellation.do";
  //激活码接口
  public static String activeCheckPath = "app/activeCheck.do";
  //短链接
  public static String longUrlPath = "app/getLongUrl.do";

  //收藏相关-start
  public static String addCollectionPath = "app/knowledge/addCollection.do";
  /**
   * The collection paths share the app/knowledge/ prefix and differ only in the final name.
   */
  public static String delCollectionPath = "app/knowledge/delCollection.do";
  public static String isCollectionPath = "app/knowledge/isCollection.do";
  public static String myCollectionPath = "app/knowledge/myCollection.do";
  //收藏相关-end
  //最近学习相关-start
  public static String addRecentLearnPath = "app/knowledge/addRecentLearn.do";
  public static String myRecentLearnPath = "app/knowledge/myRecentLearn.do";
  //最近学习相关-end

  public static String myOwnLimitPath = "app/knowledge/myOwnLimit.do";
  /**
   * Differs from myOwnLimitPath only by the Limit suffix.
   */
  public static String myOwnPath = "app/knowledge/myOwn.do";

  //活动详情
  public static String activityDetailPath = "app/activityDetail.do";
  //banner详情
  public static String bannerDetailPath = "app/bannerDetail.do";

  //更新版本
  public static String versionCheckPath = "app/versionCheck.do";
  //热更检测
  public static String hotUpdateCheckPath = "app/hotUpdateCheck.do";
  //消息
  public static String messageListPath = "app/message/list.do";
  // 消息标记已读
  public static String messageReadPath = "app/message/read.do";

  //检查原手机号
  public static String oldPhoneCheckPath = "app/my/oldPhoneCheck.do";
  //检查新手机号
  public static String newPhoneCheckPath = "app/my/newPhoneCheck.do";

  //搜索页面
  public static String searchPath = "app/search.do";
  //获取热词
  public static String hotKeywordPath = "app/getHotKeyword.json";
  //获取搜索历史
  public static String searchKeywordHistoryPath = "app/getSearchKeywordHistory.json";
  //清除搜索历史
  public static String clearSearchKeywordHistoryPath = "app/clearSearchKeywordHistory.json";

  //获取书架
  public static String bookshelfListPath = "app/bookshelf/list.json";
  //添加书籍到书架
  public static String bookshelfAddPath = "app/bookshelf/add.json";
  //删除书架的书
  public static String bookshelfDeletePath = "app/bookshelf/delete.json";
  //书架批量删除
  public static String bookshelfBatchDeletePath = "app/bookshelf/batchDelete.json";

  // 书单列表
  public static String booklistListPath = "app/booklist/list.json";
  // 新建书单
  public static String booklistSavePath = "app/booklist/save.json";
  // 删除书单
  public static String booklistDeletePath = "app/booklist/delete.json";
  // 书单更新
  public static String booklistUpdatePath = "app/booklist/update.json";

  //书籍详情
  public static String bookDetailPath = "app/bookDetail.json";

  /**
   * Uses the .json suffix, like bookDetailPath; the suffix is part of the address, so keep it
   * exactly as written.
   */
  public static String bookRecommendPath = "app/bookRecommend.json";
  // 会员信息
  public static String memberPath = "app/my/member.do";

  // 卡券列表
  public static String couponListPath = "app/my/couponList.json";

  // 兑换激活码
  public static String exchangeMemberPath = "app/my/exchangeMember.json";

  // 分类列表
  public static String classifyListPath = "app/classifyList.json";

  // 作者详情
  public static String authorDetailPath = "app/authorDetail.json";

  // 书单内容列表
  public static String booknotesListPath = "app/booknotes/list.json";

  // 书单内容保存
  public static String booknotesSavePath = "app/booknotes/save.json";

  // 书单内容更新
  public static String booknotesUpdatePath = "app/booknotes/update.json";

  // 书单内容删除
  public static String booknotesDeletePath = "app/booknotes/delete.json";

  // 阅读文件
  public static String readFilePath = "app/knowledge/readFile.json";

  // 书籍分类详情
  public static String classifyDetailPath = "app/classifyDetail.json";

  // 子分类书籍
  public static String subClassifyListPath = "bookmanage/common/subClassifyList.json";

  // 专题列表
  public static String topicalListPath = "app/topicalList.json";

  // VVIF计划列表
  public static String vvifMemberListPath = "app/my/vvifMemberList.json";

  // VVIF 计划 加入
  public static String joinVvifPath = "app/my/joinvvif.json";

  // 意向预约
  public static String agentIntentionQueryPath = "app/my/getAgentIntention.json";

  // 意向预约保存
  public static String agentIntentionPath = "app/my/agentIntention.json";
}
