package com.syteria.core.ui;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 手势识别的顶级抽象类
 * 在其基础之上，可以扩展出不同的触控方式，如：
 * <ul>
 * <li>单点触控，包括拖拽、滑动、双击等</li>
 * <li>多点触控，包括缩放等</li>
 * </ul>
 * 由{@link GestureDispatcher}调用分发，完成手势的识别和处理
 */
public abstract class GestureRecognizer {
	
	/** 用于外部监听 gesture 的，如果想要在外部处理 gesture，那么为其设置监听器 */
	public interface GestureListener {
		
		/**
		 * 触摸放下
		 * 
		 * @param view
		 * @param point
		 *            该事件的坐标，相对于{@link View#getLeft()}和 {@link View#getRight()}
		 */
		void onDown(View view, PointF point);

		/**
		 * 触摸取消
		 * 
		 * @param view
		 * @param point
		 *            该事件的坐标，相对于{@link View#getLeft()}和 {@link View#getRight()}
		 */
		void onCancel(View view, PointF point);

		/**
		 * 触摸抬起
		 * 
		 * @param view
		 * @param point
		 *            该事件的坐标，相对于{@link View#getLeft()}和 {@link View#getRight()}
		 */
		void onUp(View view, PointF point);

	}

	/**
	 * 将角度按 360 度的步长调整到 [start, range] 区间内
	 * 
	 * @param angle
	 *            角度
	 * @param start
	 *            区间下限
	 * @param range
	 *            区间上限
	 * @return 调整后的角度
	 */
	public double normalizeAngle(double angle, double start, double range) {
		while (angle < start || angle > range) {
			if (Double.compare(angle, start) < 0)
				angle += 360.0;
			else
				angle -= 360.0;
		}
		return angle;
	}

	/**
	 * 获取第二个点初第一个点的角度
	 * 
	 * @param first
	 *            第一个点
	 * @param second
	 *            第二个点
	 * @return 第二个点初第一个点的角度
	 */
	public double angleBetween(PointF first, PointF second) {
		PointF point1 = new PointF(first.x, -first.y);
		PointF point2 = new PointF(second.x, -second.y);
		double degree = 0;
		if (point2.x == point1.x) {
			degree = point2.y > point1.y ? Math.PI / 2 : Math.PI * 3 / 2;
		} else if (point2.y == point1.y) {
			degree = point2.x > point1.x ? 0 : Math.PI;
		} else {
			degree = Math.atan((double) (point2.y - point1.y) / (point2.x - point1.x));
			if ((point2.x < point1.x && point2.y > point1.y) || (point2.x < point1.x && point2.y < point1.y)) {
				degree = degree + Math.PI;
			} else if (point2.x > point1.x && point2.y < point1.y) {
				degree = degree + 2 * Math.PI;
			}
		}
		return Math.toDegrees(degree);
	}

	/**
	 * 判断角度是否在范围内
	 * 
	 * @param point1
	 * @param point2
	 * @param angle1
	 * @param angle2
	 * @return 是否在该角度范围内
	 */
	public boolean isInAngleRange(PointF point1, PointF point2, double angle1, double angle2) {
		double angle = angleBetween(point1, point2);
		angle = angle > 180 ? angle - 180 : angle;
		angle = normalizeAngle(angle, angle1, angle1 + 360);
		if (Double.compare(angle, angle1) >= 0 && Double.compare(angle, angle2) <= 0) {
			return true;
		} else {
			angle = angleBetween(point1, point2);
			angle = angle > 180 ? angle - 180 : angle;
			angle = normalizeAngle(180 - angle, angle1, angle1 + 360);
			if (Double.compare(angle, angle1) >= 0 && Double.compare(angle, angle2) <= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取两点间的距离
	 * 
	 * @param point1
	 *            第一个点
	 * @param point2
	 *            第二个点
	 * @return 两点间的距离
	 */
	public double distanceBetween(PointF point1, PointF point2) {
		return Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));
	}

	/**
	 * 获取该平台下的像素密度
	 * 
	 * @param view
	 * @param dp
	 *            像素值
	 * @return 该平台下匹配的像素值
	 */
	public int dpToPx(View view, int dp) {
		float scale = view.getContext().getResources().getDisplayMetrics().density;
		return (int) Math.round(dp * scale);
	}

	/**
	 * 获取该View 的touch slop 偏移
	 */
	public int getTouchSlop(View view) {
		return ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
	}

	public boolean enabled = true; // 是否启用

	public boolean tracking = false; // 是否正在跟踪事件

	/**
	 * 是否设置已经消耗当前事件，若设置消耗当前事件，那么本次事件不会再派送给其后的 {@link GestureRecognizer}
	 */
	public boolean consumed = false;

	/**
	 * 若设置为true，那么下一次抬起事件会由{@link GestureDispatcher}延迟
	 * {@link ViewConfiguration#getDoubleTapTimeout()}毫秒后再派送
	 * 
	 */
	public boolean intercepted = false;

	/**
	 * 当前的recognizer 是否 处于选中状态，若不是，那么在事件分配时不进行分配
	 */
	public boolean selected = true;

	/**
	 * 根据手势处理该事件，以不截获的方式调用
	 * {@link #dispatchEvent(View, MotionEvent, boolean, boolean, GestureListener)}方法 将事件分配到识别器
	 * 
	 * @param view
	 * @param event
	 * @param viewEntered
	 * @param listener
	 */
	public final void handleEvent(View view, MotionEvent event, boolean viewEntered, GestureListener listener) {
		dispatchEvent(view, event, viewEntered, false, listener);
	}

	/**
	 * dispatch 该事件至具体的识别器中，由于之类对事件进行解析判断
	 * 
	 * @param view
	 * @param event
	 * @param viewEntered
	 * @param intercept
	 *            是否被截获
	 * @param listener
	 */
	public final void dispatchEvent(View view, MotionEvent event, boolean viewEntered, boolean intercept,
			GestureListener listener) {
		consumed = false;
		if (!enabled)
			return;
		if (intercept)
			onGestureIntercepted(view, event, viewEntered, listener);
		else
			onGestureEvent(view, event, viewEntered, listener);
	}

	/**
	 * 启用和禁用该手势处理类
	 * 
	 * @param enabled
	 *            是否启用
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			setTracking(false);
			intercepted = false;
		}
	}

	/**
	 * 手势分配接口，该接口会将视图事件传递到各种具体的手势识别器中，由各识别器完成之类的手势处理工作
	 * 
	 * @param view
	 * @param event
	 * @param viewEntered
	 * @param listener
	 */
	public abstract void onGestureEvent(View view, MotionEvent event, boolean viewEntered,
			GestureListener listener);

	/**
	 * 当事件以截获方式派送（{@link #dispatchEvent(View, MotionEvent, boolean, boolean, GestureListener)} 的
	 * intercept 为true）时，会将当前的手势情况 给该方法
	 * 
	 * @param view
	 * @param event
	 * @param viewEntered
	 * @param listener
	 */
	public void onGestureIntercepted(View view, MotionEvent event, boolean viewEntered, GestureListener listener) {
	}

	/** 重置所有的跟踪状态 */
	public final void reset(View view, boolean active) {
		this.enabled = true;
		this.consumed = false;
		setTracking(false);
		intercepted = false;
		onStateReset(view, active);
	}

	/** 重置所有的跟踪状态 */
	public abstract void onStateReset(View view, boolean active);

	/**
	 * 开启和停止对视图事件的监听
	 * 
	 * @param tracking
	 */
	public final void setTracking(boolean tracking) {
		this.tracking = tracking;
		if (tracking)
			enabled = true;
	}

}
