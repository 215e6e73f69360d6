/*
 * Callback that hands a listener a managed activity's new configuration when the configuration
 * changes.
 */
package app.nodes;

import android.content.res.Configuration;

import com.syteria.core.app.ManagedActivity;

/**
 * 配置项变化的事件监听器
 * 
 */
public interface ConfigurationListener {

	void onConfigurationChanged(ManagedActivity activity, Configuration newConfig);
}
