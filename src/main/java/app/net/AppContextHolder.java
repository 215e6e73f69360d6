package app.net;

import android.content.Context;

import app.MainApplication;

public class AppContextHolder
{
	public static AppContextHolder instance;
	public Context context;

	public AppContextHolder(Context context)
	{
		this.context = context;
	}

	/**
	 * Created on first call from MainApplication.appContext. The second null check inside the lock
	 * stops two threads from each creating a holder.
	 */
	public static AppContextHolder getInstance()
	{
		if (instance == null)
			synchronized (AppContextHolder.class)
			{
				if (instance == null)
					instance = new AppContextHolder(MainApplication.appContext);
			}
		return instance;
	}
}
