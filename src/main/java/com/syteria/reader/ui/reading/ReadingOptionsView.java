/*
 * Builds the reading options panel and binds its buttons to the reading host: theme and night
 * mode, font zoom, page-turn animation, line spacing and a custom fonts page. Every handler
 * changes a setting on the host or its paginator and then calls updateSelection, which re-reads
 * the host's state to set each button's selected flag and the current font's name. Most handlers
 * first call updateReadingFlags(1, 0); the night mode and animation buttons do not.
 */
package com.syteria.reader.ui.reading;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import app.storage.ReaderConfig;
import app.nodes.ComponentNode;
import app.nodes.ContextProvider;
import app.prefs.ConfigManager;
import app.prefs.ReaderApi;
import app.reading.ReadingHost;
import app.util2.FileUtils;

import com.mibenex.readercore.R;
import com.syteria.reader.domain.font.FontsManager;

public class ReadingOptionsView
    extends ComponentNode
    implements CustomFontsPanel.OptionsCallback {

  public final ReadingHost controller;
  public final View slideShowAnimView;
  /**
   * The first three theme buttons use indices 0 to 2, so theme1 picks THEME0, theme2 THEME1 and
   * theme3 THEME5.
   */
  public final ReadingTheme[] themes;

  public Button curFontButton;

  public ReadingOptionsView(final ContextProvider context) {
    super(context);

    controller = this.context.findService(ReadingHost.class);

    ViewGroup contentView =
        (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.reading__reading_options_view, null);

    ConfigManager.getInstance().refresh();

    contentView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    this.contentView = contentView;

    this.slideShowAnimView = findView(R.id.reading__reading_options_view__slide_show_anim);

    // theme
    themes = new ReadingTheme[] { ReadingTheme.THEME0, ReadingTheme.THEME1,
        ReadingTheme.THEME5, ReadingTheme.THEME6, ReadingTheme.THEME4 };
    FileUtils.dpToPx(activity, 12);
    findView(R.id.reading__reading_options_view__theme1).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        controller.updateReadingFlags(1, 0);
        // Choosing a light theme also turns night mode off, so updateSelection marks only this
        // button.
        controller.setPageChangeDelegate(themes[0]);
        controller.setNightMode(false);
        updateSelection();
      }
    });
    findView(R.id.reading__reading_options_view__theme2).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        controller.updateReadingFlags(1, 0);
        controller.setPageChangeDelegate(themes[1]);
        controller.setNightMode(false);
        updateSelection();
      }
    });
    findView(R.id.reading__reading_options_view__theme3).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        controller.updateReadingFlags(1, 0);
        controller.setPageChangeDelegate(themes[2]);
        controller.setNightMode(false);
        updateSelection();
      }
    });
    findView(R.id.reading__reading_options_view__theme_drak).setOnClickListener(new OnClickListener() {
       @Override
       public void onClick(View v) {
    	 // Only night mode changes; the paginator's theme stays as it was and shows again once a
    	 // light theme is picked.
    	 controller.setNightMode(true);
         updateSelection();
       }
     });
    curFontButton = (Button) findView(R.id.reading__reading_options_view__cur_font);
    // Called after curFontButton is assigned, since updateSelection sets that button's text.
    updateSelection();

    // other options
    findView(R.id.reading__reading_options_view__zoom_out).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        controller.updateReadingFlags(1, 0);
        // One size smaller; at the smallest size only a toast shows.
        if (!controller.zoomOut()) {
          controller.getHighlighter().showToast(
              loadString(R.string.reading__shared__reach_min_size));
        }
      }
    });
    findView(R.id.reading__reading_options_view__zoom_in).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        controller.updateReadingFlags(1, 0);
        // zoomIn returns false at the largest size, and only a toast is shown then.
        if (!controller.zoomIn()) {
          controller.getHighlighter().showToast(
              loadString(R.string.reading__shared__reach_max_size));
        }
      }
    });
    slideShowAnimView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggles from the view's selected flag, which updateSelection keeps equal to
        // getGestureHelper() == SIMPLE.
        controller.setGestureHelper(
            v.isSelected() ? SelectionMode.NONE : SelectionMode.SIMPLE
        );
        updateSelection();
      }
    });

    // line spacing
    findView(R.id.reading__reading_options_view__typesetting_tight).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        controller.updateReadingFlags(1, 0);
        // The mode is set and committed before reading restarts so the restart uses the new
        // spacing; the other three spacing buttons follow the same order.
        controller.getPaginator().setPageMode(LineSpacingMode.TIGHT);
        controller.getPaginator().commit();
        controller.restartReading();
        updateSelection();
      }
    });
    findView(R.id.reading__reading_options_view__typesetting_normal).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        controller.updateReadingFlags(1, 0);
        controller.getPaginator().setPageMode(LineSpacingMode.NORMAL);
        controller.getPaginator().commit();
        controller.restartReading();
        updateSelection();
      }
    });
    findView(R.id.reading__reading_options_view__typesetting_loose).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        controller.updateReadingFlags(1, 0);
        controller.getPaginator().setPageMode(LineSpacingMode.LOOSE);
        controller.getPaginator().commit();
        controller.restartReading();
        updateSelection();
      }
    });
    findView(R.id.reading__reading_options_view__typesetting_original).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        controller.updateReadingFlags(1, 0);
        controller.getPaginator().setPageMode(LineSpacingMode.ORIGINAL);
        controller.getPaginator().commit();
        controller.restartReading();
        updateSelection();
      }
    });

    findView(R.id.reading__reading_prefs_view__custom_fonts_setting).setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            controller.hideToolbar();
            // This view is passed as the panel's OptionsCallback, so the panel can call back into
            // it.
            context.findService(ReaderApi.class).pushPage(
                new CustomFontsPanel(context, false, ReadingOptionsView.this), null);
          }
        }
    );
  }

  /**
   * Rebuilds every selected flag from the host's current state rather than from the click, so it
   * can be called after any change.
   */
  public final void updateSelection() {
    // typesetting
    findView(R.id.reading__reading_options_view__typesetting_tight).setSelected(
        controller.getPaginator().getPageMode() == LineSpacingMode.TIGHT);
    findView(R.id.reading__reading_options_view__typesetting_normal).setSelected(
        controller.getPaginator().getPageMode() == LineSpacingMode.NORMAL);
    findView(R.id.reading__reading_options_view__typesetting_loose).setSelected(
        controller.getPaginator().getPageMode() == LineSpacingMode.LOOSE);
    findView(R.id.reading__reading_options_view__typesetting_original).setSelected(
        controller.getPaginator().getPageMode() == LineSpacingMode.ORIGINAL);

    // slide show anim
    slideShowAnimView.setSelected(controller.getGestureHelper() == SelectionMode.SIMPLE);

    // theme
    final ReadingTheme theme = controller.getPaginator().getTheme();
    // While isNightReading is true, all light theme buttons are cleared, so only the dark button
    // shows as selected.
    findView(R.id.reading__reading_options_view__theme1).setSelected(
    		!controller.isNightReading() && theme == themes[0]);
    findView(R.id.reading__reading_options_view__theme2).setSelected(
    		!controller.isNightReading() && theme == themes[1]);
    findView(R.id.reading__reading_options_view__theme3).setSelected(
    		!controller.isNightReading() && theme == themes[2]);
    findView(R.id.reading__reading_options_view__theme_drak).setSelected(controller.isNightReading());

    // selected font
    FontsManager manager = FontsManager.getInstance();
    String fontName;
    // The configured font file name is read while holding the FontsManager instance's lock.
    synchronized (FontsManager.getInstance()) {
      fontName = ReaderConfig.instance.getStringSetting();
    }
    String displayName = null;
    // The first font whose fileName equals the setting supplies the label; with no match
    // displayName stays null and the button shows empty text.
    for (FontsManager.FontFile font : manager.fonts) {
      if (TextUtils.equals(font.fileName, fontName)) {
        displayName = font.name;
        break;
      }
    }
    curFontButton.setText(displayName);

  }

  @Override
  public void onMenuClose() {
    // nothing to do
  }

}
