/*
 * Lists the six page-turn animation modes, from none to top-to-bottom.
 */
package com.syteria.reader.ui.reading;

public enum PageTurnMode
{
	NONE, SLIDE_OUT, FADE_OUT, TRANSLATION, CURL_OUT, TOP_BOTTOM;
}
