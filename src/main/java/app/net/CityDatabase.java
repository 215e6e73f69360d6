/*
 * Gives access to a bundled SQLite database of cities. open2 copies the asset city.db to a file
 * under the data directory the first time and then opens it, and getCities lists the distinct
 * cities of one province.
 */
package app.net;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import app.util3.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityDatabase
{
	public static CityDatabase instance;
	public SQLiteDatabase database;

	public CityDatabase(Context context, String databaseName)
	{
		this.database = context.openOrCreateDatabase(databaseName, 0, null);
	}

	public static CityDatabase open2(Context context, String databaseName)
	{
		String databaseFilenamex = databaseName;
		String path = "/data" + Environment.getDataDirectory().getAbsolutePath() + File.separator + databaseFilenamex + File.separator + "city.db";
		File fileGlobal = new File(path);
		// The copy runs only when the file is missing, so an existing file is opened as it is.
		if (!fileGlobal.exists())
		{
			// copy the bundled database out of the assets on first use
			try
			{
				InputStream is = context.getAssets().open("city.db");
				FileOutputStream fos = new FileOutputStream(fileGlobal);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) != -1)
				{
					fos.write(buffer, 0, length);
					fos.flush();
				}
				fos.close();
				is.close();
			}
			catch (IOException e)
			{
				// A failed copy ends the process instead of going on to open the database.
				e.printStackTrace();
				System.exit(0);
			}
		}
		return new CityDatabase(context, path);
	}

	public List<String> getCities(String province)
	{
		String provincex = StringUtils.trimString(province);
		// A province that is blank after trimming returns null, not an empty list, and a province
		// with no rows gives an empty list. The province is bound as a query argument rather than
		// joined into the SQL.
		if (provincex.length() <= 0)
			return null;
		List<String> cities = new ArrayList<String>();

		String sql = "SELECT distinct city from city where province = ? ";
		Cursor cur = this.database.rawQuery(sql, new String[]{provincex});
		while (cur.moveToNext())
		{
			int idx = cur.getColumnIndex("city");
			String city = cur.getString(idx);
			cities.add(city);
		}
		cur.close();
		return cities;
	}
}
