// Stands in for androidx FragmentTransaction under its shrunk name o_2 (and its Op as a_2); hands on to the
// real transaction it wraps, including the package-private addOp and doAddOp.
package androidx.fragment.app;

public final class o_2 {
    final FragmentTransaction transaction;

    public o_2(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** addOp */
    public void b(a_2 op) {
        transaction.addOp(op.op);
    }

    /** commit */
    public int c() {
        return transaction.commit();
    }

    /** detach */
    public o_2 f(Fragment fragment) {
        transaction.detach(fragment);
        return this;
    }

    /** doAddOp */
    public void g(int containerViewId, Fragment fragment, String tag, int opcmd) {
        transaction.doAddOp(containerViewId, fragment, tag, opcmd);
    }

    public static final class a_2 {
        final FragmentTransaction.Op op;

        public a_2(int cmd, Fragment fragment) {
            op = new FragmentTransaction.Op(cmd, fragment);
        }
    }
}
