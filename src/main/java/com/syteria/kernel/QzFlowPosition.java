/*
 * Addresses a point in the text as chapter, paragraph and atom indexes, with value equality.
 */
package com.syteria.kernel;

public class QzFlowPosition 
{
	/**
	 * The -1 initializers are overwritten by every constructor; the no-argument one yields 0, 0,
	 * 0.
	 */
	public long mChapterIndex = -1;
	public long mParaIndex    = -1;
	public long mAtomIndex    = -1;

	public QzFlowPosition()
	{
		mChapterIndex = 0;
		mParaIndex    = 0;
		mAtomIndex    = 0;
	}

	/**
	 * Positions are equal only when all three indexes match.
	 */
	@Override
	public boolean equals(Object obj) 
	{
		QzFlowPosition other = (QzFlowPosition) obj;
		
		return (mChapterIndex == other.mChapterIndex && 
				mParaIndex == other.mParaIndex &&
				mAtomIndex == other.mAtomIndex);
	}
	
	/**
	 * Copies the three indexes, so later changes to either object don't affect the other.
	 */
	public QzFlowPosition(QzFlowPosition FlowPos)
	{
		this.mChapterIndex = FlowPos.mChapterIndex;
		this.mParaIndex    = FlowPos.mParaIndex;
		this.mAtomIndex    = FlowPos.mAtomIndex;
	}
	
	public QzFlowPosition(long ChapterIndex, long ParaIndex, long AtomIndex)
	{
		this.mChapterIndex = ChapterIndex;
		this.mParaIndex    = ParaIndex;
		this.mAtomIndex    = AtomIndex;
	}
	
}
