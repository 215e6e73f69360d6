/*
 * Ends a curl run: its delayed message parks the owner's touch point, hides the owner and marks it
 * idle.
 */
package com.syteria.reader.ui.reading.curlpage;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ResetHandler extends Handler
{
    private final CurlFramelayout owner;

    ResetHandler(CurlFramelayout owner)
    {
        // Binds to the creating thread's looper, where messages then run.
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        PointF touchPoint = owner.touchPoint;
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;
        owner.setVisibility(View.GONE);
        owner.isIdle = true;
    }
}
