// Stands in for an appcompat widget class under its shrunk name b_2, which app.constraint.TypedHolder takes as a
// constructor argument and never reads; no caller uses a member of it.
package androidx.appcompat.widget;

public final class b_2 {
}
