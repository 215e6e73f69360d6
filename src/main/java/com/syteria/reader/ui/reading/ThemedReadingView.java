/*
 * Search-results view that, each time the menu opens, recolours itself from the document's render
 * options and then refreshes its results.
 */
package com.syteria.reader.ui.reading;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import app.balloon.RowDividerDrawable;
import app.nodes.ContextProvider;
import app.reader4.PageSettings;
import app.reading.ReadingHost;

public class ThemedReadingView
    extends SearchTextView {

  public int backgroundColor;
  public int dividerColor;

  public ThemedReadingView(final ContextProvider context, final ListHost listHost) {
    super(context, listHost);
  }

  @Override
  public void onMenuOpen() {
    final PageSettings settings = document.getRenderOptions();
    // A non-zero color wins; otherwise translucent settings give white with alpha round(alpha ×
    // 255), e.g. alpha 0.5 gives 128, and anything else gives black.
    if (settings.color != 0) {
      backgroundColor = settings.color;
    } else {
      if (settings.translucent) {
        backgroundColor = Color.argb(Math.round(settings.alpha * 255), 255, 255, 255);
      } else {
        backgroundColor = Color.BLACK;
      }
    }

    // apply current settings
    contentView.setBackgroundDrawable(context.findService(ReadingHost.class).isPlainBackground() ? new ColorDrawable(
        Color.WHITE) : settings.background.mutate());

    // Same RGB as the background at alpha 51 (0.2 × 255 rounded), e.g. black gives argb(51, 0, 0,
    // 0).
    dividerColor = Color.argb(Math.round(0.2f * 255), Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));

    resultList.setRowDivider(new RowDividerDrawable(dividerColor));

    refreshResults();
  }

}
