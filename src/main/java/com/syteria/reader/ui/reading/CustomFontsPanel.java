/*
 * Shows the fonts known to FontsManager as a list in a balloon panel with a header and tabs. The
 * constructor inflates the layout, sets the header title and back image, selects the first tab,
 * builds the rows, and hides the auto-download switch and the wifi row. loadFonts copies
 * FontsManager's font array into fonts and inflates one row per entry in the same order, so
 * refreshFontViews can pair child i with fonts.get(i). Clicking a FontFile row saves its file name
 * both in the "ReaderSetting" preferences and in ReaderConfig.settings, passes the file URI to
 * ReadingHost.setBookName, updates the options view's font button and rebinds every row so the
 * check mark moves. onStart with refreshing adds the panel to FontsManager's listeners, and
 * onMenuClose removes it, both while holding the manager's lock.
 */
package com.syteria.reader.ui.reading;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.balloon.BalloonStack;
import app.nodes.ContextProvider;
import app.reading.ReadingHost;
import app.storage.ReaderConfig;

import com.mibenex.readercore.R;
import com.syteria.core.ui.LinearSelectableView;
import com.syteria.reader.domain.font.FontsManager;
import com.syteria.reader.ui.general.HeaderView;
import com.syteria.reader.ui.general.TabView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Font homepage module
 */
public class CustomFontsPanel extends BalloonStack
{
	public interface OptionsCallback
	{		
	}

	private final HeaderView header;
	public final TabView tabView;
	public final View downloadAllButton;
	public final LinearLayout fontListLayout;	
	
	/**
	 * Only read when a row is clicked; if it is non-null it must be a ReadingOptionsView, because
	 * the click handler casts it to that type.
	 */
	public CustomFontsPanel.OptionsCallback callback;
	
	/**
	 * Field initializers run before the constructor body, so the constructor always sees true here
	 * and selects the first tab.
	 */
	public boolean isDefaultTab = true;
	/**
	 * When true, closing the menu also dismisses the ReadingHost's dialogs.
	 */
	public final boolean refreshOnDetach;
	
	/**
	 * Kept parallel to fontListLayout's children: index i in this list describes child view i.
	 */
	public final ArrayList<FontsManager.FontInfo> fonts = new ArrayList<FontsManager.FontInfo>();

	public CustomFontsPanel(ContextProvider context, boolean refresh, CustomFontsPanel.OptionsCallback callback)
	{
		super(context);
		
		this.callback = callback;
		
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.reading__custom_font_list_view, null);
		header = (HeaderView) findView(R.id.reading__custom_font_list_view__header);
		tabView = (TabView) findView(R.id.reading__custom_font_list_view__tab);
		downloadAllButton = findView(R.id.reading__custom_font_list_view__download_all);
		fontListLayout = (LinearLayout) findView(R.id.reading__custom_font_list_view__list);
		refreshOnDetach = refresh;

		header.setHasBackButton(true);
		((TextView) header
				.findViewById(R.id.general__header_view__center_title))
				.setText("字体设置");
		header.setBackButtonImage(R.drawable.reading_menu_font_list_close);
		if (isDefaultTab == true)
		{
			tabView.selectView(tabView.getChildAt(0), false);
		}
		else
			tabView.selectView(tabView.getChildAt(1), false);

		loadFonts();

		findView(R.id.reading__custom_font_list_view__auto_download_switch)
				.setVisibility(View.GONE);

		findView(R.id.reading__custom_font_list_view__wifi).setVisibility(
				View.GONE);
		
		tabView.setOnDelayedSelectionChangeListener(new LinearSelectableView.OnSelectionChangeListener()
		{
		});
	}
	
	@Override
	public void onStart(boolean refreshing)
	{
		// Registers only on a refreshing start, and locks the manager object, which is the same
		// lock onMenuClose uses when it removes the panel.
		if (refreshing)
		{
			FontsManager manager = FontsManager.getInstance();
			synchronized (manager)
			{
				manager.listeners.add(this);
			}
		}
	}

	@Override
	public void onMenuClose()
	{		
		FontsManager manager = FontsManager.getInstance();
		synchronized (manager)
		{
			manager.listeners.remove(this);
		}
		// Runs after the listener has been removed, so dismissing dialogs cannot trigger a
		// callback into this panel.
		if (refreshOnDetach)
			context.findService(ReadingHost.class).dismissDialogs();
	}

	@Override
	public void onStop()
	{
		
	}

	public final void loadFonts()
	{
		// Clearing first keeps repeated loads from adding duplicate entries.
		fonts.clear();
		fonts.addAll(Arrays.asList(FontsManager.getInstance().getFontArray()));

		fontListLayout.removeAllViewsInLayout();

		LayoutInflater inflater = LayoutInflater.from(activity);
		
		for (final FontsManager.FontInfo font : fonts)
		{
			// A row is inflated and added for every entry, including entries that are not a
			// FontFile, which get no binding or click handler; this keeps child indices aligned
			// with fonts.
			View fontView = inflater.inflate(R.layout.reading__custom_font_view,
					fontListLayout, false);

			fontListLayout.addView(fontView);
			

			if (font instanceof FontsManager.FontFile)
			{
				final FontsManager.FontFile fontFile = (FontsManager.FontFile) font;
				
				bindFontView(fontView, fontFile);

				fontView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						String selectionFontPath = Uri.fromFile(fontFile.file)
								.toString();

						File file = new File(Uri.parse(selectionFontPath)
								.getPath());
						// Only a font file that exists is saved; setBookName below is called even
						// when the file is missing.
						if (file.exists())
						{
							// Remember the chosen font file name
							ReaderConfig config = ReaderConfig.instance;
							String name = file.getName();
							// Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously
							// before the in-memory settings map is updated under the same key
							// "14".
							SharedPreferences.Editor editor = activity.getSharedPreferences("ReaderSetting", 0).edit();
							editor.putString(Integer.toString(14), name);
							editor.commit();
							config.settings.put(Integer.toString(14), name);
						}
						context.findService(ReadingHost.class).setBookName(selectionFontPath);
						
						// A null callback simply skips updating the options view's current-font
						// label.
						if (callback != null)
						{
							CharSequence fontName = fontFile.name;
							((ReadingOptionsView)callback).curFontButton.setText(fontName);
						}
						
						// Rebinding every row moves the check mark and the selected state to the
						// font just chosen.
						refreshFontViews();

					}
				});
			}
		}
		// Binds all rows once after they are built, since inflation alone leaves them without text
		// or typeface.
		refreshFontViews();
	}

	/**
	 * Entries that are not a FontFile are left as inflated; for a FontFile, the download views are
	 * hidden and the name is shown in the font's own typeface.
	 */
	public final void bindFontView(View fontView, FontsManager.FontInfo font)
	{
		if (font instanceof FontsManager.FontFile)
		{
			final FontsManager.FontFile fontFile = (FontsManager.FontFile) font;

			TextView fontName = (TextView) fontView
					.findViewById(R.id.reading__custom_font_view__font_name);
			TextView downloading = (TextView) fontView
					.findViewById(R.id.reading__custom_font_view__downloading);
			TextView download = (TextView) fontView
					.findViewById(R.id.reading__custom_font_view__download);
			View asDefault = fontView
					.findViewById(R.id.reading__custom_font_view__as_default);
			View checkImage = fontView
					.findViewById(R.id.reading__font_check_image);

			fontName.setText(fontFile.name);
			downloading.setVisibility(View.GONE);
			download.setVisibility(View.INVISIBLE);
			fontName.setVisibility(View.VISIBLE);
			// Selection is matched on fileName, not on the display name or the path.
			asDefault.setSelected(ReaderConfig.instance.getStringSetting().equals(fontFile.fileName));
			
			// Uses the same fileName comparison as the selected state above, so at most the rows
			// whose fileName equals the stored setting show the check.
			checkImage.setVisibility(ReaderConfig.instance.getStringSetting()
					.equals(fontFile.fileName) ? View.VISIBLE
					: View.INVISIBLE);
			// The typeface is loaded from fontFile.path on every bind, so each refreshFontViews
			// call reads every font file again.
			fontName.setTypeface(Typeface.createFromFile(fontFile.path));
	
		}
	}

	public final void refreshFontViews()
	{
		downloadAllButton.setEnabled(false);

		// Assumes the child count equals fonts.size(), which loadFonts establishes by adding one
		// row per entry.
		for (int i = 0, count = fontListLayout.getChildCount(); i < count; ++i)
			bindFontView(fontListLayout.getChildAt(i), fonts.get(i));

	}
}
