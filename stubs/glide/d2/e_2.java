// Stands in for Glide's util Executors under its shrunk name d2.e_2: a is the main thread executor.
package d2;

import com.bumptech.glide.util.Executors;

import java.util.concurrent.Executor;

public final class e_2 {
    public static final Executor a = Executors.mainThreadExecutor();

    private e_2() {
    }
}
