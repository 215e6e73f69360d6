/*
 * Draws a thin rectangle with thick L-shaped brackets at its corners, all in white. The corner
 * size is 50 dp, converted with the display density each time it is used. setBounds pushes the
 * given bounds outward by half the corner size on every side, and draw insets the rectangle by the
 * same amount. The rectangle therefore falls exactly on the bounds the caller passed, while the
 * brackets reach outside them.
 */
package app.bookmarks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class CornerBracketsDrawable extends Drawable
{

    /**
     * Given in dp, not pixels; every use converts it through dpToPx.
     */
    public int cornerSize = 50;
    public Paint borderPaint, cornerPaint;
    
    public Context context;
    
    public CornerBracketsDrawable(Context context) {
    (borderPaint = new Paint()).setARGB(200, 50, 50, 50);
    borderPaint.setStrokeWidth(1.0f);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);
    // setColor replaces the ARGB set above, alpha included, so both paints end up opaque white.
    // They differ only in stroke width: 1 for the frame and 7 for the brackets.
    borderPaint.setColor(Color.WHITE);
    (cornerPaint = new Paint()).setARGB(200, 50, 50, 50);
    cornerPaint.setStrokeWidth(7.0f);
    cornerPaint.setStyle(Paint.Style.STROKE);
    cornerPaint.setAntiAlias(true);
    cornerPaint.setColor(Color.WHITE);
    
    this.context=context;
	}
    
    public int dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 50 dp at
        // density 2.0 gives 100 px.
        return (int) (valueInDp * metrics.density + 0.5f);
    }
    
    public int getCornerPx(){
   	 return dpToPx(context, this.cornerSize);
   }
    public int getCornerPadding(){
      	 return dpToPx(context, this.cornerSize);
      }

/**
 * Let h be half the corner size in pixels; at density 2.0, h is 50. The frame is inset by h. At
 * each corner, one horizontal arm runs from the corner point to 8 px short of a full corner size,
 * and one vertical arm runs 30 px. For the top-left corner at density 2.0, that is (left+50,
 * top+50) to left+92 and to top+80.
 */
@Override
public void draw(Canvas canvas) {

	int left = getBounds().left;
	int top = getBounds().top;
	int right = getBounds().right;
	int bottom = getBounds().bottom;
   
   canvas.drawRect(new Rect(left+dpToPx(context, this.cornerSize)/2 , top+dpToPx(context, this.cornerSize)/2 , 
       		right-dpToPx(context, this.cornerSize)/2 , bottom-dpToPx(context, this.cornerSize)/2 ), borderPaint);

   // Starting 3.5 px past the corner, half the 7 px stroke, lets this arm cover the full width of
   // the vertical arm where they meet.
   canvas.drawLine(left+dpToPx(context, this.cornerSize)/2  -3.5f, top+dpToPx(context, this.cornerSize)/2 , 
           left+dpToPx(context, this.cornerSize)  - 8.0f , top+dpToPx(context, this.cornerSize)/2 , cornerPaint);
   canvas.drawLine(left+dpToPx(context, this.cornerSize)/2  , top+dpToPx(context, this.cornerSize)/2 , 
       		left+dpToPx(context, this.cornerSize)/2  , top+30+dpToPx(context, this.cornerSize)/2 , cornerPaint);
   
   canvas.drawLine(right-dpToPx(context, this.cornerSize) + 8.0f , top+dpToPx(context, this.cornerSize)/2 , 
       		right-dpToPx(context, this.cornerSize)/2 , top+dpToPx(context, this.cornerSize)/2 , cornerPaint);
   canvas.drawLine(right-dpToPx(context, this.cornerSize)/2, top+dpToPx(context, this.cornerSize)/2 -3.5f, 
       		right-dpToPx(context, this.cornerSize)/2 ,top+dpToPx(context, this.cornerSize)/2 +30, cornerPaint);
   
   canvas.drawLine(left+dpToPx(context, this.cornerSize)/2  -3.5f, bottom-dpToPx(context, this.cornerSize)/2 , 
           left+dpToPx(context, this.cornerSize)  - 8.0f , 
           bottom-dpToPx(context, this.cornerSize)/2 , cornerPaint);
   canvas.drawLine(left+dpToPx(context, this.cornerSize)/2  , bottom-dpToPx(context, this.cornerSize)/2 , 
           left+dpToPx(context, this.cornerSize)/2  , bottom-dpToPx(context, this.cornerSize)/2 - 30 , cornerPaint);
       
   canvas.drawLine(right-dpToPx(context, this.cornerSize) + 8.0f , bottom-dpToPx(context, this.cornerSize)/2 , 
       		right-dpToPx(context, this.cornerSize)/2 ,
       		bottom-dpToPx(context, this.cornerSize)/2 , cornerPaint);
   canvas.drawLine(right-dpToPx(context, this.cornerSize)/2, bottom-dpToPx(context, this.cornerSize)/2 - 30, 
       		right-dpToPx(context, this.cornerSize)/2 ,
       		bottom-dpToPx(context, this.cornerSize)/2 + 3.5f , cornerPaint);
 
}

/**
 * Alpha is ignored, so the paints keep their own colors.
 */
@Override
public void setAlpha(int alpha) {
    // ignore
}

@Override
public void setColorFilter(ColorFilter cf) {
    // ignore
}

@Override
public int getOpacity() {
    // The drawable reports unknown opacity instead of a fixed value.
    return PixelFormat.UNKNOWN;
}

/**
 * Only this Rect overload expands the bounds. The four-int setBounds is inherited and stores
 * bounds as given. For example, with h=50, (100,100,400,300) becomes (50,50,450,350), and draw
 * then puts the frame back at (100,100,400,300).
 */
@Override
public void setBounds(Rect bounds) {
	
    bounds = new Rect(bounds.left-dpToPx(context, this.cornerSize)/2 ,
    		bounds.top-dpToPx(context, this.cornerSize)/2, 
    		bounds.right+dpToPx(context, this.cornerSize)/2 , 
    		bounds.bottom+dpToPx(context, this.cornerSize)/2 );
    
    super.setBounds(bounds);
}
}
