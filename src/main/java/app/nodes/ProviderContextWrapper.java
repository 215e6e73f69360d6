/*
 * Base Context wrapper that holds a typed cache and passes page-listener registration to the
 * Application, which it casts to ContextProvider. LayoutInflater requests return an inflater bound
 * to this wrapper. findContextProvider climbs a Context chain to find the nearest provider.
 */
package app.nodes;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import app.constraint.TypedHolder;

public abstract class ProviderContextWrapper extends ContextWrapper implements ContextProvider {
	public final TypedHolder cache;
	public ProviderContextWrapper(final Context baseContext) {
		super(baseContext);
		cache = new TypedHolder(8, null);
	}

	@Override
	public Object getSystemService(final String name) {
		if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
			final LayoutInflater it = LayoutInflater.from(getBaseContext());
			// Cloning the inflater into this wrapper gives inflated views this wrapper as their
			// context, so findContextProvider starting from such a view's context stops here.
			return it.cloneInContext(this);
    	}
		return super.getSystemService(name);
	}

    @Override
    public boolean registerListener(PageListener pageListener) {
        final Activity activity = (Activity) getBaseContext();
        // Nothing is kept here; the base context must be an Activity whose Application implements
        // ContextProvider, or the casts fail.
        return ((ContextProvider) activity.getApplication()).registerListener(pageListener);
    }

    @Override
    public boolean unregisterListener(PageListener listener) {
        // Unlike registerListener, this rejects a null listener before it reaches the Application.
        if (null == listener)
            return false;
        final Activity activity = (Activity) getBaseContext();
        return ((ContextProvider) activity.getApplication()).unregisterListener(listener);
    }


    public static ContextProvider findContextProvider(Context context) {
        ContextProvider result = null;
        while (null != context) {
            // Any ContextProvider ends the walk at once, including a wrapper of this class.
            if (context instanceof ContextProvider) {
                result = (ContextProvider) context;
                break;
            }
            else if (context instanceof Activity) {
                final Activity page = (Activity)context;
                final Activity parent = page.getParent();
                if (null != parent)
                    context = parent;
                else
                    context = page.getApplication();
            }
            else if (context instanceof Service) {
                final Service s = (Service)context;
                context = s.getApplication();
            }
            else if (context instanceof ContextWrapper) {
                final ContextWrapper c = (ContextWrapper)context;
                context = c.getBaseContext();
            }
            else
                context = null;
        }
        // Null when the chain runs out without finding a provider.
        return result;
    }
}
