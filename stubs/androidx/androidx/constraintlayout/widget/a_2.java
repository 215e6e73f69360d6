// Stands in for ConstraintLayout's ConstraintAttribute under its shrunk name a_2 (ConstraintLayout is not in the build):
// app.constraint.KeyFrame only holds a map of them; no caller uses a member.
package androidx.constraintlayout.widget;

public final class a_2 {
}
