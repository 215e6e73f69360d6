// Stand-in for the native reading kernel's picture gallery (com.syteria.kernel.epublib.QzeGallery).
// Galleries are the kernel's own markup; the EPUB markup this stand-in reads declares none, so it
// makes no gallery and the type stays abstract.
package com.syteria.kernel.epublib;

import com.syteria.kernel.QzBox;
import com.syteria.kernel.QzFlowPosition;
import com.syteria.kernel.QzFlowRenderOption;
import com.syteria.kernel.QzPos;
import com.syteria.kernel.QzVideoInfo;

public abstract class QzeGallery {
    public abstract QzFlowPosition getBeginPosition();
    public abstract QzFlowPosition getEndPosition();
    public abstract QzBox getBoundary();
    public abstract QzBox getImageBoundaryInGallery();
    public abstract QzBox getImageListBoundaryInGallery();
    public abstract QzBox getFirstTitleBoundaryInGallery();
    public abstract QzBox getSecondTitleBoundaryInGallery();
    public abstract int getNeedAddShadow();
    public abstract int getSlideStatus();
    public abstract int getCellCount();
    public abstract int getCellType(int cell);
    public abstract QzVideoInfo getCellVideoInfo(int cell);
    public abstract int getCurActiveCell();
    public abstract void setCurActiveCell(int cell);
    public abstract QzeHitTestInfo[] getInteractiveImages();
    public abstract int getThumbnailCount();
    public abstract QzeHitTestInfo getThumbnailImageInfo(int index);
    public abstract int getThumbnailType();
    public abstract int getTitleCount();
    public abstract QzFlowPosition[] getSelectionRange(QzPos from, QzPos to);
    public abstract QzBox[] getTextRects(QzFlowPosition start, QzFlowPosition end);
    public abstract void renderCellFirstTitle(int cell, QzFlowRenderOption option);
    public abstract void renderCellSecondTitle(int cell, QzFlowRenderOption option);
}
