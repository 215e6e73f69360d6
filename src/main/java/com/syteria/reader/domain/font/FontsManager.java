/*
 * Builds a list of installed fonts by scanning the configured font directory and a second fixed
 * directory. It reads each file's display name from the file's TrueType name table. init() creates
 * the shared instance, whose constructor scans at once; getInstance() returns null until init()
 * has run. As a broadcast receiver it rescans when told that media was mounted. getFontArray()
 * hands out an array copy of the list taken under the instance lock, while scan() clears and
 * refills that same list.
 */
package com.syteria.reader.domain.font;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import charset.CharsetDetector;
import app.prefs.ConfigManager;
import app.util2.FileUtils;
import app.util2.RandomFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

public class FontsManager extends BroadcastReceiver {

    /**
     * Filled only by scan(), with the configured directory's files first and then the fixed
     * directory's.
     */
    public final LinkedList<FontFile> fonts = new LinkedList<FontFile>();
    public final LinkedList<Object> pending = new LinkedList<Object>();

    public static FontsManager instance = null;

    public synchronized static FontsManager getInstance() {
        return instance;
    }

    public synchronized static void init(Context context) {
        instance = new FontsManager(context);
    }

    public FontsManager(Context context) {
        scan();
    }

    /**
     * toArray builds a new array under the monitor, so callers can keep it while a later scan
     * changes the list.
     */
    public synchronized FontFile[] getFontArray() {
        return fonts.toArray(new FontFile[0]);
    }

    public final void scan() {
        // Clearing first means a rescan replaces the entries rather than appending to them, and
        // the list is empty or partial while the loops run.
        fonts.clear();

        File dir = null;
        synchronized (this) {
            dir = ConfigManager.getInstance().getFontDirectory();
        }

        File[] files = ConfigManager.listFontFiles(dir);
        for (File file : files) {
            FontFile info = new FontFile();
            info.path = file.getAbsolutePath();
            info.file = new File(info.path);
            info.fileName = file.getName();
            // The name is null when the file could not be parsed, and the entry is still added.
            info.name = readFontName(info.path);
            fonts.add(info);
        }

        // Files from this second directory are appended after the configured ones, so a file found
        // in both appears twice.
        dir = new File("/mnt/sdcard/kfysy/font/");
        files = ConfigManager.listFontFiles(dir);
        for (File file : files) {
            FontFile info = new FontFile();
            info.path = file.getAbsolutePath();
            info.file = new File(info.path);
            info.fileName = file.getName();
            info.name = readFontName(info.path);
            fonts.add(info);
        }
    }

    /**
     * Reads the TrueType name table and returns a nameID 1 string. It returns "" for an empty path
     * and null on any open, read or structure failure. rf.charsetName holds the detected charset,
     * which is the fallback decoding.
     */
    public final String readFontName(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        RandomFileReader rf = new RandomFileReader();

        boolean success = false;
        try {
            rf.file = new RandomAccessFile(filePath, "r");
            try {
                // The detected charset decodes the table tags and is the fallback for names whose
                // record does not pick an encoding.
                rf.charsetName = new CharsetDetector().detect(
                        new File(filePath));
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
                rf.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Reached when the file could not be opened or charset detection failed; in the second
        // case the reader was already closed.
        if (!success) {
            return null;
        }

        try {
            if (rf.file.length() == 0) {
                rf.close();
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            rf.close();
            return null;
        }

        // Runs once; the loop only groups the parse so that each failure path can close the reader
        // and return null.
        do {
            // read offset table, 12 bytes
            byte[] buf = new byte[12];
            int l = rf.read(buf);
            if (-1 == l) {
                rf.close();
                return null;
            }

            // The first four bytes are the version: a TrueType 1.0 file reads 1 then 0 from its
            // two halves. Bytes 4-5 give the number of tables.
            int memeber = RandomFileReader.toShort(buf[0], buf[1]);
            int divisor = RandomFileReader.toShort(buf[2], buf[3]);
            int tableSize = RandomFileReader.toShort(buf[4], buf[5]);

            String suffix = FileUtils.getFileExtension(filePath);
            boolean isTTF = (suffix != null && suffix.equalsIgnoreCase("ttf"));
            // Only files with a .ttf extension must carry version 1.0; other extensions skip this
            // check.
            if (isTTF && (memeber != 1 || divisor != 0)) {
                rf.close();
                return null;
            }

            // read table directory, size is 16 * tableSize
            int X = -1;
            memeber = 0;
            divisor = 0;
            long lPosition = 0;
            byte[] buf11 = new byte[16];

            // Each 16-byte directory entry holds tag, checksum, offset and length. Only the name
            // table's offset is kept, in memeber.
            for (int i = 0; i < tableSize; i++) {
                rf.read(buf11);
                String tag;
                try {
                    tag = new String(buf11, 0, 4, rf.charsetName);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    tag = null;
                }
                X = tag.compareToIgnoreCase("name");
                if (X == 0) {
                    memeber = RandomFileReader.readInt(buf11, 8);
                    RandomFileReader.readInt(buf11, 12);
                    break;
                }
            }

            // X stays nonzero when no tag matched, including when tableSize is 0 and X keeps its
            // -1.
            if (X != 0) {
                rf.close();
                return null;
            }

            // The name table header is format, record count, and the offset from the table start
            // to string storage. The count goes into X and that offset into divisor.
            rf.seek(memeber);
            byte[] buf2 = new byte[6];
            if (6 != rf.read(buf2)) {
                rf.close();
                return null;
            }

            // 解析正式文本数据
            X = RandomFileReader.toShort(buf2[2], buf2[3]);
            divisor = RandomFileReader.toShort(buf2[4], buf2[5]);

            byte[] buf3 = new byte[12];
            String result = null;
            // Each 12-byte name record holds platform, encoding, language, name id, length and
            // string offset. The encoding id in bytes 2-3 is not read.
            for (int i = 0; i < X; i++) {
                if (12 != rf.read(buf3)) {
                    rf.close();
                    return null;
                }

                int platform_id = RandomFileReader.toShort(buf3[0], buf3[1]);
                int language_id = RandomFileReader.toShort(buf3[4], buf3[5]);
                int entry_id = RandomFileReader.toShort(buf3[6], buf3[7]);

                // Only Windows (3) and Macintosh (1) records in the four languages below are
                // considered; all other records are skipped.
                if (((platform_id == 3 && language_id == 2052) || (platform_id == 1 && language_id == 33)) // 简体中文
                        || ((platform_id == 3 && language_id == 1028) || (platform_id == 1 && language_id == 19)) // 繁体中文
                        || ((language_id == 0x409 && platform_id == 3) || (language_id == 0x0 && platform_id == 1)) // 英文
                        || ((language_id == 0x411 && platform_id == 3) || (language_id == 0xb && platform_id == 1))) { // 日文

                    if (entry_id == 1) {
                        // nameID 为 1 的记录是字体名，此处第 8，9 字节读出了字节长度
                        int name_len = RandomFileReader.toShort(buf3[8], buf3[9]);
                        // 获取字符串开始的偏移地址
                        int string_offset = RandomFileReader.toShort(buf3[10], buf3[11]);

                        try {
                            // The position after this record is saved so the seek back below
                            // resumes at the next record.
                            lPosition = rf.file.getFilePointer();
                        } catch (IOException e) {
                            lPosition = -1;
                            e.printStackTrace();
                        }

                        // String bytes lie at the name table offset plus the storage offset plus
                        // the record offset. For example, a table at 1000, storage at 200 and a
                        // record offset of 16 give 1216.
                        rf.seek(string_offset + memeber + divisor);

                        byte[] pBuf = new byte[name_len];

                        // A read returning 0 or -1 leaves result unchanged and moves on.
                        if (rf.read(pBuf) > 0) {
                            // Windows records decode as UTF-16BE for language 2052 or 1041, or
                            // when the bytes pass the UTF-16 check, and otherwise use the detected
                            // charset. Macintosh records map languages 33, 19 and 11 to GBK, Big5
                            // and Shift_JIS. Any other platform uses the detected charset.
                            String charsetName = null;
                            if (platform_id == 3) {
                                if (platform_id == 3) {
                                    if (language_id == 2052 || language_id == 1041
                                            || rf.isValidUtf16(pBuf)) {
                                        charsetName = "UTF-16BE";
                                    } else {
                                        charsetName = rf.charsetName;
                                    }
                                }
                            } else if (platform_id == 1) {
                                if (platform_id == 1) {
                                    if (language_id == 33) {
                                        charsetName = "GBK";
                                    } else if (language_id == 19) {
                                        charsetName = "Big5";
                                    } else if (language_id == 11) {
                                        charsetName = "Shift_JIS";
                                    } else {
                                        if (rf.isValidUtf16(pBuf)) {
                                            charsetName = "ucs-2";
                                        } else {
                                            charsetName = rf.charsetName;
                                        }
                                    }
                                }
                            } else {
                                charsetName = rf.charsetName;
                            }

                            try {
                                result = new String(pBuf, charsetName);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                result = null;
                            }

                            // Each decoded match overwrites result, so the last matching record
                            // wins. A simplified Chinese Windows record is the exception: it ends
                            // the scan.
                            if (language_id == 2052) {
                                break;
                            }
                        }
                        rf.seek(lPosition);
                    }
                }
            }
            rf.close();
            return result;
        } while (false);
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        // Only ACTION_MEDIA_MOUNTED triggers a rescan; every other action is ignored.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            scan();
        }
    }

    /**
     * These are inner, non-static classes, so each instance holds a reference to the enclosing
     * FontsManager.
     */
    public class FontInfo {
        public String name; // 字体名字

        public String fileName;// 文件名
    }

    /**
     * path and file both refer to the absolute path of the scanned file.
     */
    public class FontFile extends FontInfo {
        public String path;

        public File file;
    }

    // ---- needed by h-reading
    /** The panels showing the font list, while they are open (CustomFontsPanel adds and removes itself). */
    public final LinkedList<Object> listeners = new LinkedList<Object>();

}
