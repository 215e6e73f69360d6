package com.syteria.kernel;

/**
 * 解码得到的段落相关信息
 */
public class QzParaInfo 
{

    /**
     * The beginning word number;
     */
	public int iBeginChar;

	/**
	 * The end word number;
	 */
	public int iEndChar;
	
	/**
	 * The boundary of the paragraph;
	 */
	public QzBox mParaBox;
	
	/**
	 * Rectangle in paragraph corresponding every line;
	 */
	public QzBox		mParaLineBoxs[];
	
	/**
	 * Constructed function,we could init some member;
	 * 
	 * @param iBeginChar
	 * @param iEndChar
	 * @param mParaBox
	 */
	public QzParaInfo(int iBeginChar,int iEndChar,QzBox mParaBox)
	{
		this.iBeginChar = iBeginChar;
		this.iEndChar = iEndChar;
		this.mParaBox = mParaBox;
	}
	
	public QzParaInfo()
	{
	}
	
    /**
     * It calculate again the boundary of newly initial paragraph when we directly construct.
     */
    public void newInitParaBox()
    {
    	 float left = 0;
		 float top = 0;
		 float right = 0;
		 float bottom = 0;
    	 // An empty array gives a (0,0,0,0) box; a null array throws NullPointerException.
    	 for (int iLine = 0; iLine<mParaLineBoxs.length; iLine++)
    	 {
    		 QzBox TempBox = mParaLineBoxs[iLine];
    		 // The first line seeds left, top and right, so the later min/max checks start from
    		 // real values rather than 0.
    		 if (iLine == 0)
    		 {
    			 left = TempBox.mX0;
    			 top = TempBox.mY0;
    			 right = TempBox.mX1;
    		 }
    		 if (left > TempBox.mX0)
    			 left = TempBox.mX0;
    		 if (right < TempBox.mX1)
    			 right = TempBox.mX1;
    		 // Lines are taken in order, so the last line's mY1 becomes the bottom.
    		 bottom = TempBox.mY1;
    	 }
    	 mParaBox = new QzBox(left,top,right,bottom);
    }
	
}
