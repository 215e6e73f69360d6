/*
 * Names the page themes that ReadingOptionsView selects and compares against the paginator's
 * theme.
 */
package com.syteria.reader.ui.reading;

public enum ReadingTheme {
  CUSTOM, THEME0, THEME1, THEME2, THEME3, THEME4, THEME5, THEME6, THEME7;
}
