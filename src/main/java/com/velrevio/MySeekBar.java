/*
 * SeekBar that draws its progress as a whole-number percentage in bold, centred blue text on top
 * of the bar, so the label follows the thumb. All three constructors end in the three-argument
 * one, which falls back to the platform seekBarStyle and sets up the paint and offset.
 */
package com.velrevio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {
	public TextPaint textPaint;
	public int textOffset;
	
	public MySeekBar(Context context,AttributeSet attrs){
		this(context,attrs, android.R.attr.seekBarStyle);
	}

	public MySeekBar(Context context) {
	    this(context,null);
	}
	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	float density =  context.getApplicationContext().getResources().getDisplayMetrics().density;
		// Offset in pixels scaled by density, e.g. 60 at density 2.0.
		textOffset = (int) (30*density);
    	
		textPaint = new TextPaint();
		textPaint.setColor(Color.parseColor("#05b8f5"));
		textPaint.setTextSize(30);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextAlign(Paint.Align.CENTER);
    }
	
	public void setMix(int mix){
		
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float percent = (float)this.getProgress()/this.getMax();
		// The fraction is truncated, so 0.456 shows as 45%.
		String percentText = String.valueOf((int)(percent*100))+"%";
		Rect rect = new Rect();
		textPaint.getTextBounds(percentText, 0, percentText.length(), rect);
		/** 
         * 控件填充的距离 
         */ 
        int paddingLeft= this.getPaddingLeft()-this.getThumbOffset(); 
        int paddingRight = this.getPaddingRight() - this.getThumbOffset(); 
        float x = percent*(this.getWidth()-paddingLeft-paddingRight)+paddingLeft; 
        // Shifts the label inward at the ends: with textOffset 60, 0% moves it 30 right, 100%
        // moves it 30 left, and 50% leaves it in place.
        x = x + (0.5f-percent)*this.textOffset;
        float y = this.getHeight()/2.0f; 
		// Half the text height is added to the centre line so the glyphs sit vertically centred.
		canvas.drawText(percentText, x, y + rect.height()/2.0f, textPaint);
		
	}
}
