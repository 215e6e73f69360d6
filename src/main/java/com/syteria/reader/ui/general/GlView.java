/*
 * Draws page textures on a Canvas from per-model states kept in an insertion-ordered map, playing
 * transform animations frame by frame. addModel and removeModel change the map under its lock and
 * ask for a redraw; enqueue runs a task on the UI thread and redraws after it. On each onDraw, a
 * state with a requested animation starts it, recording the starting transform and time. The
 * state's model is then set to the interpolated transform, and the animation is cleared once it
 * completes. PageTexture keys are then drawn at their current transforms with progress as opacity.
 * Ended animations hear of their end after the lock is released, and the view keeps redrawing
 * while any animation runs.
 */
package com.syteria.reader.ui.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.balloon.Model;
import app.balloon.ModelAnimation;
import app.balloon.WebLauncher;
import gallery.GlViewListener;
import gallery.PageTexture;
import gallery.TransformAnimation;

/**
 * Stands in for the GL renderer of the page gallery: a plain View. It keeps each model's state
 * (its transform and the animation set on it), runs enqueued tasks on the UI thread, plays the
 * animations frame by frame on the Canvas and draws the textures at their transforms, with the
 * transform's progress as opacity.
 */
public class GlView extends View {

    /**
     * Per-model drawing state. model is the current transform, which onDraw replaces on every
     * animation frame.
     */
    public static class ViewState {
        public Model model;
        /**
         * Set to request an animation. onDraw starts it on the next frame and sets it back to null
         * once it completes.
         */
        public ModelAnimation listener;
        /** The animation being played, the state it started from and when. */
        public ModelAnimation playing;
        public Model from;
        /**
         * SystemClock.uptimeMillis when playing started; the progress t is measured from it.
         */
        public long startTime;

        public ViewState(Model model) {
            this.model = model;
        }
    }

    /**
     * The LinkedHashMap draws in insertion order, so later models land on top. Every access locks
     * on the map itself.
     */
    public final Map<WebLauncher, ViewState> states = new LinkedHashMap<>();
    public GlViewListener glViewListener;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GlView(Context context) {
        super(context);
    }

    public void setGlViewListener(GlViewListener listener) {
        this.glViewListener = listener;
    }

    public void enqueue(final Runnable task) {
        post(new Runnable() {
            @Override
            public void run() {
                task.run();
                // Redraws after the task so its changes to the states show.
                invalidate();
            }
        });
    }

    public void addModel(WebLauncher model, PageTransform transform) {
        synchronized (states) {
            // An existing key gets a fresh state, which drops any animation pending on it.
            states.put(model, new ViewState(transform));
        }
        invalidate();
    }

    public void removeModel(WebLauncher model) {
        synchronized (states) {
            states.remove(model);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One timestamp for the whole frame, so all animations advance by the same clock.
        long now = SystemClock.uptimeMillis();
        ArrayList<ModelAnimation> ended = new ArrayList<>();
        boolean animating = false;
        synchronized (states) {
            for (Map.Entry<WebLauncher, ViewState> entry : states.entrySet()) {
                ViewState state = entry.getValue();
                if (state.listener != null) {
                    // Detected by identity: a new animation set mid-way restarts from the model's
                    // current transform.
                    if (state.playing != state.listener) {
                        state.playing = state.listener;
                        state.from = state.model;
                        state.startTime = now;
                        state.playing.start();
                    }
                    TransformAnimation animation = (TransformAnimation) state.playing;
                    // The fraction of the duration elapsed, capped at 1. With duration 300 and 150
                    // ms gone, t is 0.5. A duration of 0 jumps straight to the end.
                    float t = animation.duration > 0 ? Math.min(1f, (now - state.startTime) / (float) animation.duration) : 1f;
                    // Interpolates from the fixed start state each frame, not from the previous
                    // frame, so steps do not compound.
                    state.model = between((PageTransform) state.from, animation.transform, t);
                    if (t < 1f) {
                        animating = true;
                    } else {
                        // Clearing both stops the next frame from restarting the same animation.
                        state.listener = null;
                        state.playing = null;
                        ended.add(animation);
                    }
                }
                // Only PageTexture keys are drawn; other models just keep their state.
                if (entry.getKey() instanceof PageTexture) {
                    drawTexture(canvas, (PageTexture) entry.getKey(), (PageTransform) state.model);
                }
            }
        }
        // Listeners may add or remove models, so they hear of the ends after the loop.
        for (ModelAnimation animation : ended) {
            animation.end();
        }
        if (animating) {
            // Asks for another frame while any animation is still short of its end.
            invalidate();
        }
    }

    /**
     * Linear interpolation of each component. For example, x from 0 to 100 at t 0.25 gives 25, and
     * progress from 0 to 1 gives 0.25.
     */
    public static PageTransform between(PageTransform from, PageTransform to, float t) {
        float[] position = new float[3];
        for (int i = 0; i < 3; i++) {
            position[i] = from.position[i] + (to.position[i] - from.position[i]) * t;
        }
        PageTransform step = new PageTransform(position, from.rotation + (to.rotation - from.rotation) * t,
                from.scaleX + (to.scaleX - from.scaleX) * t, from.scaleY + (to.scaleY - from.scaleY) * t);
        step.progress = from.progress + (to.progress - from.progress) * t;
        return step;
    }

    public void drawTexture(Canvas canvas, PageTexture texture, PageTransform transform) {
        Bitmap bitmap = texture.bitmap;
        // The size of the source rect, or of the whole bitmap when there is none.
        float width = texture.source != null ? texture.source.width() : bitmap.getWidth();
        float height = texture.source != null ? texture.source.height() : bitmap.getHeight();
        // Progress is clamped to [0, 1] and scaled to 0..255. For example, 0.5 gives 127.5, which
        // rounds to 128.
        paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, transform.progress))));
        int count = canvas.save();
        // Translate, then rotate, then scale. Together with the centred destination rect, this
        // rotates and scales the image about its own centre, placed at position.
        canvas.translate(transform.position[0], transform.position[1]);
        canvas.rotate(transform.rotation);
        canvas.scale(transform.scaleX, transform.scaleY);
        canvas.drawBitmap(bitmap, texture.source, new RectF(-width / 2, -height / 2, width / 2, height / 2), paint);
        // Restores the canvas so the next texture starts from an untransformed canvas.
        canvas.restoreToCount(count);
    }
}
