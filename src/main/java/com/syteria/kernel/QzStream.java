package com.syteria.kernel;

import java.io.IOException;

/**
 * Java wrapper around a native stream identified by mQZStreamHandle.
 */
public class QzStream extends QzNative
{

    /**
     * Private, so only this class or native code can create instances.
     */
    private QzStream(long QZStreamHandle)
    {
    	this.mQZStreamHandle = QZStreamHandle;
    }
    
    ///Free the handle
    @Override
    public void finalize()
    {
    	close();
    }
 
    /**
     * Final, so each wrapper refers to one native stream for its whole lifetime.
     */
    public final long mQZStreamHandle;
    
    // Returns a copy of the stream.
    @Override
    public native Object clone();
	
    /**
     * Opens a stream in a particular mode.
     * @param qzeOpenMode Opening mode
     * @return
     * @throws IOException
     */
    public native int open(int qzeOpenMode) throws IOException;
 
    /**
     * Get the type of the stream.
     * @return
     * @throws IOException
     */
    public native int getType() throws IOException;

    /**
     * Returns the mode of an opened file.
     * @return
     * @throws IOException
     */
    public native int openMode() throws IOException;
    
    //Queries whether the stream can seek backwards.
    public native boolean canSeekBack() throws IOException;
    
    /**
     * get current position.
     * @return
     * @throws IOException
     */
    public native long tell() throws IOException;
    
    /**
     * Move to the specified position relative to the current value of type.
     * @param offset
     * @param type
     * @return
     * @throws IOException
     */
    public native boolean seek(long offset,int type) throws IOException;
    
    /**
     * Get Current Length
     * @return
     */
    public native long getLength();
    
    /**
     * Queries whether it is at the end of the stream
     * @return
     * @throws IOException
     */
    public native boolean isEOF() throws IOException;
    
    ///read size number of bytes
    public native byte[] read(long size) throws IOException;
    
    ///read the whole stream
    public native byte[] readAll() throws IOException;
    
    /**
     * Read the stream as a byte
     * @return
     * @throws IOException
     */
    public native int getByte() throws IOException;
    
    /**
     * Read current position as a Byte, but the position stays the same.
     * @return
     * @throws IOException
     */
    public native int peekByte() throws IOException;
    
    //Skips an byte
    public native boolean skipByte() throws IOException;
    
    /**
     * Returns a long rather than a wrapper, unlike clone().
     */
    public native long createCopy() throws IOException;
    
    public native void destroy() throws IOException;

    public native void close();
    
    //Reset the stream, set its position at 0.Reading will have to start from the head.
    public native void reset() throws IOException;
 
}
