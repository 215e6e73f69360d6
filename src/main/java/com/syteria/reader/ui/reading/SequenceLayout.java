/*
 * Builds a sequence viewer inside a frame: a SequenceImageView that scrubs through the document's
 * page bitmaps, a centered pointer hint and a bottom seek bar. setup must be called once before
 * use; it creates every child, so the public view fields stay null until then. Seek bar and image
 * view share one index: dragging the image calls onIndexChanged, which moves the bar, while moving
 * the bar writes imageView.pageIndex and swaps the bitmap. The first interaction fades the pointer
 * hint out, and when document.dirty is set the sequence wraps and the seek bar is hidden.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.reader4.PageView;
import app.util2.RunnableAnimationListener;

import com.mibenex.readercore.R;

public class SequenceLayout extends FrameLayout {

    public PageView document = null;
    public SequenceImageView imageView;
    public ImageView pointerView;
    /**
     * Copied from document.dirty, the same flag SequenceImageView reads to wrap its index.
     */
    public boolean circular;
    public SeekBar progressBar;
    public SequenceImageView.BitmapAdapter adapter;
    public SequenceImageView.TouchListener touchListener;
    /**
     * Stays true until the fade's end action runs, so interactions before then start the fade
     * again.
     */
    public boolean hintVisible = true;

    public void setup(final Context context, PageView document, final Rect rect, DocPageView page) {
        this.document = document;
        circular = document.dirty;
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams pointerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        pointerParams.gravity = Gravity.CENTER;
        imageView = new SequenceImageView(getContext(), document, page);
        // Added without requesting a layout pass, then measured exactly to rect and laid out by
        // hand.
        addViewInLayout(imageView, getChildCount(), pointerParams, true);
        imageView.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
        imageView.layout(rect.left, rect.top, rect.right, rect.bottom);
        // Bitmaps come from document.getPageInfo(position) and the count from
        // document.getViewWidth(); setAdapter below shows position 0 immediately.
        adapter = new SequenceImageView.BitmapAdapter() {
            @Override
            public Bitmap getBitmap(int position) {
                return document.getPageInfo(position).getBitmap();
            }

            @Override
            public int getCount() {
                return document.getViewWidth();
            }
        };
        imageView.setAdapter(adapter);
        pointerView = new ImageView(context);
        addView(pointerView, imageParams);
        pointerView.setEnabled(false);
        FrameLayout.LayoutParams progressbarParant = new FrameLayout.LayoutParams(rect.width(),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        progressbarParant.gravity = Gravity.BOTTOM;
        // 添加拖动栏
        FrameLayout progressFrame = (FrameLayout) FrameLayout.inflate(context, R.layout.layout_sequence_layout_progressbar, null);
        progressBar = (SeekBar) progressFrame.findViewById(R.id.pb_sequence_layout_progressbar);
        // Max is count minus one so progress values line up with bitmap indices: 12 bitmaps give a
        // range of 0 to 11.
        progressBar.setMax(document.getViewWidth() - 1);
        progressFrame.setEnabled(false);
        addView(progressFrame, progressbarParant);
        int pointerImage = 0;
        // Wrapping sequences get the middle pointer image and no seek bar; otherwise the pointer
        // image is the right-hand one.
        if (circular) {
            pointerImage = R.drawable.image_reading_pan_mark_gif_middle;
            progressFrame.setVisibility(View.GONE);
        } else {
            pointerImage = R.drawable.image_reading_pan_mark_gif_right;
        }
        pointerView.setImageResource(pointerImage);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags act here; setProgress from onIndexChanged also calls this with
                // fromUser false, and skipping it avoids reloading the bitmap already shown.
                // Writing pageIndex makes the next image drag continue from the bar's position.
                // touchListener is assigned later in setup, before any user drag can arrive.
                if (fromUser) {
                    imageView.pageIndex = progress;
                    imageView.setImageBitmap(document.getPageInfo(progress).getBitmap());
                    touchListener.onInteraction();
                }
            }
        });
        touchListener = new SequenceImageView.TouchListener() {
            @Override
            public void onInteraction() {
                if (hintVisible) {
                    ImageView startView = pointerView;
                    final Runnable endAction = new Runnable() {

                        @Override
                        public void run() {
                            pointerView.setVisibility(View.INVISIBLE);
                            hintVisible = false;
                        }
                    };
                    // The animation fades the pointer over 500 ms but leaves its visibility alone,
                    // so endAction makes it INVISIBLE and clears hintVisible, after which
                    // interactions no longer touch the hint.
                    AlphaAnimation a = new AlphaAnimation(1f, 0f);
                    a.setDuration(500);
                    a.setAnimationListener(new RunnableAnimationListener(endAction));
                    startView.startAnimation(a);
                }
            }

            @Override
            public void onIndexChanged(int index) {
                // Keeps the bar in step with image drags; in wrapping mode the hidden bar is still
                // updated.
                progressBar.setProgress(index);
            }
        };
        imageView.setTouchListener(touchListener);
    }

    public SequenceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SequenceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SequenceLayout(Context context) {
        super(context);
    }
}
