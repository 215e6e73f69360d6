/*
 * Unpacks a zip file at a fixed path into a directory, reading entry names in a chosen charset,
 * which is UTF-8 unless setEncoding changes it. extractTo resolves each entry against the
 * canonical target directory and copies its bytes through one shared buffer.
 */
package app.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip file on disk that can be unpacked into a directory.
 */
public class ZipArchive {

    public final String path;
    public Charset encoding = Charset.forName("UTF-8");

    public ZipArchive(String path) {
        this.path = path;
    }

    /**
     * Charset of the entry names.
     */
    public void setEncoding(String charsetName) {
        encoding = Charset.forName(charsetName);
    }

    /**
     * Unpacks every entry under dir; an entry whose name leads outside dir is refused.
     */
    public void extractTo(String dir) throws IOException {
        // The canonical form resolves symbolic links and dot segments, so the prefix check below
        // compares real paths.
        File root = new File(dir).getCanonicalFile();
        root.mkdirs();
        try (ZipFile zip = new ZipFile(new File(path), ZipFile.OPEN_READ, encoding)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(root, entry.getName()).getCanonicalFile();
                // The separator suffix keeps a sibling such as /out2 from passing for /out, and an
                // entry that resolves to the root itself also fails. Entries written before a
                // refused one stay on disk.
                if (!target.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new IOException("Entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry may come without entries for its folders, so the parent folders are
                // created first.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
