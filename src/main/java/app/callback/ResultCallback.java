/*
 * Callback that reports a network request's outcome to its caller.
 */
package app.callback;

/**
 * 网络请求结果回调：requestId 为请求编号，result 为成功时的整个响应体或失败时的提示信息。
 */
public interface ResultCallback {

    void onResult(int requestId, String result, Boolean isSuccess);
}
