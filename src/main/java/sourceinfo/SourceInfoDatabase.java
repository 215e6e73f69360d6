/*
 * Holds only the application context, so an activity passed in is not kept alive.
 */
package sourceinfo;

import android.content.Context;

/**
 * 视频源信息（地址、长度、类型）的存放处
 */
public class SourceInfoDatabase {

    public final Context context;

    public SourceInfoDatabase(Context context) {
        this.context = context.getApplicationContext();
    }
}
