/*
 * Gives each node an Android Context built on its provider's Activity and resolves the node's
 * services by widening the search one scope at a time.
 */
package app.nodes;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 结点的Context.环绕一个{@link ContextProvider}
 *
 */
public final class NodeContext extends ProviderContextWrapper {
	public final WeakReference<ContextProvider> providerRef;
	public final ComponentNode node;

	public NodeContext(final ContextProvider c, final ComponentNode node) {
		// The provider must be an Activity or another NodeContext, so a nested node shares its
		// ancestor's activity as its base context.
		super((Activity) (c instanceof Activity ? c : ((NodeContext) c).getBaseContext()));
		providerRef = new WeakReference<>(c);
		this.node = node;
	}

	@Override
	public <T> T findService(final Class<T> serviceClass) {
		// Lookup order: this context's cache, the parent handler's context, the original provider,
		// then the Application cast to ContextProvider; the first non-null result wins.
		T cnservice = null;
		if (serviceClass != null)
			cnservice = (T) cache.findFeature((Class) serviceClass);
		
		if (null != cnservice)
			return cnservice;
		
		final NodeHandler h = node.hHandler;
		final ContextProvider heCtx = null != h ? h.getContext() : null;
		if (null != heCtx)
			cnservice = heCtx.findService(serviceClass);
		if (null != cnservice)
			return cnservice;
		final ContextProvider ctx = providerRef.get();
		// The provider is skipped when it is the same object that was already asked through the
		// handler.
		if (null != ctx && ctx != heCtx)
			cnservice = ctx.findService(serviceClass);

		if (null != cnservice)
			return cnservice;

		final ContextProvider appCtx = (ContextProvider) ((Activity)getBaseContext()).getApplication();
		if (null != appCtx)
			cnservice = appCtx.findService(serviceClass);
		return cnservice;
	}

}
