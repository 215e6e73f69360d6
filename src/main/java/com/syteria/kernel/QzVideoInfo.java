package com.syteria.kernel;

public class QzVideoInfo
{
	/** The position of the leading portal about the video. */
	public QzFlowPosition	mFlowPos;
	/** The component type of the object which place on page.*/
	public int				mObjType;
	/** The file path to the video thumbnail. */
	public String			mPlaceImagePath;
	/** The video file path. */
	public String			mVideoPath;
	/** The video stream. */
	public QzStream 		mVideoStream;
	/** The position and size of video. */
	public QzBox            mRectBox;
	
	/** The main title of the video which could be showed on the video player. */
	public String			mMainTitle;
	/** Sub title. */
	public String			mSubTitle;
	
	/**
	 * Set from the shadow argument of both constructors.
	 */
	public int				mAddShadow;
	
	public byte[]			mPlaceImageContent;
	/**
	 * Stored as passed; nothing here checks it against the length of mPlaceImageContent.
	 */
	public long				mPlaceLength;
	
	public String				mDownLoadUrl;
	
	/**
	 *The value of Component object type.
	 * <ul>
	 * <li>{@link #QZE_PAGEOBJ_VIDEO_CTRL} indicates the video object with controlbar.</li>
	 * <li>{@link #QZE_PAGEOBJ_VIDEO_NOCTRL} indicates the video object without controlbar.</li>
	 * </ul>
	 */
	public static final int QZE_PAGEOBJ_VIDEO_CLICK_FULLSCREEN	= -1;
	public static final int QZE_PAGEOBJ_VIDEO_CTRL				= 13;
	public static final int QZE_PAGEOBJ_VIDEO_NOCTRL			= 14;
	public static final int QZE_PAGEOBJ_VIDEO_FULLSCREEN		= 15;
	
	/**
	 * mFlowPos, mVideoStream, the titles and mDownLoadUrl are not set here and stay null.
	 */
	public QzVideoInfo(int objType, String imagePath, String videoPath, QzBox rectBox, int shadow)
	{
		this.mObjType         = objType;
		this.mPlaceImagePath  = imagePath;
		this.mVideoPath       = videoPath;
		this.mRectBox         = rectBox;
		this.mAddShadow		  = shadow;
	}
	
	public QzVideoInfo(int objType, String imagePath, String videoPath, QzBox rectBox, int shadow,byte[] pimgcnt,long lenpic)
	{
		this.mObjType         = objType;
		this.mPlaceImagePath  = imagePath;
		this.mVideoPath       = videoPath;
		this.mRectBox         = rectBox;
		this.mAddShadow		  = shadow;
		this.mPlaceImageContent = pimgcnt;
		this.mPlaceLength		= lenpic;
	}
	
	/**
	 * Drops only the image bytes and the stream reference; paths, box and type stay set.
	 */
	public void discard()
	{
		mPlaceImageContent = null;
		mVideoStream = null;
	}
	
	public QzVideoInfo()
	{}
    
}
