// Stand-in for FBReader's ConfigShadow (org.geometerplus.android.fbreader.config, shrunk to a_2),
// which no registry serves: opens the file the reader's settings are kept in.
package org.geometerplus.android.fbreader.config;

import android.content.Context;

import app.prefs.SettingKey;

public class a_2 {
	public a_2(Context context) {
		SettingKey.store = context.getSharedPreferences("fbreader_config", Context.MODE_PRIVATE);
	}
}
