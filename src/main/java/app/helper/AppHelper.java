package app.helper;

/**
 * 页面初始化时创建，不带状态
 */
public class AppHelper {
}
