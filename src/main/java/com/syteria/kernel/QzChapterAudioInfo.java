/*
 * Holds a chapter's audio source, as a path and a stream, plus per-paragraph audio entries.
 */
package com.syteria.kernel;

/**
 *解码得到的章节点读相关信息
 */
public class QzChapterAudioInfo 
{
	public String 					mAudioPath;
	public QzStream 	            mAudioStream;
	/**
	 * Stays null until a constructor or caller assigns it.
	 */
	public QzAudioParaInfo[]        paraInfo = null;
	
	public QzChapterAudioInfo(){}
	public QzChapterAudioInfo(String TextAudioPath,QzStream AudioStream,QzAudioParaInfo[]  ParaInfo)
	{
		mAudioPath 		= TextAudioPath;
		mAudioStream	= AudioStream;
		paraInfo		= ParaInfo;
	}
}
