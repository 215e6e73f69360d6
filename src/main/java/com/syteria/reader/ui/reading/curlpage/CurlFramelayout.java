/*
 * Draws a page-curl flip on top of a pages view. A drag or a Scroller run sets touchPoint, and
 * updateCorner and setDirection pick the corner being lifted. Each onDraw then recomputes the fold
 * geometry with calculateCurve and paints four layers: the unturned page, the page revealed under
 * the flap, shadows along the flap's edges, and the mirrored back of the flap. Each later step
 * reuses the paths or the angle left by the one before, so that order matters. endDrag and
 * animateFlip start a Scroller run whose frames reach onDraw through computeScroll, and a delayed
 * message to ResetHandler hides the view once the run's time is up. When the drag is not a flip,
 * endDrag asks the pages view to change page instead.
 */
package com.syteria.reader.ui.reading.curlpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.syteria.core.ui.ScrollableView;
import com.syteria.reader.ui.general.PagesView;
import com.syteria.reader.ui.reading.DocFlowPagesView;
import com.syteria.reader.ui.reading.DocPageView;

import app.display.DensityUtil;

import java.util.Comparator;

/**
 * Passes itself to CurlPageGesture in the constructor, so that gesture object can drive the curl
 * through the listener methods.
 */
public class CurlFramelayout extends FrameLayout implements CurlPageGesture.GestureListener
{
    // View
    public PagesView pagesView;

    /**
     * Page images sized by setPageSize; onDraw decides by direction and couplePageMode which one
     * is the turning page and which is the page revealed under it.
     */
    public Bitmap frontBitmap;
    public Bitmap backBitmap;

    /**
     * View size in pixels; viewHeight includes the navigation bar height when one is present, and
     * both bound the corners and the animation end points.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * False while a Scroller run is in progress; only ResetHandler sets it back to true.
     */
    public boolean isIdle = true;
    /**
     * Receives the delayed message that animateFlip and endDrag post with the same delay as their
     * scroll, so the view is hidden once the run ends.
     */
    public Handler scrollHandler = new ResetHandler(this);

    // Handles the animation when the flip is 'released'
    public Scroller scroller;

    // Position where the touch started
    public float downX;
    public float downY;
    /**
     * Fold angle in degrees, computed in drawBendShadow and reused by drawFoldShadow in the same
     * frame.
     */
    public float curlAngle;
    public boolean isTouchHeld = false;
    public boolean isLocked = false;
    public boolean couplePageMode = false;
    public boolean isTracking = false;
    public boolean isMoved = false;
    /**
     * When no flip runs, endDrag calls gotoNextPage if this is true and gotoPrevPage if it is
     * false.
     */
    public Boolean isPreviousDirection = Boolean.FALSE;
    /**
     * When true, endDrag animates the curl to an edge with the Scroller instead of changing page
     * at once.
     */
    public Boolean isFlipping = Boolean.FALSE;
    public float lastTouchX;
    public float lastTouchY;

    // Current touch position
    public PointF touchPoint = new PointF();
    /**
     * Corner being lifted; updateCorner sets each axis to either 0 or the view size.
     */
    public int cornerX = 1;
    public int cornerY = 1;
    /**
     * True for the bottom-left and top-right corners; it decides which side of each edge the
     * shadow strips lie on and which gradient is used.
     */
    public boolean isDiagonalCurl;
    /**
     * Length of the view's diagonal, used as the length of every shadow strip so the strip spans
     * the fold at any angle.
     */
    public float diagonal;
    /**
     * The control points are where the fold line meets the corner's horizontal and vertical edges.
     * The edge points lie half as far again from the corner on those edges. The mid points lie on
     * the line joining the two edge points, and the path points are the midpoints of the two
     * Bezier curves.
     */
    public PointF foldEdgeStart = new PointF();
    public PointF foldControlPoint = new PointF();
    public PointF pathPointA = new PointF();
    public PointF foldMidPoint = new PointF();
    /**
     * Distance from the corner to the touch point; a quarter of it is the width of the bend
     * shadow.
     */
    public float curlDistance;
    public PointF foldEdgeEnd = new PointF();
    public PointF foldControlPoint2 = new PointF();
    public PointF pathPointB = new PointF();
    public PointF foldMidPoint2 = new PointF();

    /**
     * Outline of the whole lifted area, rebuilt by drawBackPage each frame and used as a clip by
     * the later drawing steps.
     */
    public Path pagePath;

    // Paints
    public Paint bitmapPaint;

    // Page flip
    public GradientDrawable flipShadowRight;
    public GradientDrawable flipShadowLeft;

    // Bend
    public int[] bendShadowColors;
    public GradientDrawable bendShadowLeft;
    public GradientDrawable bendShadowRight;
    /**
     * Row-major 3x3 values for the mirror matrix; the last row stays 0, 0, 1 and drawFoldShadow
     * overwrites only the scale and skew entries.
     */
    public float[] matrixValues = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f};

    // Page edge
    public int[] edgeShadowColors;
    /**
     * Scratch path shared by the shadow steps; each step resets and rebuilds it before use.
     */
    public Path curlPath;
    public GradientDrawable edgeShadowLeft;
    public GradientDrawable edgeShadowRight;
    public GradientDrawable edgeShadowBottom;
    public GradientDrawable edgeShadowTop;
    public Matrix transformMatrix;
    public ColorMatrixColorFilter colorFilter;

    public Direction direction = Direction.none;
    public CurlPageGesture curlPageGesture;
    /**
     * Must be true for endDrag to animate or change page; both exits of endDrag set it back to
     * false.
     */
    public Boolean isReady = Boolean.FALSE;
    public int pendingIndex = 0;
    public int lastIndex = 0;

    public enum Direction
    {
        /**
         * All three constants pass true, so IsHorizontal is true for each of them.
         */
        none(true), next(true), pre(true);

        public final boolean IsHorizontal;

        Direction(boolean ishorizontal)
        {
            IsHorizontal = ishorizontal;
        }
    }

    public CurlFramelayout(Context context)
    {
        this(context, null);
    }

    /**
     * Sizes both bitmaps to width by height plus the navigation bar height, if a bar is detected.
     */
    public void setPageSize(int width, int height)
    {
        viewWidth = width;
        int navigationBarHeight = 0;

        final Activity activity = DensityUtil.getActivity(getContext());
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point wholeSize = new Point();
        final Point appSize = new Point();

        display.getSize(appSize);
        display.getRealSize(wholeSize);

        // A real display size that differs from the app size means system decoration takes part of
        // the screen; only then is the system navigation_bar_height dimension added.
        final boolean hasNavigationBar = wholeSize.y != appSize.y;

        if (hasNavigationBar)
        {
            Resources resources = activity.getResources();
            int id = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(id);
        }

        // For example, 1080 by 2200 with a 126 px bar gives 1080 by 2326 bitmaps; at two bytes per
        // pixel for ARGB_4444, that is about 5 MB each.
        viewHeight = height + navigationBarHeight;
        frontBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        backBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        diagonal = (float) Math.hypot(viewWidth, viewHeight);
    }


    /**
     * Picks the corner in the quarter holding (x, y); a value exactly at the integer half goes to
     * the 0 side. With a 1080 by 2200 view, (700, 300) gives the corner (1080, 0), which counts as
     * a diagonal curl.
     */
    public void updateCorner(float x, float y)
    {
        if (x <= viewWidth / 2)
            cornerX = 0;
        else
            cornerX = viewWidth;

        if (y <= viewHeight / 2)
        {
            cornerY = 0;
        }
        else
        {
            cornerY = viewHeight;
        }

        isDiagonalCurl = (cornerX == 0 && cornerY == viewHeight) || (cornerX == viewWidth && cornerY == 0);
    }

    /**
     * Derives every fold point from touchPoint and the corner; the fold is the perpendicular
     * bisector of the corner-to-touch segment. Example: a 1000 by 2000 view with corner (1000,
     * 2000) and touch (600, 1800) gives midpoint (800, 1900), foldControlPoint (750, 2000),
     * foldControlPoint2 (1000, 1500), foldEdgeStart (625, 2000) and foldEdgeEnd (1000, 1250).
     */
    public void calculateCurve()
    {
        float cornerToTouchMidX = (touchPoint.x + cornerX) / 2;
        float cornerToTouchMidY = (touchPoint.y + cornerY) / 2;

        // Solves (x - mid.x)(corner.x - mid.x) + (corner.y - mid.y)^2 = 0, which is where the
        // bisector crosses the edge y = cornerY.
        foldControlPoint.x = cornerToTouchMidX - (cornerY - cornerToTouchMidY) * (cornerY - cornerToTouchMidY) / (cornerX - cornerToTouchMidX);
        foldControlPoint.y = cornerY;
        foldControlPoint2.x = cornerX;
        float tempX = cornerY - cornerToTouchMidY;


        // tempX is zero when the touch lies on the corner's horizontal edge, as setTouchPoint
        // produces by pinning y to viewHeight for a bottom corner; 0.1 is used instead to keep the
        // division finite.
        if (tempX == 0)
        {
            tempX = 0.1f;
            foldControlPoint2.y = cornerToTouchMidY - (cornerX - cornerToTouchMidX) * (cornerX - cornerToTouchMidX) / tempX;
        }
        else
        {
            foldControlPoint2.y = cornerToTouchMidY - (cornerX - cornerToTouchMidX) * (cornerX - cornerToTouchMidX) / tempX;
        }

        // Lies half as far again past the control point, measured from the corner, so the first
        // curve starts on the page edge beyond the fold line.
        foldEdgeStart.x = foldControlPoint.x - (cornerX - foldControlPoint.x) / 2;
        foldEdgeStart.y = cornerY;

        // If the fold start falls off the page while the touch is inside it, the corner-to-touch
        // vector is scaled on both axes by viewWidth / foldEdgeStart.x and every point is
        // recomputed. For a corner at x 0 and foldEdgeStart.x 1250 on a 1000-wide view, an x
        // distance of 500 becomes 400.
        if ((touchPoint.x > 0) && (touchPoint.x < viewWidth))
        {
            if ((foldEdgeStart.x < 0) || (foldEdgeStart.x > viewWidth))
            {
                if (foldEdgeStart.x < 0)
                    foldEdgeStart.x = viewWidth - foldEdgeStart.x;

                float lenX1 = Math.abs(cornerX - touchPoint.x);
                float lenX0 = viewWidth * lenX1;
                lenX0 /= foldEdgeStart.x;
                touchPoint.x = Math.abs(cornerX - lenX0);

                float lenX2 = Math.abs(cornerX - touchPoint.x);
                float lenY1 = lenX2 * Math.abs(cornerY - touchPoint.y);
                lenY1 /= lenX1;
                touchPoint.y = Math.abs(cornerY - lenY1);

                cornerToTouchMidX = (touchPoint.x + cornerX) / 2;
                cornerToTouchMidY = (touchPoint.y + cornerY) / 2;

                foldControlPoint.x = cornerToTouchMidX
                        - (cornerY - cornerToTouchMidY)
                        * (cornerY - cornerToTouchMidY)
                        / (cornerX - cornerToTouchMidX);
                foldControlPoint.y = cornerY;
                foldControlPoint2.x = cornerX;

                tempX = cornerY - cornerToTouchMidY;

                if (tempX == 0)
                {
                    tempX = 0.1f;
                    foldControlPoint2.y = cornerToTouchMidY
                            - (cornerX - cornerToTouchMidX)
                            * (cornerX - cornerToTouchMidX)
                            / tempX;
                }
                else
                {
                    foldControlPoint2.y = cornerToTouchMidY
                            - (cornerX - cornerToTouchMidX)
                            * (cornerX - cornerToTouchMidX)
                            / tempX;

                }

                foldEdgeStart.x = foldControlPoint.x - (cornerX - foldControlPoint.x)
                        / 2;
            }
        }

        foldEdgeEnd.x = cornerX;
        foldEdgeEnd.y = foldControlPoint2.y - (cornerY - foldControlPoint2.y) / 2;

        curlDistance = (float) Math.hypot(touchPoint.x - cornerX, touchPoint.y - cornerY);
        // Each line from the touch point through a control point meets the line joining the two
        // edge points here; these points end the two Bezier curves.
        foldMidPoint = intersect(touchPoint, foldControlPoint, foldEdgeStart, foldEdgeEnd);
        foldMidPoint2 = intersect(touchPoint, foldControlPoint2, foldEdgeStart, foldEdgeEnd);

        // The t = 0.5 point of the quadratic curve through foldEdgeStart, foldControlPoint and
        // foldMidPoint, weighted one quarter, one half and one quarter.
        pathPointA.x = (foldEdgeStart.x + (2 * foldControlPoint.x) + foldMidPoint.x) / 4;
        pathPointA.y = (foldEdgeStart.y + (2 * foldControlPoint.y) + foldMidPoint.y) / 4;

        pathPointB.x = (foldEdgeEnd.x + (2 * foldControlPoint2.x) + foldMidPoint2.x) / 4;
        pathPointB.y = (foldEdgeEnd.y + (2 * foldControlPoint2.y) + foldMidPoint2.y) / 4;
    }

    /**
     * Calculates the intersection of two lines
     *
     * @param a1 A point on the first line
     * @param a2 Another point on the first line
     * @param b1 A point on the second line
     * @param b2 Another point on the second line
     * @return The intersection point
     */
    public PointF intersect(PointF a1, PointF a2, PointF b1, PointF b2)
    {
        // Writes each line as y = slope * x + intercept and solves for equal y; the result is
        // finite only if neither line is vertical and the lines are not parallel.
        PointF intersectPoint = new PointF();
        float slope1 = (a2.y - a1.y) / (a2.x - a1.x);
        float other1 = (a2.y * a1.x - a1.y * a2.x) / (a1.x - a2.x);
        float slope2 = (b2.y - b1.y) / (b2.x - b1.x);
        float other2 = (b2.y * b1.x - b1.y * b2.x) / (b1.x - b2.x);

        intersectPoint.x = (other2 - other1) / (slope1 - slope2);
        intersectPoint.y = slope1 * intersectPoint.x + other1;

        return intersectPoint;
    }

    /**
     * Starts the animation that carries the page flip to its end and triggers an update of the view
     */
    public void animateFlip()
    {
        // Carries the touch point past the far side over 400 ms. In a 1000-wide view with touch x
        // 600, a flip from a right corner (in single-page mode only when the direction is next)
        // travels -1600 to end at x -1000, and any other case ends at x 2000. The y end is
        // viewHeight for a bottom corner and 1 for a top one.
        setVisibility(VISIBLE);
        int moveToX = 0;
        int moveToY = 0;
        if (!couplePageMode)
        {

            if (cornerX > 0 && getDirection().equals(Direction.next))
                moveToX = -(int) (viewWidth + touchPoint.x);
            else
                moveToX = (int) (viewWidth - touchPoint.x + viewWidth);
            if (cornerY > 0)
                moveToY = (int) (viewHeight - touchPoint.y);
            else
                moveToY = (int) (1 - touchPoint.y);
        }
        else
        {

            if (cornerX > 0)
                moveToX = -(int) (viewWidth + touchPoint.x);
            else
                moveToX = (int) (viewWidth - touchPoint.x + viewWidth);

            if (cornerY > 0)
                moveToY = (int) (viewHeight - touchPoint.y);
            else
                moveToY = (int) (1 - touchPoint.y);
        }
        scroller.startScroll(
                (int) touchPoint.x,
                (int) touchPoint.y,
                moveToX,
                moveToY,
                400);
        // The reset uses the same 400 ms as the scroll, so ResetHandler hides the view when the
        // scroll should be finished.
        scrollHandler.sendEmptyMessageDelayed(0, 400L);
        isIdle = false;
        postInvalidate();
    }

    @Override
    public void computeScroll()
    {
        // Called during drawing; each step copies the Scroller's position into touchPoint and
        // requests another frame, so onDraw recomputes the curl until the run ends.
        if (scroller.computeScrollOffset())
        {
            float x = scroller.getCurrX();
            float y = scroller.getCurrY();
            touchPoint.x = x;
            touchPoint.y = y;
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // For next in single-page mode, and always in couple-page mode, frontBitmap is the turning
        // page and backBitmap is the page revealed under it; other directions swap the two roles.
        if (!couplePageMode)
        {
            if (getDirection().equals(Direction.next))
            {
                calculateCurve();
                drawBackPage(canvas, frontBitmap, pagePath);
                drawBendShadow(canvas, backBitmap);
                drawEdgeShadows(canvas);
                drawFoldShadow(canvas, frontBitmap);
            }
            else
            {
                calculateCurve();
                drawBackPage(canvas, backBitmap, pagePath);
                drawBendShadow(canvas, frontBitmap);
                drawEdgeShadows(canvas);
                drawFoldShadow(canvas, backBitmap);
            }
        }
        else
        {
            calculateCurve();
            drawBackPage(canvas, frontBitmap, pagePath);
            drawBendShadow(canvas, backBitmap);
            drawEdgeShadows(canvas);
            drawFoldShadow(canvas, frontBitmap);
        }
    }

    public final void drawFoldShadow(Canvas canvas, Bitmap currentContent)
    {
        // Takes the smaller of roughly a quarter of each corner-to-control-point distance. With
        // control points 250 and 500 px from the corner, the two values are 63 and 125, so the
        // width is 63.
        float foldWidth = Math.min(
                Math.abs((int) (foldEdgeStart.x + foldControlPoint.x) / 2 - foldControlPoint.x),
                Math.abs((int) (foldEdgeEnd.y + foldControlPoint2.y) / 2 - foldControlPoint2.y));

        curlPath.reset();

        // Region from the two curve midpoints out to the tip: the part of the flap that shows its
        // back side.
        curlPath.moveTo(pathPointB.x, pathPointB.y);
        curlPath.lineTo(pathPointA.x, pathPointA.y);
        curlPath.lineTo(foldMidPoint.x, foldMidPoint.y);
        curlPath.lineTo(touchPoint.x, touchPoint.y);
        curlPath.lineTo(foldMidPoint2.x, foldMidPoint2.y);
        curlPath.close();

        int left;
        int right;
        GradientDrawable currentShadow;

        if (isDiagonalCurl)
        {
            left = (int) (foldEdgeStart.x - 1);
            right = (int) (foldEdgeStart.x + foldWidth + 1);
            currentShadow = flipShadowLeft;
        }
        else
        {
            left = (int) (foldEdgeStart.x - foldWidth - 1);
            right = (int) (foldEdgeStart.x + 1);
            currentShadow = flipShadowRight;
        }

        canvas.save();

        try
        {
            // Limits drawing to the flap's back side; the empty catch lets drawing go on if a clip
            // call throws.
            canvas.clipPath(pagePath);
            canvas.clipPath(curlPath, Region.Op.INTERSECT);
        }
        catch (Exception e)
        {
        }

        // draw current content, mirrored along the fold
        bitmapPaint.setColorFilter(colorFilter);
        // alpha is the distance from foldControlPoint to foldControlPoint2, so (sin0, cos0) is the
        // unit direction of the fold line. The matrix below is the reflection I - 2nn^T across
        // that line, with normal (cos0, -sin0).
        float alpha = (float) Math.hypot(cornerX - foldControlPoint.x, foldControlPoint2.y - cornerY);
        float sin0 = (cornerX - foldControlPoint.x) / alpha;
        float cos0 = (foldControlPoint2.y - cornerY) / alpha;
        matrixValues[Matrix.MSCALE_X] = 1 - 2 * cos0 * cos0;
        matrixValues[Matrix.MSKEW_Y] = 2 * sin0 * cos0;
        matrixValues[Matrix.MSKEW_X] = matrixValues[Matrix.MSKEW_Y];
        matrixValues[Matrix.MSCALE_Y] = 1 - 2 * sin0 * sin0;
        transformMatrix.reset();
        transformMatrix.setValues(matrixValues);
        // Moving foldControlPoint to the origin before the reflection and back after it makes the
        // mirror line pass through that point, which lies on the fold.
        transformMatrix.preTranslate(-foldControlPoint.x, -foldControlPoint.y);
        transformMatrix.postTranslate(foldControlPoint.x, foldControlPoint.y);
        canvas.drawBitmap(currentContent, transformMatrix, bitmapPaint);

        // The colorFilter built in the constructor is an identity matrix, so the mirrored content
        // keeps its colors; the filter is cleared so the shadow is drawn without it.
        bitmapPaint.setColorFilter(null);
        // Rotating around foldEdgeStart by curlAngle aligns the strip with the fold; the strip is
        // diagonal pixels long, and the clip trims it to the flap.
        canvas.rotate(curlAngle, foldEdgeStart.x, foldEdgeStart.y);
        currentShadow.setBounds(left, (int) foldEdgeStart.y, right, (int) (foldEdgeStart.y + diagonal));
        currentShadow.draw(canvas);

        canvas.restore();
    }


    /**
     * Rebuilds pagePath around the lifted area: along the first curve to the tip, back along the
     * second curve, then through the corner. It then draws curl everywhere outside curShadow;
     * onDraw passes pagePath itself, so the unturned page shows outside the whole curl.
     */
    public final void drawBackPage(Canvas canvas, Bitmap curl, Path curShadow)
    {
        pagePath.reset();
        pagePath.moveTo(foldEdgeStart.x, foldEdgeStart.y);
        pagePath.quadTo(foldControlPoint.x, foldControlPoint.y, foldMidPoint.x, foldMidPoint.y);
        pagePath.lineTo(touchPoint.x, touchPoint.y);
        pagePath.lineTo(foldMidPoint2.x, foldMidPoint2.y);
        pagePath.quadTo(foldControlPoint2.x, foldControlPoint2.y, foldEdgeEnd.x, foldEdgeEnd.y);
        pagePath.lineTo(cornerX, cornerY);
        pagePath.close();

        canvas.save();

        // clipOutPath is used from Android P onward; on older versions, XOR against the full view
        // clip leaves the same outside region.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            canvas.clipOutPath(curShadow);
        }
        else
        {
            canvas.clipPath(curShadow, Region.Op.XOR);
        }

        canvas.drawBitmap(curl, 0, 0, null);

        try
        {
            canvas.restore();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Draws two 25 px strips on the page beside the flap's straight edges, one along tip to
     * foldControlPoint and one along tip to foldControlPoint2. Each strip is clipped to the area
     * outside pagePath and inside a four-point region built from an offset point near the tip.
     */
    public void drawEdgeShadows(Canvas canvas)
    {
        double angle;
        if (isDiagonalCurl)
            angle = Math.atan2(foldControlPoint.y - touchPoint.y, touchPoint.x - foldControlPoint.x);
        else
            angle = Math.atan2(touchPoint.y - foldControlPoint.y, touchPoint.x - foldControlPoint.x);

        // The offset point lies 35.35 px from the touch point at the angle pi/4 minus the edge
        // angle; non-diagonal curls subtract the y part, matching their flipped atan2 y argument.
        double rotateAngle = Math.PI / 4 - angle;

        double shadowTranslateDistance = 35.35;
        double shadowTranslatex = Math.cos(rotateAngle) * shadowTranslateDistance;
        double shadowTranslatey = Math.sin(rotateAngle) * shadowTranslateDistance;

        float offsetX = (float) (touchPoint.x + shadowTranslatex);
        float offsetY = (float) (isDiagonalCurl ? (touchPoint.y + shadowTranslatey) : (touchPoint.y - shadowTranslatey));

        GradientDrawable currentShadow;
        int left;
        int right;

        // first shadow
        curlPath.reset();
        curlPath.moveTo(offsetX, offsetY);
        curlPath.lineTo(touchPoint.x, touchPoint.y);
        curlPath.lineTo(foldControlPoint.x, foldControlPoint.y);
        curlPath.lineTo(foldEdgeStart.x, foldEdgeStart.y);
        curlPath.close();
        canvas.save();

        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                canvas.clipOutPath(pagePath);
            else
                canvas.clipPath(pagePath, Region.Op.XOR);
            canvas.clipPath(curlPath, Region.Op.INTERSECT);
        }
        catch (Exception e)
        {
        }

        // Before rotation, the strip extends 25 px right of the control point for diagonal curls
        // or left of it otherwise, and runs diagonal px upward.
        if (isDiagonalCurl)
        {
            left = (int) (foldControlPoint.x);
            right = left + 25;
            currentShadow = edgeShadowLeft;
        }
        else
        {
            left = (int) (foldControlPoint.x - 25.0f);
            right = (int) (foldControlPoint.x) + 1;
            currentShadow = edgeShadowRight;
        }

        // atan2(dx, -dy) is the clockwise angle from straight up to the tip direction, so rotating
        // by it turns the upward strip toward the tip.
        float rotateDegrees = (float) Math.toDegrees(Math.atan2(
                touchPoint.x - foldControlPoint.x, foldControlPoint.y
                        - touchPoint.y));

        canvas.rotate(rotateDegrees, foldControlPoint.x, foldControlPoint.y);
        currentShadow.setBounds(left,
                (int) (foldControlPoint.y - diagonal),
                right,
                (int) (foldControlPoint.y));
        currentShadow.draw(canvas);
        canvas.restore();

        // second shadow
        curlPath.reset();
        curlPath.moveTo(offsetX, offsetY);
        curlPath.lineTo(touchPoint.x, touchPoint.y);
        curlPath.lineTo(foldControlPoint2.x, foldControlPoint2.y);
        curlPath.lineTo(foldEdgeEnd.x, foldEdgeEnd.y);
        curlPath.close();
        canvas.save();

        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                canvas.clipOutPath(pagePath);
            else
                canvas.clipPath(pagePath, Region.Op.XOR);
            canvas.clipPath(curlPath, Region.Op.INTERSECT);
        }
        catch (Exception e)
        {
        }

        int top;
        int bottom;

        if (isDiagonalCurl)
        {
            top = (int) (foldControlPoint2.y);
            bottom = (int) (foldControlPoint2.y + 25.0f);
            currentShadow = edgeShadowBottom;
        }
        else
        {
            top = (int) (foldControlPoint2.y - 25.0f);
            bottom = (int) (foldControlPoint2.y + 1.0f);
            currentShadow = edgeShadowTop;
        }

        // The second strip runs leftward from foldControlPoint2; rotating by the angle of the
        // tip-to-control-point vector turns that leftward run toward the tip.
        rotateDegrees = (float) Math.toDegrees(Math.atan2(
                foldControlPoint2.y - touchPoint.y, foldControlPoint2.x
                        - touchPoint.x));
        canvas.rotate(rotateDegrees, foldControlPoint2.x, foldControlPoint2.y);
        float temp;
        if (foldControlPoint2.y < 0)
            temp = foldControlPoint2.y - viewHeight;
        else
            temp = foldControlPoint2.y;

        // hmg is the control point's distance from the origin, or from (0, viewHeight) when the
        // control point lies above the view; when hmg exceeds diagonal, the strip is shifted left
        // by hmg.
        int hmg = (int) Math.hypot(foldControlPoint2.x, temp);
        if (hmg > diagonal)
            currentShadow.setBounds(
                    (int) (foldControlPoint2.x - 25) - hmg,
                    top,
                    (int) (foldControlPoint2.x + diagonal) - hmg,
                    bottom);
        else
            currentShadow.setBounds(
                    (int) (foldControlPoint2.x - diagonal),
                    top,
                    (int) (foldControlPoint2.x),
                    bottom
            );
        currentShadow.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws currentContent in the region between the fold and the corner, inside pagePath and the
     * shape through the curve midpoints and the corner. A shadow curlDistance / 4 wide is drawn
     * beside foldEdgeStart and rotated to the fold. The method also sets curlAngle from the
     * control points' offsets from the corner; with offsets -250 and -500 that is about -153.4
     * degrees.
     */
    public final void drawBendShadow(Canvas canvas, Bitmap currentContent)
    {
        curlPath.reset();
        curlPath.moveTo(foldEdgeStart.x, foldEdgeStart.y);
        curlPath.lineTo(pathPointA.x, pathPointA.y);
        curlPath.lineTo(pathPointB.x, pathPointB.y);
        curlPath.lineTo(foldEdgeEnd.x, foldEdgeEnd.y);
        curlPath.lineTo(cornerX, cornerY);
        curlPath.close();

        // Calculate the rotation of the fold
        curlAngle = (float) Math.toDegrees(Math.atan2(foldControlPoint.x - cornerX, foldControlPoint2.y - cornerY));

        int left;
        int right;
        GradientDrawable currentShadow;
        if (isDiagonalCurl)
        {
            left = (int) (foldEdgeStart.x);
            right = (int) (foldEdgeStart.x + curlDistance / 4);
            currentShadow = bendShadowRight;
        }
        else
        {
            left = (int) (foldEdgeStart.x - curlDistance / 4);
            right = (int) (foldEdgeStart.x);
            currentShadow = bendShadowLeft;
        }

        canvas.save();

        try
        {
            canvas.clipPath(pagePath);
            canvas.clipPath(curlPath, Region.Op.INTERSECT);
        }
        catch (Exception e)
        {
        }

        // draw next content
        canvas.drawBitmap(currentContent, 0, 0, null);
        canvas.rotate(curlAngle, foldEdgeStart.x, foldEdgeStart.y);

        currentShadow.setBounds(left, (int) foldEdgeStart.y, right, (int) (foldEdgeStart.y + diagonal));
        currentShadow.draw(canvas);

        canvas.restore();
    }

    /**
     * Inner class used for sorting
     */
    public class PageComparator implements Comparator
    {
        /**
         * Orders pages by ascending global index. Comparing instead of subtracting keeps long
         * indexes from wrapping when reduced to an int. Both arguments must be DocPageView, or the
         * casts throw ClassCastException.
         */
        @Override
        public int compare(Object firstPageObject, Object secondPageObject)
        {
            long firstPageId = ((DocPageView) firstPageObject).getPageDrawable().getGlobalIndex();
            long secondPageId = ((DocPageView) secondPageObject).getPageDrawable().getGlobalIndex();

            if (firstPageId > secondPageId)
                return 1;
            else if (firstPageId < secondPageId)
                return -1;

            return 0;
        }
    }

    public CurlFramelayout(Context context, DocFlowPagesView docFlowPagesView)
    {
        super(context);
        curlPageGesture = new CurlPageGesture(this);
        curlPageGesture.rightSlide = false;

        // FrameLayout skips onDraw by default; clearing this flag lets the curl be drawn.
        setWillNotDraw(false);

        pagesView = docFlowPagesView;

        // A linear interpolator keeps every flip moving at constant speed.
        scroller = new Scroller(context, new LinearInterpolator());
        // Initate the paths
        pagePath = new Path();


        curlPath = new Path();

        // Init the paints
        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);

        // For flip
        int[] mFlipShadowColors = new int[2];
        // The first color has zero alpha, so the flip shadow fades from clear to a partly opaque
        // gray.
        mFlipShadowColors[0] = 0x333333;
        mFlipShadowColors[1] = 0xB0333333;
        flipShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, mFlipShadowColors);
        flipShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        flipShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mFlipShadowColors);
        flipShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        bendShadowColors = new int[2];
        bendShadowColors[0] = 0xFF111111;
        bendShadowColors[1] = 0x111111;
        bendShadowLeft = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, bendShadowColors);
        bendShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        bendShadowRight = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, bendShadowColors);
        bendShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        edgeShadowColors = new int[2];
        edgeShadowColors[0] = 0x80111111;
        edgeShadowColors[1] = 0x111111;
        edgeShadowLeft = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, edgeShadowColors);
        edgeShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowRight = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, edgeShadowColors);
        edgeShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowBottom = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, edgeShadowColors);
        edgeShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowTop = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, edgeShadowColors);
        edgeShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Identity color matrix: each channel maps to itself with no offset.
        float[] colorArray = new float[]{1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f
                , 0f, 0f, 0f, 0f, 1f, 0f, 0f
                , 0f, 0f, 0f, 1f, 0f
        };
        ColorMatrix cm = new ColorMatrix();
        cm.set(colorArray);
        colorFilter = new ColorMatrixColorFilter(cm);
        transformMatrix = new Matrix();
        // Parks the touch point near the origin, the same spot ResetHandler restores after each
        // run.
        touchPoint.set(0.01f, 0.01f);
        // Size the page bitmaps to the display.

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        setPageSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * If the gesture is locked, still held or not ready, this only clears the flags, hides the
     * view and parks the touch point. Otherwise it either slides the touch point to an edge over
     * 200 ms or, when no flip is running, changes page directly if the scrollable view is idle.
     */
    public void endDrag(int moveToX, int moveToY)
    {
        if (isLocked || isTouchHeld || !isReady)
        {
            isTouchHeld = false;
            isLocked = false;
            isTracking = false;
            isMoved = false;
            isReady = Boolean.FALSE;
            setVisibility(View.GONE);
            touchPoint.set(0.01f, 0.01f);
            return;
        }
        setTouchPoint(moveToX, moveToY);
        if (isFlipping)
        {
            int x;
            int y;
            // In single-page mode, next from a right corner ends at x = viewWidth and next from a
            // left corner ends at x = 0; any other direction ends at x = -viewWidth, overriding
            // that first choice. The y end is viewHeight for a bottom corner and 0 otherwise;
            // couple-page mode instead picks x by corner alone and ends top corners at y = 1.
            if (!couplePageMode)
            {
                if (cornerX > 0 && getDirection().equals(Direction.next))
                {
                    x = (int) (viewWidth - touchPoint.x);
                }
                else
                {
                    x = -(int) (touchPoint.x);
                }
                if (!getDirection().equals(Direction.next))
                {
                    x = (int) -(viewWidth + touchPoint.x);
                }
                if (cornerY > 0)
                {
                    y = (int) (viewHeight - touchPoint.y);
                }
                else
                {
                    y = -(int) (touchPoint.y);
                }
            }
            else
            {
                if (cornerX > 0)
                {
                    x = (int) (viewWidth - touchPoint.x);
                }
                else
                {
                    x = -(int) (touchPoint.x);
                }
                if (cornerY > 0)
                {
                    y = (int) (viewHeight - touchPoint.y);
                }
                else
                {
                    y = (int) (1 - touchPoint.y);
                }
            }

            // 200 ms, half the animateFlip duration; the reset message uses the same delay.
            scroller.startScroll((int) (touchPoint.x), (int) (touchPoint.y), x, y, 200);
            scrollHandler.sendEmptyMessageDelayed(0, 200L);
            isIdle = false;
            postInvalidate();
        }
        else
        {
            // A drag made while the scrollable view is not idle changes no page.
            if (isPreviousDirection)
            {
                ScrollableView currentView = pagesView.scrollableView;

                if (currentView.getScrollState() == ScrollableView.ScrollState.IDLE)
                    pagesView.gotoNextPage(false, null, null);
            }
            else
            {
                ScrollableView currentView = pagesView.scrollableView;

                if (currentView.getScrollState() == ScrollableView.ScrollState.IDLE)
                    pagesView.gotoPrevPage(false, null, null);
            }
        }

        // Cleared after either branch; isFlipping and direction keep their values.
        isTouchHeld = false;
        isLocked = false;
        isTracking = false;
        isMoved = false;
        isReady = Boolean.FALSE;
    }

    public CurlPageGesture getCurlPageGesture()
    {
        return curlPageGesture;
    }

    public Direction getDirection()
    {
        return direction;
    }

    /**
     * In single-page mode, y is pinned to an edge based on where the drag began. With viewHeight
     * 2400, a next drag starting at downY 1000 gets y = 1, one starting at 1500 gets y = 2400, and
     * one starting at 2000 keeps its y. A pre drag always gets y = viewHeight, which is the case
     * that calculateCurve guards with 0.1.
     */
    public void setTouchPoint(float x, float y)
    {
        touchPoint.x = x;
        touchPoint.y = y;
        if (!couplePageMode)
        {
            if ((downY > viewHeight / 3 && downY < 2 * viewHeight / 3) || getDirection().equals(Direction.pre))
                touchPoint.y = viewHeight;
            if ((downY > viewHeight / 3 && downY < viewHeight / 2) && getDirection().equals(Direction.next))
                touchPoint.y = 1;
        }
    }

    /**
     * In single-page mode this also moves the corner. Next mirrors a left-half downX so the corner
     * lands on the right and leaves right-half starts alone. Pre uses the bottom edge and lands on
     * the right corner, except when downX sits exactly at half of an even width, which maps to x =
     * 0.
     */
    public void setDirection(Direction mDirection)
    {
        this.direction = mDirection;
        if (!couplePageMode)
        {
            switch (mDirection)
            {
                case next:
                {
                    if (viewWidth / 2 > downX)
                        updateCorner(viewWidth - downX, downY);
                    break;
                }

                case pre:
                {
                    if (downX > viewWidth / 2)
                        updateCorner(downX, viewHeight);
                    else
                        updateCorner(viewWidth - downX, viewHeight);
                    break;
                }

                default:
                    break;
            }
        }
    }

    public void setCouplePageMode(boolean couplePageMode)
    {
        this.couplePageMode = couplePageMode;
    }
}
