// Stand-in for the maker's HTTP server, which can't be had: builds the files it serves
// (PNG pictures, a WAV tone, a small MP4-named file, zips and EPUB books, served encrypted) in code.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Media {
    private Media() {}

    /** An RGB PNG of w x h: the colour comes from seed, with lighter diagonal stripes. */
    static byte[] png(int w, int h, int seed) {
        int rgb = 0x3070a0 ^ (seed * 0x9e3779b1 & 0x7f7f7f);
        int r0 = rgb >> 16 & 0xff, g0 = rgb >> 8 & 0xff, b0 = rgb & 0xff;
        byte[] raw = new byte[h * (w * 3 + 1)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                int add = ((x + y) / 12) % 2 == 0 ? 40 : 0;
                raw[p++] = (byte) Math.min(255, r0 + add);
                raw[p++] = (byte) Math.min(255, g0 + add);
                raw[p++] = (byte) Math.min(255, b0 + add);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        put32(ihdr, 0, w);
        put32(ihdr, 4, h);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // colour type RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        put32(len, 0, data.length);
        out.writeBytes(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(t);
        out.writeBytes(data);
        byte[] c = new byte[4];
        put32(c, 0, (int) crc.getValue());
        out.writeBytes(c);
    }

    private static void put32(byte[] b, int o, int v) {
        b[o] = (byte) (v >>> 24); b[o + 1] = (byte) (v >>> 16); b[o + 2] = (byte) (v >>> 8); b[o + 3] = (byte) v;
    }

    /** One second of a 440 Hz sine, 8 kHz 16-bit mono PCM WAV. */
    static byte[] wav() {
        return wav(1);
    }

    /** An episode: seconds of a 440 Hz sine, 8 kHz 16-bit mono PCM WAV. */
    static byte[] wav(int seconds) {
        int rate = 8000, n = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + n * 2, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, rate, 4); le(out, rate * 2, 4); le(out, 2, 2); le(out, 16, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n * 2, 4);
        for (int k = 0; k < n; k++) le(out, (int) (Math.sin(2 * Math.PI * 440 * k / rate) * 9000), 2);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int k = 0; k < bytes; k++) out.write(v >>> (8 * k) & 0xff);
    }

    /** A tiny ISO media file (ftyp, free and an empty mdat box): the right type, no frames. */
    static byte[] mp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{0, 0, 0, 24});
        out.writeBytes("ftypisom".getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(new byte[]{0, 0, 2, 0});
        out.writeBytes("isommp41".getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(new byte[]{0, 0, 0, 8});
        out.writeBytes("free".getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(new byte[]{0, 0, 0, 8});
        out.writeBytes("mdat".getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    /** A zip of the given entries (name to bytes or text), in order. */
    static byte[] zip(Map<String, Object> entries) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, Object> e : entries.entrySet()) {
                    Object v = e.getValue();
                    byte[] data = v instanceof byte[] ? (byte[]) v : v.toString().getBytes(StandardCharsets.UTF_8);
                    ZipEntry ze = new ZipEntry(e.getKey());
                    if (e.getKey().equals("mimetype")) { // EPUB: stored, uncompressed, first
                        CRC32 crc = new CRC32();
                        crc.update(data);
                        ze.setMethod(ZipEntry.STORED);
                        ze.setSize(data.length);
                        ze.setCompressedSize(data.length);
                        ze.setCrc(crc.getValue());
                    }
                    z.putNextEntry(ze);
                    z.write(data);
                    z.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An AR resource pack: a manifest, a marker picture and a note. */
    static byte[] arZip(String name, String version) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("manifest.json", "{\"name\":\"" + name + "\",\"version\":\"" + version + "\",\"markers\":[\"marker.png\"]}");
        e.put("marker.png", png(64, 64, name.hashCode()));
        e.put("readme.txt", "AR resource pack for " + name + " (generated by the stand-in server).");
        return zip(e);
    }

    /**
     * An EPUB 2 book with an NCX table of contents and one XHTML file per chapter title. Chapter 1
     * holds a picture, a footnote link, an ordinary link to chapter 2, an audio and a video element,
     * and a paragraph read aloud through a media overlay (chapter1.smil, the EPUB 3 read-along).
     * Chapter 2 ends with an exam: an <iframe> on a zip of pages (exam/exam1.zip, its index.html in
     * a folder), which the reader unpacks and opens in its exam screen when the box is tapped.
     */
    static byte[] epub(int bookId, String title, String author, String memo, List<String> chapters) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("mimetype", "application/epub+zip");
        e.put("META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                + "  <rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles>\n"
                + "</container>\n");
        StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
        for (int k = 1; k <= chapters.size(); k++) {
            String t = esc(chapters.get(k - 1));
            manifest.append("    <item id=\"ch").append(k).append("\" href=\"chapter").append(k)
                    .append(".xhtml\" media-type=\"application/xhtml+xml\"").append(k == 1 ? " media-overlay=\"ch1-overlay\"" : "")
                    .append("/>\n");
            spine.append("    <itemref idref=\"ch").append(k).append("\"/>\n");
            nav.append("    <navPoint id=\"np").append(k).append("\" playOrder=\"").append(k).append("\"><navLabel><text>")
                    .append(t).append("</text></navLabel><content src=\"chapter").append(k).append(".xhtml\"/></navPoint>\n");
            e.put("OEBPS/chapter" + k + ".xhtml", chapter(k, chapters.get(k - 1), title, memo, k < chapters.size()));
        }
        e.put("OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"bookid\">\n"
                + "  <metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
                + "    <dc:title>" + esc(title) + "</dc:title>\n    <dc:creator>" + esc(author) + "</dc:creator>\n"
                + "    <dc:language>zh-CN</dc:language>\n    <dc:identifier id=\"bookid\">urn:stub:book:" + bookId + "</dc:identifier>\n"
                + "    <meta name=\"cover\" content=\"cover-image\"/>\n  </metadata>\n  <manifest>\n"
                + "    <item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>\n"
                + "    <item id=\"cover-image\" href=\"images/cover.png\" media-type=\"image/png\"/>\n"
                + "    <item id=\"figure\" href=\"images/figure.png\" media-type=\"image/png\"/>\n"
                + "    <item id=\"tone\" href=\"media/tone.wav\" media-type=\"audio/wav\"/>\n"
                + "    <item id=\"tone-poster\" href=\"images/tone.png\" media-type=\"image/png\"/>\n"
                + "    <item id=\"clip\" href=\"media/clip.mp4\" media-type=\"video/mp4\"/>\n"
                + "    <item id=\"ch1-overlay\" href=\"chapter1.smil\" media-type=\"application/smil+xml\"/>\n"
                + "    <item id=\"exam1\" href=\"exam/exam1.zip\" media-type=\"application/zip\"/>\n"
                + manifest + "  </manifest>\n  <spine toc=\"ncx\">\n" + spine + "  </spine>\n</package>\n");
        e.put("OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n"
                + "  <head><meta name=\"dtb:uid\" content=\"urn:stub:book:" + bookId + "\"/></head>\n"
                + "  <docTitle><text>" + esc(title) + "</text></docTitle>\n  <navMap>\n" + nav + "  </navMap>\n</ncx>\n");
        e.put("OEBPS/images/cover.png", png(150, 200, bookId));
        e.put("OEBPS/images/figure.png", png(64, 48, bookId + 7));
        e.put("OEBPS/images/tone.png", png(162, 20, bookId + 9));
        e.put("OEBPS/media/tone.wav", wav());
        e.put("OEBPS/media/clip.mp4", mp4());
        // chapter 1's media overlay: the tone reads the three sentences of its read-along paragraph
        e.put("OEBPS/chapter1.smil", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<smil xmlns=\"http://www.w3.org/ns/SMIL\" version=\"3.0\"><body>\n"
                + "  <par id=\"pa1\"><text src=\"chapter1.xhtml#ra1\"/><audio src=\"media/tone.wav\" clipBegin=\"0s\" clipEnd=\"0.3s\"/></par>\n"
                + "  <par id=\"pa2\"><text src=\"chapter1.xhtml#ra2\"/><audio src=\"media/tone.wav\" clipBegin=\"0.3s\" clipEnd=\"0.6s\"/></par>\n"
                + "  <par id=\"pa3\"><text src=\"chapter1.xhtml#ra3\"/><audio src=\"media/tone.wav\" clipBegin=\"0.6s\" clipEnd=\"1s\"/></par>\n"
                + "</body></smil>\n");
        Map<String, Object> exam = new LinkedHashMap<>();
        exam.put("exam1/index.html", "<html><head><meta charset=\"utf-8\"/><title>第二章小测验</title></head><body>\n"
                + "<p>1. 太阳系有几颗行星？</p>\n<a href=\"answer.html\">提交答案</a> <a href=\"backToBookShelf\">返回书架</a>\n</body></html>\n");
        exam.put("exam1/answer.html", "<html><head><meta charset=\"utf-8\"/></head><body><p>答案：八颗</p></body></html>\n");
        e.put("OEBPS/exam/exam1.zip", zip(exam));
        return zip(e);
    }

    /**
     * A book file as the app downloads it: the mark "RZE1", a random 16-byte IV, then the data in
     * AES/CBC/PKCS5Padding under the UTF-8 bytes of the 32-character key.
     */
    static byte[] encrypt(byte[] data, String key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.writeBytes("RZE1".getBytes(StandardCharsets.US_ASCII));
            out.writeBytes(iv);
            out.writeBytes(c.doFinal(data));
            return out.toByteArray();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String chapter(int k, String heading, String title, String memo, boolean hasNext) {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html>\n")
                .append("<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">\n")
                .append("<head><title>").append(esc(heading)).append("</title></head>\n<body>\n<h1 id=\"top\">")
                .append(esc(heading)).append("</h1>\n");
        if (k == 1) {
            b.append("<p>").append(esc(memo == null ? "" : memo)).append("</p>\n")
                    .append("<p><img src=\"images/figure.png\" alt=\"插图一\"/></p>\n")
                    .append("<p>这一段带有一个脚注<a epub:type=\"noteref\" href=\"#fn1\" id=\"ref1\">[1]</a>，")
                    .append("<a href=\"chapter2.xhtml\">下一章</a>也可以从这里直接跳到。</p>\n")
                    .append("<p><audio src=\"media/tone.wav\" poster=\"images/tone.png\" controls=\"controls\">音频：一秒钟的提示音</audio></p>\n")
                    .append("<p><video src=\"media/clip.mp4\" controls=\"controls\">视频：示例片段</video></p>\n")
                    .append("<h2 id=\"sec1\">").append(k).append(".1 小节</h2>\n")
                    .append("<p id=\"ra\"><span id=\"ra1\">星光落在书页上。</span><span id=\"ra2\">风从窗外吹进来。</span>")
                    .append("<span id=\"ra3\">我们一起朗读这一段。</span></p>\n");
        }
        for (int n = 1; n <= 6; n++) {
            b.append("<p>《").append(esc(title)).append("》").append(esc(heading)).append("，第").append(n)
                    .append("段。清晨的风吹过窗台，书页轻轻翻动，我们从这里开始新的阅读。")
                    .append("Paragraph ").append(n).append(" of chapter ").append(k)
                    .append(": plain text that the reader can lay out, page and search.</p>\n");
        }
        if (k == 1) {
            b.append("<aside epub:type=\"footnote\" id=\"fn1\"><p>[1] 脚注：这是第一章的注释内容。</p></aside>\n");
        }
        if (k == 2) b.append("<p>本章小测验：点下面的方框答题。</p>\n<div><iframe src=\"exam/exam1.zip\" title=\"本章小测验\"></iframe></div>\n");
        if (hasNext) b.append("<p><a href=\"chapter").append(k + 1).append(".xhtml\">继续阅读下一章</a></p>\n");
        return b.append("</body>\n</html>\n").toString();
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
