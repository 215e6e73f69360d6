package app.net;

import android.content.Context;

import com.am1105.ryzs.MainApplication;

public class AppContextHolder
{
	public static volatile AppContextHolder instance;
	public Context context;

	public AppContextHolder(Context context)
	{
		this.context = context;
	}

	/**
	 * Created on first call from MainApplication.instance. The second null check inside the lock
	 * stops two threads from each creating a holder.
	 */
	public static AppContextHolder getInstance()
	{
		if (instance == null)
			synchronized (AppContextHolder.class)
			{
				if (instance == null)
					instance = new AppContextHolder(MainApplication.instance);
			}
		return instance;
	}
}
