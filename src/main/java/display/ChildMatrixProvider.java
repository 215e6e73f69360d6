package display;

import android.graphics.Matrix;
import android.view.View;

/**
 * A view group that draws its children through matrices of its own (not View.getMatrix()). The
 * matrix works in the child's coordinates with the child's top-left corner as origin.
 */
public interface ChildMatrixProvider {

    Matrix getChildMatrix(View child);
}
