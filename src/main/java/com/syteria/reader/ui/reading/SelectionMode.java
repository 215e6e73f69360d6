/*
 * Two selection modes: none and simple.
 */
package com.syteria.reader.ui.reading;

public enum SelectionMode {

	NONE, SIMPLE

}
