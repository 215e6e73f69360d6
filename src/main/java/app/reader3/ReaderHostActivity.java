/*
 * Adds nothing to BaseApplication; all of its behavior is inherited.
 */
package app.reader3;

import app.main.BaseApplication;

public class ReaderHostActivity extends BaseApplication {

}
