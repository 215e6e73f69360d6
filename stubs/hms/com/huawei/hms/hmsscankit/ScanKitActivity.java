// Stands in for Huawei Scan Kit's scan screen. There is no camera to scan with: the screen says so and, when
// closed, returns no code.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ScanKitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("无法使用相机扫码，点击返回");
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(message);
    }
}
