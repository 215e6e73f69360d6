/*
 * A frame layout holding alpha-animation state; the constructor starts with a rate of 1.0, marks
 * it animating and creates an empty Transformation.
 */
package com.syteria.reader.ui.general;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * 带有透明度动画状态的FrameView
 * 
 */
public class AnimateFrameView extends FrameLayout {
	/**
	 * 构造
	 * @param context 上下文
	 */
	public AnimateFrameView(Context context) {
		super(context);
		animateRate = 1.0f;
		animating = true;
		transformation = new Transformation();
		// Frame layouts skip their own drawing by default; clearing this flag lets the view draw
		// itself.
		setWillNotDraw(false);
	}
	
	public float getAnimateRate() {
		return animateRate;
	}
	
	public float animateRate;
	public boolean animating;
	public AlphaAnimation animation;
	public Transformation transformation;
}
