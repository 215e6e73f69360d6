/*
 * Routes each touch event from a view to an ordered list of recognizers and reports down, cancel
 * and up to one shared listener. While a recognizer is tracking, events go only to it; otherwise
 * recognizers are tried in list order until one starts tracking, which resets the others, or
 * consumes the event. The selected flag on each recognizer gates delivery and is swapped in bulk
 * by the take methods. When a recognizer sets intercepted, the next ACTION_UP is held as a
 * PendingTap for the double-tap timeout, and an ACTION_DOWN inside that window replays it first.
 */
package com.syteria.core.ui;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.LinkedList;

/**
 * 手势分配类，当接收到视图的{@link MotionEvent}
 * 视图事件后，由{@link #onTouch(View, MotionEvent)}方法进行视图事件的事件监听
 * <p>
 * 为了减少耦合，手势处理实现了，识别和分配两个功能，且由具体的{@link GestureRecognizer} 来完成实际手势识别的工作
 * <p>
 * 在事件识别方面，{@link GestureDispatcher} 会将该视图的改变事件派送给各自的{@link GestureRecognizer}，手势识别器
 * 则会根据具体的事件完成手势动作的识别功能
 * 
 */
public class GestureDispatcher implements View.OnTouchListener {

	/**
	 * 通过该方法，获取没有被选中的 {@link GestureRecognizer}，并将参数中的识别器设置为选中</br>
	 * 在获取时，所有{@link GestureRecognizer}的选中情况被设置为false
	 * 
	 * @param selected
	 *            需要被设置成选中状态的 {@link GestureRecognizer}
	 * @return 未被选中的{@link GestureRecognizer}
	 */
	public GestureRecognizer[] takeUnselected(GestureRecognizer... selected) {
		// Collects the recognizers that were unselected before any flag changes, then clears every
		// flag and marks only the arguments; e.g. with A selected and B not, takeUnselected(B)
		// returns [B] and leaves A false, B true.
		LinkedList<GestureRecognizer> selections = new LinkedList<GestureRecognizer>();
		for (GestureRecognizer recognizer : recognizers) {
			if (!recognizer.selected) {
				selections.addLast(recognizer);
			}
			recognizer.selected = false;// 恢复 选中状态
		}
		for (GestureRecognizer recognizer : selected) {
			recognizer.selected = true; // 设置被选中的状态
		}
		return selections.toArray(new GestureRecognizer[0]);
	}

	/**
	 * 通过该方法，获取被选择的 {@link GestureRecognizer}，并将参数中的识别器设置为未选中</br>
	 * 在获取时，所有{@link GestureRecognizer}的选中情况被设置为true
	 * 
	 * @param unselected
	 *            需要被设置成未选中状态的 {@link GestureRecognizer}
	 * @return 被选中的{@link GestureRecognizer}
	 */
	public GestureRecognizer[] takeSelected(GestureRecognizer... unselected) {
		// Mirror of takeUnselected: collects the currently selected ones, sets every flag true,
		// then clears only the arguments.
		LinkedList<GestureRecognizer> selections = new LinkedList<GestureRecognizer>();
		for (GestureRecognizer recognizer : recognizers) {
			if (recognizer.selected) {
				selections.addLast(recognizer);
			}
			recognizer.selected = true;// 恢复选中状态
		}
		for (GestureRecognizer recognizer : unselected) {
			recognizer.selected = false; // 设置未被选中的状态
		}
		return selections.toArray(new GestureRecognizer[0]);
	}

	/**
	 * 获取该类型 范围内的 {@link GestureRecognizer}
	 * 
	 * @param classes
	 *            类型范围
	 * @return 属于该种类型的 recognizer
	 */
	public GestureRecognizer[] getRecognizersOfType(Class<?>... classes) {
		LinkedList<GestureRecognizer> items = new LinkedList<GestureRecognizer>();
		// The outer loop follows list order, so results keep dispatch order; a recognizer matching
		// several of the given classes is added once per match.
		for (GestureRecognizer recognizer : recognizers) {
			for (Class<?> cls : classes) {
				if (cls.isInstance(recognizer)) {
					items.add(recognizer);
				}
			}
		}
		return items.toArray(new GestureRecognizer[0]); // 返回拥有该种类型的
														// GestureRecognizer
	}

	/**
	 * Dispatch order: earlier recognizers get each event first and can claim it by tracking or
	 * consuming.
	 */
	public final LinkedList<GestureRecognizer> recognizers = new LinkedList<GestureRecognizer>();

	public GestureRecognizer.GestureListener listener = null;

	// 当前正在跟踪某个识别器
	public GestureRecognizer activeRecognizer = null;

	/**
	 * Rebuilt from the recognizers' intercepted flags on each dispatched event; when true at
	 * ACTION_UP, that UP is deferred.
	 */
	public boolean tapPending = false; // 是否有一个tap正在延时 派送

	public boolean enabled = true;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return dispatchTouch(v, event, false, false);
	}

	/**
	 * 
	 * 将该touch触摸事件送交该各手势识别器，若当前有{@link GestureRecognizer}正在跟踪该触摸事件，
	 * 那么dispatch系统会将该事件送交该recognizer，而不会送交给其他recognizer
	 * 
	 * @param event
	 *            视图事件
	 * @param viewEntered
	 *            在{@link #onTouch(View, MotionEvent)}中调用时为false，延时派送的tap为true
	 * @param intercepted
	 *            是否截获该事件，被截获的时间不会送交给{@link GestureRecognizer#onGestureEvent(View, MotionEvent, boolean, GestureRecognizer.GestureListener)}方法
	 * @return 是否处理当前事件，如果enable 状态为true，那么该方法一定会处理当前事件并返回true
	 */
	public final boolean dispatchTouch(View v, MotionEvent event, boolean viewEntered, boolean intercepted) {

		// When disabled, all tracking and pending-tap state is dropped, and returning false leaves
		// the event unconsumed for the view.
		if (!enabled) {
			this.resetAllExcept(v, null);
			this.tapPending = false;
			this.pendingTap = null;
			this.activeRecognizer = null;
			return false;
		}

		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

			// A new press inside the double-tap window replays the held UP first, so recognizers
			// see the first tap finish before the second DOWN; run() clears pendingTap, so the
			// still-posted copy later does nothing.
			if (this.pendingTap != null) {
				this.pendingTap.run();
			}
			// resetAll passes !enabled as active, and reset re-enables every recognizer, so each
			// gesture starts with all of them enabled.
			this.resetAll(v);
			if (listener != null) {
				listener.onDown(v, new PointF(event.getX(), event.getY()));
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {

			if (listener != null) {
				listener.onCancel(v, new PointF(event.getX(), event.getY()));
			}
			this.resetAllExcept(v, null);
			this.tapPending = false;
			this.pendingTap = null;
			this.activeRecognizer = null;
			return true;
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {

			// The UP is copied and posted instead of dispatched, returning before onUp; the
			// listener's onUp comes when the copy is replayed with viewEntered true.
			if (this.tapPending && this.pendingTap == null) {
				this.pendingTap = new PendingTap(v, event, intercepted);
				v.postDelayed(pendingTap, ViewConfiguration.getDoubleTapTimeout());
				return true;
			}
		}

		// Cleared here and rebuilt from intercepted flags below, so only the event just dispatched
		// decides whether the next UP is deferred.
		this.tapPending = false;
		// A recognizer deselected mid-gesture loses its hold, and this event goes through the
		// ordered loop instead.
		if (this.activeRecognizer != null && !this.activeRecognizer.selected) { // 如果当前识别器已经忽略，那么拔掉活跃手势类
			this.activeRecognizer = null;
		}

		// 当前正在跟踪某个事件
		GestureRecognizer.GestureListener listener = this.listener;
		if (this.activeRecognizer != null && this.activeRecognizer.tracking) {
			this.activeRecognizer.dispatchEvent(v, event, viewEntered, intercepted, listener);
			this.tapPending = this.activeRecognizer.intercepted;
			// Tracking ended during this event, so the gesture is finished and all recognizers
			// start over.
			if (!this.activeRecognizer.tracking) {
				this.activeRecognizer = null;
				this.resetAll(v); // 识别器已经满足该条件，需要放弃后续判断
			}
		} else {
			this.activeRecognizer = null;
			for (GestureRecognizer recognizer : this.recognizers) { // 遍历所有的手势识别器，查看是否有已经符合条件的

				// 该recog已经被忽略
				if (!recognizer.selected)
					continue;

				if (recognizer.enabled) {
					recognizer.dispatchEvent(v, event, viewEntered, intercepted, listener);
					// OR-ed so that any recognizer reached in this pass can request the tap delay.
					this.tapPending |= recognizer.intercepted;
				}
				// Tracking wins: the recognizer becomes active and the rest are reset; consumed
				// alone only stops later recognizers from seeing this event, without making it
				// active.
				if (recognizer.tracking) {
					this.activeRecognizer = recognizer;
					this.resetAllExcept(v, recognizer);
					break;
				} else if (recognizer.consumed) {
					break;
				}
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (listener != null) {
				listener.onUp(v, new PointF(event.getX(), event.getY()));
			}
			// Each dispatched UP ends the gesture, resetting all recognizers after the listener is
			// told.
			this.resetAll(v);
		}

		return true;
	}

	/** 当手势取消时调用该方法 */
	public void cancel(View v) {
		this.resetAllExcept(v, null);
		this.tapPending = false;
		this.pendingTap = null;
		this.activeRecognizer = null;
	}

	/** 重置所有的recognizer 状态，除了target 这个recognizer */
	public final void resetAllExcept(View v, GestureRecognizer recognizer) {
		for (GestureRecognizer target : this.recognizers) {
			if (target == recognizer) {
				continue;
			}
			target.reset(v, true);
		}
	}

	/** 不清空 recognizer order状态 */
	public final void resetAll(View v) {
		for (GestureRecognizer target : this.recognizers) {
			target.reset(v, !target.enabled);
		}
	}

	/**
	 * Non-null only while a deferred UP is waiting; PendingTap.run compares against it to tell
	 * whether it is still the current one.
	 */
	public PendingTap pendingTap = null;

	/***
	 * 该类的目的是完成双击手势的处理，在这过程中，首先接到第一次的tap
	 * 后，它不会立刻处理，而是会延迟{@link ViewConfiguration#getDoubleTapTimeout()}毫秒，
	 * 在这个计时器期间如果有第二次的tap发生，那么该类 就会马上将第一个tap事件抛出进行处理
	 */
	public class PendingTap implements Runnable {
		public final View v;
		public final boolean intercepted;

		public MotionEvent pendingEvent;

		public PendingTap(View v, MotionEvent event, boolean intercepted) {
			this.v = v;
			this.intercepted = intercepted;
			// The event is copied because the platform reuses MotionEvent objects after dispatch;
			// the copy is recycled in run.
			this.pendingEvent = MotionEvent.obtain(event);
		}

		@Override
		public void run() {
			// Only a run that finds itself still current dispatches; after an early run from
			// ACTION_DOWN, or a cancel that nulled pendingTap, the delayed post only recycles.
			if (pendingTap == this) {
				tapPending = false; // 这里是用一个对象模拟了一个锁
				pendingTap = null;
				dispatchTouch(v, pendingEvent, true, intercepted);
			}
			// Null after the first run, so the copied event is recycled once.
			if (pendingEvent != null) {
				pendingEvent.recycle();
				pendingEvent = null;
			}
		}
	}

}
