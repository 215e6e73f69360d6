/*
 * Shows a drawable centered in the view, with a movable and resizable crop box over it, dims
 * everything outside the box and draws corner brackets on its edge. onDraw lays out the image and
 * crop box once. onTouchEvent then hit-tests the brackets' bounds, which are set to cropRect on
 * each draw, to decide whether a press drags a corner or moves the whole box, and it slides the
 * box back into the view on release. Two presses within a second render the cropped area through
 * getCropImage, save it as a PNG and hide the view.
 */
package com.velrevio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import app.bookmarks.CornerBracketsDrawable;

public class CropImageView extends View {

	// 上次滑动时的坐标x
	public float lastX = 0;
	// 上次滑动时的坐标y
	public float lastY = 0;
	// 手指触碰模式，1为单点移动，2为双指按下，3为双指移动(暂未实现)
	public int touchMode = 1;
	// 当前拖动状态
	public int dragMode = 7;
	// 上下文
	public Context context;
	// 图片宽高比
	public float aspectRatio = 0;

    /**
     * Image area in view coordinates, centered by onDraw; getCropImage divides its width by
     * frameRect's width to get the output scale.
     */
    public Rect imageRect = new Rect();
    /**
     * Bounds the drawable is drawn into; onDraw copies them from imageRect during layout.
     */
    public Rect frameRect = new Rect();
    /**
     * Crop box in view coordinates; touch handling moves and resizes it, getCropImage cuts out
     * this area, and onDraw copies it into cornerDrawable's bounds.
     */
    public Rect cropRect = new Rect();
    /**
     * While true, the next onDraw recomputes all three rectangles; set it back to true after
     * changing the drawable or the crop size to lay them out again.
     */
    public boolean needsLayout = true;

	public Drawable imageDrawable;
	public CornerBracketsDrawable cornerDrawable;

	/**
	 * Requested crop size in density-independent units; onDraw multiplies it by screen density and
	 * rounds to get pixels.
	 */
	public int cropWidth;
	public int cropHeight;
	
	/**
	 * Whether the last press landed inside cropRect; a middle drag (dragMode 5) moves the box only
	 * when this is true.
	 */
	public boolean insideCrop = true;

	public CropImageView(Context context) {
		super(context);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("NewApi")
    public final void init(Context context) {
		this.context = context;
		try {
			// If this call throws, the failure is only printed and the view keeps its default
			// layer type.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cornerDrawable = new CornerBracketsDrawable(context);
	}

    public long lastTapTime=0;
    public int tapCount=0;
	@SuppressLint("ClickableViewAccessibility")
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each event with several pointers steps the mode from 1 to 2 to 3, so a held two-finger
		// gesture reaches 3 after two events and ACTION_MOVE ignores it. Going back to one pointer
		// resets lastX/lastY, so the next move doesn't jump by the distance the fingers travelled.
		if (event.getPointerCount() > 1) {
			if (touchMode == 1)
				touchMode = 2;
			else if (touchMode == 2)
				touchMode = 3;
		} else {
			if (touchMode == 2 || touchMode == 3) {
				lastX = event.getX();
				lastY = event.getY();
			}
			touchMode = 1;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Corner zones reach getCornerPadding across and getCornerPx down or up from each
			// corner of the bracket bounds. Corners are tested before the middle, so a press
			// inside a corner zone resizes the box instead of moving it. dragMode 7, set at start
			// and when a second pointer lifts, matches no move case.
			lastX = event.getX();
			lastY = event.getY();
			// 辨析这次按下时拖动框体的那种行为
			// topLeft,1
			if (cornerDrawable.getBounds().left <= (int) lastX
					&& (int) lastX < (cornerDrawable.getBounds().left + cornerDrawable.getCornerPadding()) 
					&& cornerDrawable.getBounds().top <= (int) lastY 
					&& (int) lastY < (cornerDrawable.getBounds().top + cornerDrawable.getCornerPx()))
				dragMode = 1;
			// topRight,2
			else if ((cornerDrawable.getBounds().right - cornerDrawable.getCornerPadding()) <= (int) lastX
					&& (int) lastX < cornerDrawable.getBounds().right
					&& cornerDrawable.getBounds().top <= (int) lastY
					&& (int) lastY < (cornerDrawable.getBounds().top + cornerDrawable.getCornerPx()))
				dragMode = 2;
			// bottomLeft,3
			else if (cornerDrawable.getBounds().left <= (int) lastX
					&& (int) lastX < (cornerDrawable.getBounds().left + cornerDrawable.getCornerPadding())
					&& (cornerDrawable.getBounds().bottom - cornerDrawable.getCornerPx()) <= (int) lastY
					&& (int) lastY < cornerDrawable.getBounds().bottom)
				dragMode = 3;
			// bottomRight,4
			else if ((cornerDrawable.getBounds().right - cornerDrawable.getCornerPadding()) <= (int) lastX
					&& (int) lastX < cornerDrawable.getBounds().right
					&& (cornerDrawable.getBounds().bottom - cornerDrawable.getCornerPx()) <= (int) lastY
					&& (int) lastY < cornerDrawable.getBounds().bottom)
				dragMode = 4;
			// middle,5
			else if (cornerDrawable.getBounds().contains((int) lastX, (int) lastY))
				dragMode = 5;
			else
				// outsideCrop,6
				dragMode = 6;

			// 是否在切图框内
			insideCrop = cropRect.contains((int) event.getX(),
					(int) event.getY());

            //双击判断
            tapCount++;
            // The first press records the time, and the second saves the crop if it came within
            // 1000 ms. For example, presses at 0 and 800 ms save, while presses at 0 and 1500 ms
            // restart the count with 1500 as the new first tap.
            if (1 == tapCount) {
                lastTapTime = System.currentTimeMillis();
            }else if (2 == tapCount) {
                long nowTime = System.currentTimeMillis();
                if (nowTime - lastTapTime < 1000) {
                    FileOutputStream fos = null;
                    try {
                        // Writes screenshot.png at the root of external storage, replacing any
                        // earlier file with that name; the view hides only after the write
                        // succeeds.
                        String pathStr = Environment.getExternalStorageDirectory().getPath();
                        String filenameWithPath = pathStr+File.separator+"screenshot.png";
                        File file = new File(filenameWithPath);
                        fos = new FileOutputStream(file);
                        Bitmap bitmap = getCropImage();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();

                        Toast.makeText(getContext(), "存储成功，截图路径为"+filenameWithPath, Toast.LENGTH_LONG).show();
                        this.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Reached after both success and failure, so a failed save still needs two new
                    // presses.
                    tapCount=0;
                    lastTapTime=0;
                } else {
                    //当前事件作为上次双击事件
                    lastTapTime = nowTime;
                    tapCount=1;
                }
            }
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 3)
				break;
			if (touchMode != 1)
				break;
			// The deltas are cut to whole pixels, and the stored position advances only by them.
			int diffX = (int) (event.getX() - lastX);
			int diffY = (int) (event.getY() - lastY);
			// Example: with lastX 10, a move to 10.7 gives diffX 0 and keeps lastX at 10, so the
			// next move to 11.2 gives diffX 1; fractions add up instead of being lost.
			lastX += diffX;
			lastY += diffY;
			if (diffX == 0 && diffY == 0)
				break;
			// Corner modes move only the two edges that meet at that corner; middle mode shifts
			// the whole box, and modes 6 and 7 change nothing.
			switch (dragMode) {
			// topLeft,1
			case 1:
				cropRect.set(cropRect.left + diffX, cropRect.top + diffY, cropRect.right, cropRect.bottom);
				break;
			// topRight,2
			case 2:
				cropRect.set(cropRect.left, cropRect.top + diffY, cropRect.right + diffX, cropRect.bottom);
				break;
			// bottomLeft,3
			case 3:
				cropRect.set(cropRect.left + diffX, cropRect.top, cropRect.right, cropRect.bottom + diffY);
				break;
			// bottomRight,4
			case 4:
				cropRect.set(cropRect.left, cropRect.top, cropRect.right + diffX, cropRect.bottom + diffY);
				break;
			// middle,5
			case 5:
				if (insideCrop)
					cropRect.offset(diffX, diffY);
				break;
			default:
				break;
			}
			// Dragging a corner past the opposite edge leaves left > right or top > bottom; sort
			// swaps them back so width and height stay non-negative.
			cropRect.sort();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Release slides the box back inside the view without resizing it. Example: in a view
			// 1080 wide, a box with left 1000 and right 1200 gets xOut 1080 − 200 = 880. The right
			// and bottom checks run last, so a box wider than the view ends with its right edge on
			// the view's edge and a negative left.
			Rect newRect = new Rect(cropRect);
			boolean moved = false;
			int xOut = newRect.left;
			int yOut = newRect.top;
			if (newRect.left < 0) {
				moved = true;
				xOut = 0;
			}
			if (newRect.top < 0) {
				moved = true;
				yOut = 0;
			}
			if (newRect.right > this.getWidth()) {
				xOut = this.getWidth() - newRect.width();
				moved = true;
			}
			if (newRect.bottom > this.getHeight()) {
				yOut = this.getHeight() - newRect.height();
				moved = true;
			}
			cropRect.offsetTo(xOut, yOut);
			if (moved)
				invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of several fingers clears the drag target, so the remaining finger can't
			// continue the earlier drag.
			dragMode = 7;
			break;
		default:
			break;
		}
		return true;
	}

	public Bitmap getCropImage() {
        // Renders only the drawable, at its current bounds, into a view-sized RGB_565 bitmap, so
        // the dim overlay and brackets are left out and alpha is dropped. cropRect then indexes
        // that bitmap directly in view coordinates. Bitmap.createBitmap throws
        // IllegalArgumentException when cropRect extends past the bitmap; the release clamp keeps
        // it inside unless the box is larger than the view.
        Bitmap bg = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bg);
        imageDrawable.draw(c);

        Bitmap crop = null;
        Matrix m = new Matrix();
        // With only onDraw's layout, frameRect equals imageRect, which gives scale 1 and an output
        // the size of cropRect.
        float scale = ((float) imageRect.width() / (float) frameRect.width());
        m.postScale(scale, scale);
        crop = Bitmap.createBitmap(bg, cropRect.left, cropRect.top, cropRect.width(),
                cropRect.height(), m, true);
        bg.recycle();
        return crop;
    }

	@Override
	public void onDraw(Canvas canvas) {
		if (imageDrawable == null) {
			return;
		}
		// A zero intrinsic dimension would break the aspect-ratio math below, so drawing is
		// skipped.
		if (imageDrawable.getIntrinsicWidth() == 0
				|| imageDrawable.getIntrinsicHeight() == 0) {
			return;     // nothing to draw (empty bounds)
		}

		if (needsLayout) {
			aspectRatio = (float)imageDrawable.getIntrinsicWidth() / (float)imageDrawable.getIntrinsicHeight();
            float density =  context.getResources().getDisplayMetrics().density;
            // Image width is the intrinsic width in pixels capped at the view width, height
            // follows the aspect ratio, and the image is centered. Example: a 400×300 drawable at
            // density 2 in a 1080×1920 view becomes 800×600 at (140, 660).
            int imageViewWidth = Math.min(this.getWidth(), (int)(imageDrawable.getIntrinsicWidth() * density + 0.5f));
            int imageViewHeight = (int)(imageViewWidth / aspectRatio);

            int imageViewLeft = (this.getWidth() - imageViewWidth) / 2;
            int imageViewTop = (this.getHeight() - imageViewHeight) / 2;
            imageRect.set(imageViewLeft, imageViewTop, imageViewLeft +
                    imageViewWidth, imageViewTop + imageViewHeight);
            frameRect.set(imageRect);


			// 切图区域尺寸按屏幕密度换算为像素
			int cropViewWidth = (int) (cropWidth * context.getResources().getDisplayMetrics().density + 0.5f);
			int cropViewHeight = (int) (cropHeight * context.getResources().getDisplayMetrics().density + 0.5f);
			//计算切图区域的位置坐标
			if(cropViewWidth > this.getWidth()) {
				cropViewWidth = this.getWidth();
				cropViewHeight = cropViewWidth * cropHeight / cropWidth;
			}
			if(cropViewHeight > this.getHeight()) {
				cropViewHeight = this.getHeight();
				cropViewWidth= cropViewHeight * cropWidth / cropHeight;
			}
			int cropViewLeft = (this.getWidth() - cropViewWidth) / 2;
			int cropViewTop = (this.getHeight() - cropViewHeight) / 2;
			cropRect.set(cropViewLeft, cropViewTop, cropViewLeft + cropViewWidth, cropViewTop + cropViewHeight);
			needsLayout = false;
		}

		// Bounds are set again on every frame, so cornerDrawable, which onTouchEvent hit-tests,
		// matches the current cropRect.
		imageDrawable.setBounds(frameRect);
		cornerDrawable.setBounds(cropRect);
		imageDrawable.draw(canvas);
		canvas.save();
		// Clipping out cropRect limits the translucent black fill to the area around the box;
		// restore removes the clip so the brackets are drawn in full.
		canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
		canvas.drawColor(Color.parseColor("#a0000000"));
		canvas.restore();
		cornerDrawable.draw(canvas);

    }
}
