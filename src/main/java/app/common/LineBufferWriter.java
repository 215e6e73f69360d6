/*
 * Writer that gathers characters in a StringBuilder. Each newline makes write call flushBuffer,
 * which empties the builder, so newline characters never enter the buffer. flush and close empty
 * it the same way.
 */
package app.common;

import java.io.Writer;

/**
 * 以行为单位的写入缓冲：遇到换行符、刷新或关闭时清空缓冲区。
 */
@Deprecated
public class LineBufferWriter extends Writer {
    public StringBuilder buffer;

    public LineBufferWriter(String tag) {
        // 初始大小128个字符
        buffer = new StringBuilder(128);
    }
   
    public final void flushBuffer()  {
        
        // 检查缓冲区是否有数据
        if (buffer.length() > 0) {
            // 行内容当前未被输出
            buffer.toString();
            buffer.delete(0, buffer.length());
        }
    }
    
    @Override
    public void close()  {
        this.flushBuffer();
    }
    
    @Override
    public void flush()  {
        this.flushBuffer();
    }
    
    @Override
    public void write(final char[] cbuf, final int off, final int len)  {
        char c;
        // Only the len characters starting at off are read; for example, off 2 and len 3 read
        // cbuf[2] to cbuf[4].
        for(int pos = 0; pos < len; pos++){
            c = cbuf[off + pos];
            if (c != '\n'){
                buffer.append(c);
                continue;
            }
            // 遇到换行，刷新缓冲区
            this.flushBuffer();
        }
    }
}
