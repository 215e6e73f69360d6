package app.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;

import app.reader.scroll.ReaderCommand;
import booknotes.BookSelection;
import textview.BaseTextView;

/**
 * The running reader: its actions by id, its popups, the view shown and the widget that paints
 * it. The last one made is instance.
 */
public abstract class CoreApplication {
	public static CoreApplication instance;

	public final HashMap<String, ReaderCommand> actionMap = new HashMap<>();
	public final HashMap<String, PopupPanel> popups = new HashMap<>();
	public final PopupController popupController = new PopupController();
	public final HashMap<Runnable, Runnable> timerTasks = new HashMap<>();
	public final Handler handler = new Handler(Looper.getMainLooper());
	public BaseTextView currentView;
	public PopupPanel activePopup;
	public View widget;

	public CoreApplication() {
		instance = this;
	}

	public void addAction(String actionId, ReaderCommand action) {
		actionMap.put(actionId, action);
	}

	public boolean isActionEnabled(String actionId) {
		ReaderCommand action = actionMap.get(actionId);
		return action != null && action.isEnabled();
	}

	/** Runs the action when there is one by that id and it is enabled. */
	public void runAction(String actionId, Object... params) {
		ReaderCommand action = actionMap.get(actionId);
		if (action != null && action.isEnabled()) {
			action.run(params);
		}
	}

	public View getViewWidget() {
		return widget;
	}

	public void setView(BaseTextView view) {
		currentView = view;
	}

	public void showPopup(String popupId) {
		hideActivePopup();
		activePopup = popups.get(popupId);
		if (activePopup != null) {
			activePopup.showPopup();
		}
	}

	public void hideActivePopup() {
		if (activePopup != null) {
			activePopup.hidePopup();
			activePopup = null;
		}
	}

	/** Runs the task on the main thread every period milliseconds until it is removed. */
	public void addTimerTask(final Runnable task, final long period) {
		removeTimerTask(task);
		Runnable repeat = new Runnable() {
			@Override
			public void run() {
				task.run();
				handler.postDelayed(this, period);
			}
		};
		timerTasks.put(task, repeat);
		handler.postDelayed(repeat, period);
	}

	public void removeTimerTask(Runnable task) {
		Runnable repeat = timerTasks.remove(task);
		if (repeat != null) {
			handler.removeCallbacks(repeat);
		}
	}

	/**
	 * Closes whatever popup is open.
	 */
	public class PopupController {
		public void dismiss() {
			hideActivePopup();
		}
	}

	/**
	 * A panel shown over the text; it registers under its name. currentSelection is the stored
	 * selection the panel was opened for, if any.
	 */
	public abstract static class PopupPanel {
		public final CoreApplication application;
		public BookSelection currentSelection;

		public PopupPanel(CoreApplication application) {
			this.application = application;
			application.popups.put(getName(), this);
		}

		public abstract void showPopup();

		public abstract void hidePopup();

		public abstract String getName();

		public abstract void onDestroy();
	}
}
