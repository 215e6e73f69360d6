/*
 * Callbacks through which a listener learns of a managed activity's create, resume, pause and
 * destroy steps.
 */
package app.nodes;

import android.os.Bundle;

import com.syteria.core.app.ManagedActivity;

/**
 * 结点生命周期的监听
 * 
 */
public interface ActivityLifecycleListener {

	void onResume(ManagedActivity activity);

	void onCreate(ManagedActivity activity, Bundle savedInstanceState);

	void onPause(ManagedActivity activity);

	void onDestroy(ManagedActivity activity);
	
}
