/*
 * Layout presets that choose paragraph spacing, margin scale and line gap.
 */
package com.syteria.reader.ui.reading;

public enum LineSpacingMode {
	TIGHT, NORMAL, LOOSE, ORIGINAL, CUSTOM
}
