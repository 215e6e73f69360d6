/*
 * Page-turn styles, with the same six constants as PageTurnMode.
 */
package com.syteria.reader.ui.reading;

public enum  PageTurnStyle
{
	NONE, SLIDE_OUT, FADE_OUT, TRANSLATION, CURL_OUT,TOP_BOTTOM
}
