/*
 * Abstract runnable base built on TextBlock; each subclass supplies run.
 */
package reader;

import text.TextBlock;

public abstract class ReaderTask extends TextBlock implements Runnable {
    public ReaderTask() {
        super(1);
    }
}
