// Stand-in for the native reading kernel's picture sequence (com.syteria.kernel.epublib.QzeSequential).
// Like galleries, sequences are the kernel's own markup; the EPUB markup this stand-in reads declares
// none, so it makes no sequence and the type stays abstract.
package com.syteria.kernel.epublib;

import com.syteria.kernel.QzBox;
import com.syteria.kernel.QzFlowRenderOption;

public abstract class QzeSequential {
    public abstract QzBox getBoundary();
    public abstract QzBox getFirstTitleBoundaryInSequential();
    public abstract QzBox getSecondTitleBoundaryInSequential();
    public abstract int getCellCount();
    public abstract QzeHitTestInfo getCellImageInfo(int cell);
    public abstract int getCurActiveCell();
    public abstract void setCurActiveCell(int cell);
    public abstract int getPalyCount(int cell);
    public abstract int getTitleCount();
    public abstract void renderCellFirstTitle(int cell, QzFlowRenderOption option);
    public abstract void renderCellSecondTitle(int cell, QzFlowRenderOption option);
}
