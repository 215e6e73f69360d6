/*
 * Requests an SMS code for a phone number and turns the trigger view into a 60-second countdown.
 * sendSmsCode disables the view and sends the request to smsPath under code 1006. On success it
 * passes R.string.sms_send to activity.J, starts a CodeCountDownTimer and reports true to the
 * caller. On failure it re-enables the view, passes the server text to activity.K and reports
 * false.
 */
package app.util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.am1105.ryzs.R;

import app.api.ApiClient;
import app.callback.ResultCallback;
import app.common.MapUtils;

import zuo.biao.library.base.BaseActivity;

/*
 * 获取验证码
 */
public class SmsCodeSender{

  public View view;
  public TextView textView;
  public CodeCountDownTimer timer;
  public BaseActivity activity;

  public SmsCodeSender(BaseActivity activity, View view, TextView textView){
    this.view = view;
    this.textView = textView;
    this.activity = activity;
  }

  public void sendSmsCode(String phone, ResultCallback callback) {
    // Disabled before the request so repeat taps can't send again while it is pending; only the
    // failure branch or the timer's finish re-enables it.
    view.setClickable(false);

    ResultCallback callbackInner = new ResultCallback() {
      @Override
      public void onResult(int err, String result, Boolean data) {

        if (data) {
          activity.J(R.string.sms_send);

          // The empty TickCallback is still needed, because onTick and onFinish act only when
          // listener is non-null.
          timer = new CodeCountDownTimer(60000, 1000, new TickCallback() {
          });
          timer.start();

          if (callback != null) {
            callback.onResult(1006, result, true);
          }
          return;
        }

        view.setClickable(true);
        activity.K(result);
        if (callback != null) {
          callback.onResult(1006, result, false);
        }

      }
    };

    // 1006 - 获取手机验证码操作
    ApiClient.request(MapUtils.singletonMap("telphone", phone), ApiEndpoints.smsPath, 1006, callbackInner);

  }

  public interface TickCallback{

  }

  public class CodeCountDownTimer extends CountDownTimer{

    public TickCallback listener;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TickCallback mlistener){
      super(millisInFuture, countDownInterval);
      this.listener = mlistener;

    }

    @Override
    public void onTick(long millisUntilFinished){
      if (listener != null) {
        // Integer division truncates, so 42500 ms left shows "42秒".
        textView.setText(millisUntilFinished / 1000 + "秒");
      }
    }

    @Override
    public void onFinish(){
      if (listener != null) {
        view.setClickable(true);
        textView.setText(R.string.yzm_reget);
      }
    }

  }
}
