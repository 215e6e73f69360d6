/*
 * Groups a footnote's start and end positions, its box, and its page with that page's handle.
 */
package com.syteria.kernel;

import com.syteria.kernel.epublib.QzePage;

public class QzFootnoteInfo 
{
	public QzFlowPosition mStartPos;
	public QzFlowPosition mEndPos;
	public QzBox		  mRectBox;
	public QzePage        mPage;
	public long           mPageHandle;
}
