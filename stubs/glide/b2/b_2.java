// Stands in for Glide's Transition under its shrunk name b2.b_2: holds the real transition of a loaded resource.
package b2;

import com.bumptech.glide.request.transition.Transition;

public final class b_2 {
    public final Transition<?> transition;

    public b_2(Transition<?> transition) {
        this.transition = transition;
    }
}
