/*
 * Wraps a RandomAccessFile, which must be assigned to file before use, with reads and seeks that
 * print errors instead of throwing, plus big-endian byte helpers and a UTF-16BE validity check.
 */
package app.util2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class RandomFileReader {
    public RandomAccessFile file=null;
    public String charsetName = null;
    public void close() {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int read(byte[] data) {
        try {
            return file.read(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 means either end of file or a read error.
        return -1;
    }

    public void seek(long pos) {
        try {
            file.seek(pos);
            if(pos != file.getFilePointer()) {
                System.out.print("failed");
                System.out.print(pos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    // 大端读取 4 字节整数
    public static int readInt(byte[] data, int pos) {
        int tmp = ( (int)toShort(data[pos],data[pos+1]) << 16 ) | toShort(data[pos+2],data[pos+3]);
        return tmp;
    }

    public static int toShort(byte a, byte b) { // 注意是大端
        // Masking with 0xFF stops sign extension: bytes 0xFF, 0x01 give 65281, not a negative
        // value; readInt joins two such halves, so 00 00 01 02 reads as 258.
        int tmp = ((0x00FF & ((short) a)) << 8) | (0x00FF & ((short) b));
        return tmp;
    }

    /**
     * 判断byte[]是否符合UTF-16编码格式
     */
    public final boolean isValidUtf16(byte[] bs) {
        CharsetDecoder cd = Charset.forName("UTF-16BE").newDecoder();
        try {
            cd.decode(ByteBuffer.wrap(bs));
        } catch (Exception ex) {
            return false;
        }
        return true;
    }
}
