/*
 * Four named scale modes with no fields or behavior of their own.
 */
package com.syteria.reader.ui.general;

public enum ScaleMode {
    CENTER, SCALE_CROP, SCALE_INSIDE, SCALE_FILL
}
