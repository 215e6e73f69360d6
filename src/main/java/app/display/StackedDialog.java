/*
 * Keeps, for each activity, a list of its dialogs ordered by priority in a static list shared by
 * all dialogs, held through weak references so they can be collected. show goes through
 * showSafely, which waits until the activity window has a token, applies the touch and focus
 * flags, shows the dialog and inserts it into its activity's stack. dismiss removes it again and
 * prunes stacks whose activity or dialogs were collected. Key, touch and trackball events reach
 * the activity as user interaction.
 */
package app.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.pool2.UiThreadHandler;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * An extension of the default {@link Dialog} implementation that adds support for proper stacking
 * among multiple dialogs within an activity.
 */
public abstract class StackedDialog extends Dialog {
  /**
   * Read only by applyWindowFlags when a hidden dialog is shown, so changes made while it is
   * showing wait for the next show.
   */
  public boolean focusable = true;
  public boolean touchable = true;
  public boolean inputMethodNeeded = true;

  /**
   * Higher values sit nearer the head, which is the top; among equal priorities the most recently
   * shown dialog goes on top.
   */
  public abstract int getPriority();

  public StackedDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  /**
   * One entry per activity, created on demand by getStackFor and removed by cleanupStacks once
   * empty.
   */
  public static final LinkedList<ActivityDialogStack> activityStacks =
      new LinkedList<ActivityDialogStack>();

  public static class ActivityDialogStack {
    public final WeakReference<Activity> activityRef;
    /**
     * The head is the topmost dialog; collected dialogs leave null referents here until
     * cleanupStacks removes them.
     */
    public final LinkedList<WeakReference<StackedDialog>> dialogRefs;

    public ActivityDialogStack(Activity activity) {
      this.activityRef = new WeakReference<Activity>(activity);
      this.dialogRefs = new LinkedList<WeakReference<StackedDialog>>();
    }

    public Activity getActivity() {
      return activityRef.get();
    }

    /**
     * A dialog already present is ignored. Otherwise it goes before the first live dialog of equal
     * or lower priority, or at the end if there is none: priorities [5, 3] with a new 4 give [5,
     * 4, 3], and with a new 3 the new one lands ahead of the old 3.
     */
    public void insertDialog(StackedDialog dialog) {
      boolean contains = false;
      for (WeakReference<StackedDialog> otherRef : dialogRefs) {
        if (otherRef.get() == dialog) {
          contains = true;
          break;
        }
      }
      if (contains) {
        return;
      }
      ListIterator<WeakReference<StackedDialog>> iter = dialogRefs.listIterator();
      while (iter.hasNext()) {
        StackedDialog other = iter.next().get();
        if (other != null && other.getPriority() <= dialog.getPriority()) {
          // Stepping back makes add insert before the dialog just found instead of after it.
          iter.previous();
          break;
        }
      }
      iter.add(new WeakReference<StackedDialog>(dialog));
    }
  }

  /**
   * Drops every dialog of a collected activity, removes collected dialogs otherwise, and removes
   * any stack left empty.
   */
  public static void cleanupStacks() {
    Iterator<ActivityDialogStack> iterator1 = activityStacks.iterator();
    while (iterator1.hasNext()) {
      ActivityDialogStack stack = iterator1.next();
      if (stack.getActivity() == null) {
        stack.dialogRefs.clear();
      } else {
        Iterator<WeakReference<StackedDialog>> iterator2 = stack.dialogRefs.iterator();
        while (iterator2.hasNext()) {
           StackedDialog dialog = iterator2.next().get();
           if (dialog == null) {
             iterator2.remove();
           }
        }
      }
      if (stack.dialogRefs.isEmpty()) {
        iterator1.remove();
      }
    }
  }

  /**
   * @return The topmost dialog for the given activity.
   */
  public static final StackedDialog getTopDialog(Activity activity) {
    // getStackFor may create and register an empty stack as a side effect; the first live entry is
    // returned even if it is not showing.
    ActivityDialogStack stack = getStackFor(activity);
    if (stack.getActivity() != null) {
      for (WeakReference<StackedDialog> dialogRef : stack.dialogRefs) {
        StackedDialog dialog = dialogRef.get();
        if (dialog == null) {
          continue;
        }
        return dialog;
      }
    }
    return null;
  }

  /**
   * @return The stack of dialogs associated with this activity
   */
  public static ActivityDialogStack getStackFor(Activity activity) {
    // Matches by identity; a null activity matches the first stack whose activity has been
    // collected.
    for (ActivityDialogStack stack : activityStacks) {
      if (stack.getActivity() == activity) {
        return stack;
      }
    }
    ActivityDialogStack stack = new ActivityDialogStack(activity);
    activityStacks.add(stack);
    return stack;
  }

  public final Activity getActivity() {
    return DensityUtil.getActivity(getContext());
  }

  /**
   * Gets the dialog directly beneath this dialog
   *
   * @return The dialog beneath this dialog, else null if none.
   */
  public final StackedDialog getDialogBelow() {
    // Walks from the top, and once past this dialog returns the first later dialog that is
    // showing; null if this dialog is not in the stack or nothing below it is showing.
    if (!isShowing()) {
      return null;
    }
    ActivityDialogStack stack = getStackFor(getActivity());
    if (stack.getActivity() != null) {
      boolean passed = false;
      for (WeakReference<StackedDialog> dialogRef : stack.dialogRefs) {
        StackedDialog dialog = dialogRef.get();
        if (dialog == null) {
          continue;
        }
        if (dialog == this) {
          passed = true;
          continue;
        }
        if (passed && dialog.isShowing()) {
          return dialog;
        }
      }
    }
    return null;
  }

  @Override
  public void dismiss() {
    // Nothing happens while hidden or while the activity is finishing. Any throwable from the
    // steps below is caught and printed, so a failure part way skips the remaining steps,
    // onDismissed included.
    if (!isShowing()) {
      return;
    }
    Activity activity = getActivity();
    if (activity.isFinishing()) {
      return;
    }
    try {
      super.dismiss();
      Iterator<WeakReference<StackedDialog>> iter =
          getStackFor(getActivity()).dialogRefs.iterator();
      while (iter.hasNext()) {
        WeakReference<StackedDialog> dialogRef = iter.next();
        if (dialogRef.get() == this) {
          iter.remove();
          break;
        }
      }
      cleanupStacks();
      onDismissed();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // The activity is told before dispatch, so it sees user interaction that happens over the
    // dialog.
    notifyUserInteraction();
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    notifyUserInteraction();
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean dispatchTrackballEvent(MotionEvent ev) {
    notifyUserInteraction();
    return super.dispatchTrackballEvent(ev);
  }

  public final void notifyUserInteraction() {
    getActivity().onUserInteraction();
  }

  /**
   * FLAG_ALT_FOCUSABLE_IM inverts how the window relates to the input method, so wanting input
   * means clearing it on a focusable window and setting it on a non-focusable one.
   */
  public void applyWindowFlags(WindowManager.LayoutParams params) {
    if (touchable) {
      params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    } else {
      params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }
    if (focusable) {
      params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      if (inputMethodNeeded) {
        params.flags &= ~WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
      } else {
        params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
      }
    } else {
      params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      if (inputMethodNeeded) {
        params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
      } else {
        params.flags &= ~WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
      }
    }
  }

  public final void showSafely() {
    // An already showing dialog is shown again without applying flags or reinserting it.
    if (isShowing()) {
      super.show();
      return;
    }
    Activity activity = getActivity();
    if (activity.isFinishing()) {
      return;
    }

    // The activity window is not attached yet; try again later.
    if (activity.getWindow().getDecorView().getWindowToken() == null) {
      // Retries on a later pass of the UI thread with no limit, until the decor view has a token
      // or the activity is finishing.
      UiThreadHandler.post(new Runnable() {
        @Override
        public void run() {
          showSafely();
        }
      });
      return;
    }
    // Applied before the window is first shown, so it opens with these flags.
    applyWindowFlags(getWindow().getAttributes());
    try {
      super.show();
      // The dialog joins its stack only after super.show succeeds; a throwable leaves it out of
      // the stack and skips onShown.
      getStackFor(activity).insertDialog(this);
      onShown();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void show() {
    // Every show is routed through showSafely, so the waiting and the stack bookkeeping always
    // apply.
    showSafely();
  }

  /**
   * Empty hooks that subclasses override; they run only after a successful show or dismiss.
   */
  public void onShown() {}

  public void onDismissed() {}

}
