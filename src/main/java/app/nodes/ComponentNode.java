/*
 * Builds a tree of UI nodes inside one Activity, where each node has a list of children and a back
 * stack that decides which children are started and receive input. A child joins through addChild,
 * which gives it this node's rootHandler. Through that handler the child passes menu and back
 * requests upward, and setHandler fires onMenuOpen across the child's subtree once the handler
 * chain reaches a root. Key and menu events go to the back stack from its top down before the node
 * itself, and the first node that consumes an event ends the dispatch. start and stop cascade
 * through the back stack, and tasks posted while the node is stopped wait in pendingTasks until
 * the next start.
 */
package app.nodes;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.pool2.TaskQueue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * 节点
 *
 */
public class ComponentNode {
    /**
     * Handler each child receives as its hHandler; it forwards the child's requests to this node,
     * escalating to this node's own parent handler when there is one.
     */
    public class DefaultHandler implements  NodeHandler {

        @Override
        public boolean tryOpenMenu(final ComponentNode child) {
            final NodeHandler h = hHandler;
            return null != h ? h.tryOpenMenu(ComponentNode.this) : openMenu();
        }

        @Override
        public boolean tryDismissMenu(final ComponentNode child) {
            final NodeHandler h = hHandler;
            if (null != h) {
                return h.tryDismissMenu(ComponentNode.this);
            }
            if (isMenuShowing())
                return dismissTopmost();
            else
                return false;
        }

        @Override
        public boolean tryHandleBack(final ComponentNode from) {
            return ComponentNode.this.handleChildBack(from);
        }

        @Override
        public boolean isRoot() {
            return false;
        }

        @Override
        public ContextProvider getContext() {
            return context;
        }

        @Override
        public NodeHandler getParent() {
            return hHandler;
        }

    }
    public final NodeContext context;
    public final Activity activity;
    /**
     * Handler this node gives to its children; hasSameHandler compares against it to tell which
     * nodes are direct children.
     */
    public final NodeHandler rootHandler;
    /**
     * Handler received from the parent; while it is null, handleBack returns false and escalation
     * stops at this node.
     */
    public NodeHandler hHandler;
    /**
     * Every attached child; focus, configuration, pause and menu show/hide broadcasts reach all of
     * them, whether or not they are on the back stack.
     */
    public final ArrayList<ComponentNode> children;
    /**
     * Children that are started and receive input; the last element is the top, which gets key
     * events first and is stopped first.
     */
    public final LinkedList<ComponentNode> backStack;
    /**
     * Points at the node through which the open menu was reached: a back-stack child, or this node
     * itself when it opened its own menu.
     */
    public WeakReference<ComponentNode> refMenu;
    public View contentView;
    public boolean active;
    /**
     * Runnables posted by postWhenStarted while the node is inactive; start drains them in order.
     */
    public final TaskQueue pendingTasks;

    /**
     * Stays true until the first start, so onStart can tell the first activation from later ones.
     */
    public boolean firstStart;

    public ComponentNode(final ContextProvider provider) {
        children = new ArrayList<>();
        backStack = new LinkedList<>();
        pendingTasks = new TaskQueue();
        hHandler = null;
        refMenu = null;
        contentView = null;
        active = false;
        firstStart = true;

        this.context = new NodeContext(provider, this);
        // NodeContext always passes an Activity to its superclass constructor, so this cast holds.
        activity = (Activity) context.getBaseContext();
        // createHandler runs inside the constructor, so an override executes before the subclass's
        // own field initializers. A node that is also a PageListener then puts itself first in its
        // own context cache, so findService on its context returns the node itself.
        rootHandler = createHandler();
        //缓存化自己
        if (this instanceof PageListener)
            context.cache.addFeatureFirst((PageListener)ComponentNode.this);
    }

    public NodeHandler createHandler() {
        return new ComponentNode.DefaultHandler();
    }
    /**
     * 菜单是否弹出
     */
    public final boolean isMenuShowing() {
        // Follows refMenu down to the node holding the menu; that node's isSelfMenuShowing gives the
        // answer.
        final ComponentNode target = null != refMenu ? refMenu.get() : null;
        // Example: if a parent's refMenu points at child B and B's refMenu points at B, the call
        // ends in B.isSelfMenuShowing; a cleared reference gives false.
        if (target == this)
            return isSelfMenuShowing();
        else if (null != target)
            return target.isMenuShowing();
        else
            return false;
    }

    /**
     * 将后退事件交给上层处理器
     * @return 上层处理器的结果；没有上层时返回false
     * */
    public final boolean handleBack() {
        final NodeHandler h = hHandler;
        // With a DefaultHandler parent this becomes parent.handleChildBack(this), which by default
        // calls parent.handleBack. A back press therefore climbs until some node returns true, or
        // a node without a handler yields false.
        return null != h && h.tryHandleBack(this);
    }

    /**
     * 处理菜单弹出事件
     */
    public final boolean openMenu() {
        // A menu that is already showing counts as success, and refMenu is left untouched.
        if (isMenuShowing())
            return true;
        // Tries back-stack children from the top down; the first child whose openMenu succeeds
        // becomes refMenu, so later dismissals walk to it.
        for (final ListIterator<ComponentNode> it = backStack.listIterator(backStack.size());
             it.hasPrevious();) {
            final ComponentNode cn = it.previous();
            if (cn.openMenu()) {
                refMenu = new WeakReference<>(cn);
                return true;
            }
        }
        // This node's own menu is tried only when no child opened one.
        if (openSelfMenu()) {
            refMenu = new WeakReference<>(this);
            return true;
        }else {
            return false;
        }
    }

    /**
     * 打开本节点自己的菜单；打开了返回true
     */
    public boolean openSelfMenu() {
        // Subclass hook; the default opens nothing, so a menu appears only where a node overrides
        // this method.
        return false;
    }

    /**
     * 取消
     */
    public final boolean dismissTopmost() {
        // Walks refMenu down to the holder, whose dismissSelfMenu is the result; refMenu is not
        // cleared here.
        final ComponentNode target = null != refMenu ? refMenu.get() : null;
        if (target != this)
            return target.dismissTopmost();
        else
            return dismissSelfMenu();
    }

    public boolean dismissSelfMenu() {
        return false;
    }

	/**
	 * Default reports showing; isMenuShowing consults it only when refMenu names this node, that
	 * is, after openSelfMenu succeeded.
	 */
	public boolean isSelfMenuShowing() {
		return true;
	}

    /**
     * Receives a back press from a direct child; an override that returns true stops the
     * escalation.
     */
    public boolean handleChildBack(final ComponentNode child) {
        return handleBack();
    }

    /**
     * 弹出的事件
     */
    public void onMenuOpen() {
    }

    /**
     * 关闭的事件
     */
    public void onMenuClose() {}

    /**
     * 查找view
     * @param resid
     */
    public final View findView(final int resid) {
        // Searches this node's content view first and then the whole activity, so an id shared
        // with another node resolves to this node's view when it has one.
        final View view = null != contentView ? contentView.findViewById(resid) : null;
        return view != null? view : activity.findViewById(resid);
    }

    /**
     * 加载Drawable
     * @param resId
     */
    public final Drawable loadDrawable(final int resId) {
        return resources().getDrawable(resId);
    }

    /**
     * 获取资源
     */
    public final Resources resources() {
        return activity.getResources();
    }

    /**
     * 加载String
     * @param resId
     */
    public final String loadString(final int resId) {
        return resources().getString(resId);
    }

    /**
     * 由{@link #start()}调用，firstStart代表第一次被启动
     */
    public void onStart(final boolean firstStart) {
    }

    /**
     * 由{@link #stop()}调用
     */
    public void onStop() {
    }

    /**
     * The node is marked active before onStart and before its children start, so tasks posted from
     * those callbacks run at once instead of queueing.
     */
    public final void start() {
        active = true;
        onStart(firstStart);
        firstStart =false;
        //activation.
        for (final ComponentNode cn : backStack) {
            if (cn.active)
                continue;
            cn.start();
        }
        // 执行启动前排队的任务
        while (!pendingTasks.tasks.isEmpty()) {
            // Each task runs while it is still at the head of the queue and is removed only after
            // it returns.
            pendingTasks.tasks.peek().runnable.run();
            pendingTasks.tasks.poll();
        }
    }

    public final void stop() {
        // Stops children from the top down, the reverse of start, and this node last; every child
        // on the stack is stopped whether or not it was active.
        for (final ListIterator<ComponentNode> it = backStack.listIterator(backStack.size());
                it.hasPrevious();) {
            final ComponentNode cn = it.previous();
            cn.stop();
        }
        active = false;
        onStop();
    }

    /**
     * 增加子节点
     * @param c
     */
    public final boolean addChild(final ComponentNode c) {
        // A duplicate add returns false and leaves the child's handler as it is.
        if (children.contains(c))
            return false;
        children.add(c);
        // Receiving rootHandler is what makes the child a direct child for hasSameHandler,
        // bringToFront and detachFromStack.
        c.setHandler(rootHandler);
        return true;
    }

    public final boolean containsChild(final ComponentNode child) {
        // True for a direct child; otherwise each child's subtree is searched depth-first.
        if (hasSameHandler(child))
            return true;
        for (final ComponentNode cn: children) {
            if (cn.containsChild(child))
                return true;
        }
        return false;
    }

    public final boolean hasSameHandler(final ComponentNode c) {
        return c.hHandler == rootHandler;
    }

    public final boolean removeChild(final ComponentNode c) {
        if (!children.contains(c))
            return false;
        // Taking the child off the back stack first stops it if it is active, before its handler
        // is cleared.
        detachFromStack(c);
        children.remove(c);
        // A null handler makes setHandler call dispatchMenuHide on the removed subtree.
        c.setHandler(null);
        return true;
    }

    public final void dispatchWindowFocus(final Activity activity, final boolean focusBU) {
        // Focus changes from any other activity are ignored.
        if(activity != this.activity) {
            return;
        }
        dispatchActive(focusBU);
    }

    /**
     * Reaches every child, not only the back stack, and calls each node's hook before its
     * children's hooks.
     */
    private void dispatchActive(final boolean active) {
        onVisibilityChanged(active);
        for (final ComponentNode cn : children) {
            cn.dispatchActive(active);
        }
    }

    public void onVisibilityChanged(final boolean visibility) {
    }

    /**
     * 将子节点移到回退栈顶部；本节点已启动时一并启动它
     * @param node
     */
    public final void bringToFront(final ComponentNode node) {
        // Only direct children can be placed; null and foreign nodes are ignored.
        if (null == node || !hasSameHandler(node))
            return;
        // Removing and then adding moves an existing entry to the top without duplicating it; a
        // node not yet on the stack is simply pushed.
        backStack.remove(node);
        backStack.add(node);
        if (active && !node.active) //only start when active
            node.start();
    }

    /**
     * 按键按下的事件回调
     * @param keyCode
     * @param event
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return false;
    }

    /**
     * 按键松开的事件回调
     * @param keyCode
     * @param event
     */
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return false;
    }

    public boolean onMenuPressed() {
        return false;
    }

    /**
     * Reports true whenever a menu was showing, whatever dismissTopmost returns.
     */
    public boolean dismissMenu() {
        if (isMenuShowing()) {
            dismissTopmost();
            return true;
        }
        return false;
    }

    public final void dispatchConfigurationChanged(final Configuration config) {
        onConfigurationChanged(config);
        for (final ComponentNode cn : children) {
            cn.dispatchConfigurationChanged(config);
        }
    }

    /**
     * @param newConfig
     */
    public void onConfigurationChanged(final Configuration newConfig) {
    }

    /**
     * Only recurses over the children; no hook is called at any level. The same holds for the
     * low-memory, activity-result and destroy dispatches below.
     */
    public final void dispatchSaveState(final Bundle outState) {
        for (final ComponentNode cn : children)
            cn.dispatchSaveState(outState);
    }

    public final void dispatchLowMemory() {
        for (final ComponentNode cn : children)
            cn.dispatchLowMemory();
    }

    public final void dispatchPause() {
        onPause();
        for (final ComponentNode cn : children) {
            cn.dispatchPause();
        }
    }

    public void onPause() {
    }

    public final void dispatchActivityResult(final int requestCode, final int resultCode, final Intent data) {
        for (final ComponentNode cn : children)
            cn.dispatchActivityResult(requestCode, resultCode, data);
    }

    public final void dispatchDestroy() {
        for (final ComponentNode cn : children) {
            cn.dispatchDestroy();
        }
    }

    /**
     * Calls this node's onMenuOpen before its children's; dispatchMenuHide runs in the opposite
     * order, children first.
     */
    public final void dispatchMenuShow() {
        onMenuOpen();
        for (final ComponentNode cn: children) {
            cn.dispatchMenuShow();
        }
    }

    public final void dispatchMenuHide() {
        for (final ComponentNode cn: children) {
            cn.dispatchMenuHide();
        }
        onMenuClose();
    }

    public final boolean dispatchKeyDown(final int keyCode, final KeyEvent event) {
        // A menu key press is consumed here before it reaches any node, so the menu toggles only
        // on key release.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        for (final ListIterator<ComponentNode> it = backStack.listIterator(backStack.size());
                it.hasPrevious();) {
            if (it.previous().dispatchKeyDown(keyCode, event))
                return true;
        }
        return onKeyDown(keyCode, event);
    }

    public final boolean dispatchKeyUp(final int keyCode, final KeyEvent event) {
        // Releasing the menu key opens the menu when none is showing and otherwise dismisses the
        // topmost one.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!isMenuShowing())
                return openMenu();
            else
                return dismissTopmost();
        }

        // Other keys go to back-stack children from the top down, and each child dispatches
        // through its own stack first; this node's onKeyUp runs only if none consumed the key.
        for (final ListIterator<ComponentNode> it = backStack.listIterator(backStack.size());
                it.hasPrevious();) {
            if (it.previous().dispatchKeyUp(keyCode, event))
                return true;
        }
        return onKeyUp(keyCode, event);
    }

    public final boolean dispatchMenuPress() {
        // Unlike key dispatch, this node's onMenuPressed is asked before its back-stack children;
        // if nothing handles the press, an open menu is dismissed.
        if (onMenuPressed())
            return true;
        for (final ListIterator<ComponentNode> it = backStack.listIterator(backStack.size());
                it.hasPrevious();) {
            if (it.previous().dispatchMenuPress()) {
                return true;
            }
        }
        return dismissMenu();
    }

    /**
     * 已启动时立即执行并返回true，否则推迟至{@link ComponentNode#start()}时执行并返回false
     */
    public final boolean postWhenStarted(final Runnable task) {
        // While the node is active, the task runs synchronously on the caller's thread.
        if (active) {
            task.run();
            return true;
        }
        else {
            final TaskQueue.Task newTask = pendingTasks.new Task("", -1, task);
            if (null != pendingTasks.tasks) {
                // 同一任务或同名任务只保留最新的一份
                for (final Iterator<TaskQueue.Task> it = pendingTasks.tasks.iterator(); it.hasNext();) {
                    final TaskQueue.Task queued = it.next();
                    // A queued entry holding the same Runnable instance is dropped. Posting one
                    // Runnable several times before start therefore runs it once, at the latest
                    // position.
                    if (newTask.runnable == queued.runnable
                            || (!TextUtils.isEmpty(newTask.name) && !TextUtils.isEmpty(queued.name)
                                && newTask.name.equals(queued.name))) {
                        it.remove();
                        break;
                    }
                }
            }
            pendingTasks.tasks.offer(newTask);
            return false;
        }
    }


    /**
     * Only direct children are affected; the node stays in children and keeps its handler.
     */
    public final void detachFromStack(final ComponentNode node) {
        if (null == node || !hasSameHandler(node))
            return;
        backStack.remove(node);
        if (node.active)
            node.stop();
    }

    public final void setHandler(final NodeHandler handler) {
        // Setting the same handler again does nothing, so menu show and hide callbacks fire only
        // on a real change.
        if (hHandler == handler)
            return;
        hHandler = handler;
        if (null == handler) {
            dispatchMenuHide();
            return;
        }
        NodeHandler h = handler;
        // Walks up the handler chain; the subtree gets dispatchMenuShow only if some ancestor
        // handler reports isRoot, and otherwise nothing is dispatched.
        while (null != h) {
            if (h.isRoot()) {
                dispatchMenuShow();
                return;
            }
            h = h.getParent();
        }
    }
}
