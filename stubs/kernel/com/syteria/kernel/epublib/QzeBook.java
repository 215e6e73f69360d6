// Stand-in for the native reading kernel's book (com.syteria.kernel.epublib.QzeBook). It opens an
// EPUB (a zip file, or its unpacked folder): container.xml, the package document's manifest and
// spine, the NCX or navigation document, and one XHTML document per spine item. Each chapter is read
// into paragraphs (text, or one picture, audio, video or embedded page each) and typeset into pages
// for the page box and font settings given, with android.graphics.Paint measuring the text.
// Positions are (chapter, paragraph, atom): an atom is a character of a text paragraph, the whole
// object of an object paragraph. A chapter's media overlay (SMIL) gives its read-along clips.
package com.syteria.kernel.epublib;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextPaint;
import android.util.Xml;

import com.syteria.kernel.QzArgbColor;
import com.syteria.kernel.QzAudioParaInfo;
import com.syteria.kernel.QzChapterAudioInfo;
import com.syteria.kernel.QzBox;
import com.syteria.kernel.QzFlowPosition;
import com.syteria.kernel.QzFlowRenderOption;
import com.syteria.kernel.QzNative;
import com.syteria.kernel.QzStream;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class QzeBook {

    static final class Link {
        int start, end;
        String href;
        boolean noteref;
    }

    static final class Para {
        static final int TEXT = 0, IMAGE = 1, VIDEO = 2, AUDIO = 3, WEB = 4;
        int kind = TEXT;
        String text = "";
        int heading;
        boolean pre, note, controls;
        String src, poster, label, title;
        final List<Link> links = new ArrayList<>();

        int atoms() {
            return kind == TEXT ? text.length() : 1;
        }
    }

    static final class Chapter {
        final String path, href;
        String overlay;
        List<Para> paras;
        final Map<String, int[]> anchors = new HashMap<>();
        final Map<String, int[]> notes = new HashMap<>();
        volatile List<PageData> pages;

        Chapter(String path, String href) {
            this.path = path;
            this.href = href;
        }
    }

    /** One typeset line: atoms [start, end) of a paragraph, x[i] the left edge of atom start + i. */
    static final class Line {
        int para, start, end;
        float top, bottom, baseline, size;
        boolean bold, mono;
        float[] x;
    }

    static final class Block {
        int para;
        QzBox box;
    }

    static final class PageData {
        final int chapter;
        final List<Line> lines = new ArrayList<>();
        final List<Block> blocks = new ArrayList<>();
        int beginPara = -1, beginAtom, endPara, endAtom;
        float width, height;

        PageData(int chapter) {
            this.chapter = chapter;
        }

        boolean isEmpty() {
            return beginPara < 0;
        }

        void mark(int para, int start, int end) {
            if (beginPara < 0) {
                beginPara = para;
                beginAtom = start;
            }
            endPara = para;
            endAtom = end;
        }
    }

    static final class TocPoint {
        String title = "", dest = "", portion = "";
        int depth;
        boolean valid;
        final List<Long> children = new ArrayList<>();
    }

    /** A footnote's paragraphs, laid out on a page of their own once its box is set. */
    static final class NoteSpec {
        QzeBook book;
        QzFlowPosition start, end;
    }

    private final File file;
    private final boolean isFile;
    private ZipFile zip;
    private String opfDir = "";
    final List<Chapter> chapters = new ArrayList<>();
    private final List<Long> handles = new ArrayList<>();
    private long tocRoot;
    private boolean valid;
    private final Map<String, int[]> imageSizes = new HashMap<>();

    float fontSize = 36f, lineGap = 1.5f, paraSpacing = 1f, indent = 2f, gallerySpace;
    boolean drawBackground = true;
    Integer textColor;
    private int pageWidth, pageHeight;
    private QzFlowPosition tryReadEnd;
    private volatile boolean stopParsing;

    /** password: encrypted books are not supported, so it is not used. */
    public QzeBook(String path, String cacheDir, String password, boolean isFile) {
        this.file = new File(path);
        this.isFile = isFile;
        try {
            if (isFile) zip = new ZipFile(file);
            readPackage();
            valid = !chapters.isEmpty();
        } catch (Exception e) {
            valid = false;
        }
    }

    public boolean isValid() {
        return valid;
    }

    public void close() {
        try {
            if (zip != null) zip.close();
        } catch (Exception ignored) {
        }
        for (long h : handles) QzNative.detach(h);
        handles.clear();
        valid = false;
    }

    // ---- the package ----

    private void readPackage() throws Exception {
        String opfPath = null;
        XmlPullParser xp = parser(entry("META-INF/container.xml"));
        for (int t = xp.getEventType(); t != XmlPullParser.END_DOCUMENT; t = xp.next()) {
            if (t == XmlPullParser.START_TAG && "rootfile".equals(local(xp.getName())) && opfPath == null) {
                opfPath = attr(xp, "full-path");
            }
        }
        opfDir = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
        Map<String, String[]> manifest = new HashMap<>();
        Map<String, String> overlays = new HashMap<>();
        List<String> spine = new ArrayList<>();
        String ncxId = null, navHref = null;
        xp = parser(entry(opfPath));
        for (int t = xp.getEventType(); t != XmlPullParser.END_DOCUMENT; t = xp.next()) {
            if (t != XmlPullParser.START_TAG) continue;
            String name = local(xp.getName());
            if ("item".equals(name)) {
                String href = attr(xp, "href"), props = attr(xp, "properties");
                manifest.put(attr(xp, "id"), new String[]{href, attr(xp, "media-type")});
                if (attr(xp, "media-overlay") != null) overlays.put(attr(xp, "id"), attr(xp, "media-overlay"));
                if (props != null && props.contains("nav")) navHref = href;
            } else if ("spine".equals(name)) {
                ncxId = attr(xp, "toc");
            } else if ("itemref".equals(name)) {
                spine.add(attr(xp, "idref"));
            }
        }
        for (String id : spine) {
            String[] item = manifest.get(id);
            if (item == null) continue;
            String path = resolve(opfDir, item[0]);
            Chapter chapter = new Chapter(path, relative(path));
            String[] overlay = manifest.get(overlays.get(id));
            chapter.overlay = overlay == null ? null : resolve(opfDir, overlay[0]);
            chapters.add(chapter);
        }
        TocPoint root = new TocPoint();
        tocRoot = keep(root);
        if (ncxId != null && manifest.get(ncxId) != null) {
            readNcx(resolve(opfDir, manifest.get(ncxId)[0]), root);
        } else if (navHref != null) {
            readNav(resolve(opfDir, navHref), root);
        }
    }

    private long keep(Object peer) {
        long h = QzNative.attach(peer);
        handles.add(h);
        return h;
    }

    private TocPoint tocPoint(String docDir, String src, List<TocPoint> stack) {
        TocPoint p = stack.get(stack.size() - 1);
        String full = resolve(docDir, src);
        int hash = src.indexOf('#');
        p.dest = relative(full) + (hash >= 0 ? src.substring(hash) : "");
        p.valid = getChapterIndexByUri(p.dest) >= 0;
        return p;
    }

    private void readNcx(String path, TocPoint root) throws Exception {
        String dir = dirOf(path);
        XmlPullParser xp = parser(entry(path));
        List<TocPoint> stack = new ArrayList<>();
        stack.add(root);
        boolean inLabel = false, inText = false;
        for (int t = xp.getEventType(); t != XmlPullParser.END_DOCUMENT; t = xp.next()) {
            String name = t == XmlPullParser.START_TAG || t == XmlPullParser.END_TAG ? local(xp.getName()) : "";
            if (t == XmlPullParser.START_TAG) {
                if ("navPoint".equals(name)) {
                    TocPoint p = new TocPoint();
                    p.depth = stack.size();
                    stack.get(stack.size() - 1).children.add(keep(p));
                    stack.add(p);
                } else if ("navLabel".equals(name)) {
                    inLabel = true;
                } else if ("text".equals(name)) {
                    inText = true;
                } else if ("content".equals(name) && stack.size() > 1) {
                    tocPoint(dir, attr(xp, "src"), stack);
                }
            } else if (t == XmlPullParser.END_TAG) {
                if ("navPoint".equals(name)) stack.remove(stack.size() - 1);
                else if ("navLabel".equals(name)) inLabel = false;
                else if ("text".equals(name)) inText = false;
            } else if (t == XmlPullParser.TEXT && inText) {
                TocPoint p = stack.get(stack.size() - 1);
                if (inLabel || p == root) p.title += xp.getText().trim();
            }
        }
    }

    private void readNav(String path, TocPoint root) throws Exception {
        String dir = dirOf(path);
        XmlPullParser xp = parser(entry(path));
        List<TocPoint> stack = new ArrayList<>();
        stack.add(root);
        int navDepth = -1;
        boolean inLink = false;
        for (int t = xp.getEventType(); t != XmlPullParser.END_DOCUMENT; t = xp.next()) {
            String name = t == XmlPullParser.START_TAG || t == XmlPullParser.END_TAG ? local(xp.getName()) : "";
            if (t == XmlPullParser.START_TAG) {
                String type = attr(xp, "epub:type");
                if ("nav".equals(name) && type != null && type.contains("toc")) navDepth = xp.getDepth();
                else if (navDepth < 0) continue;
                else if ("li".equals(name)) {
                    TocPoint p = new TocPoint();
                    p.depth = stack.size();
                    stack.get(stack.size() - 1).children.add(keep(p));
                    stack.add(p);
                } else if ("a".equals(name) && stack.size() > 1) {
                    tocPoint(dir, attr(xp, "href"), stack);
                    inLink = true;
                }
            } else if (t == XmlPullParser.END_TAG && navDepth >= 0) {
                if ("li".equals(name) && stack.size() > 1) stack.remove(stack.size() - 1);
                else if ("a".equals(name)) inLink = false;
                else if ("nav".equals(name) && xp.getDepth() == navDepth) navDepth = -1;
            } else if (t == XmlPullParser.TEXT && inLink) {
                stack.get(stack.size() - 1).title += xp.getText().trim();
            }
        }
    }

    // ---- chapters ----

    public long getChapterCount() {
        return chapters.size();
    }

    /** Every spine item of a reflowable book is laid out as flowing text: type 0. */
    public int getChapterType(long chapter) {
        return 0;
    }

    /** Takes the path relative to the package document, the path in the book, or its tail; -1 if none. */
    public long getChapterIndexByUri(String uri) {
        if (uri == null) return -1;
        int hash = uri.indexOf('#');
        String u = Uri.decode(hash >= 0 ? uri.substring(0, hash) : uri);
        while (u.startsWith("/") || u.startsWith("./")) u = u.substring(u.startsWith("/") ? 1 : 2);
        if (u.isEmpty()) return -1;
        for (int i = 0; i < chapters.size(); i++) {
            Chapter c = chapters.get(i);
            if (u.equals(c.href) || u.equals(c.path)) return i;
        }
        for (int i = 0; i < chapters.size(); i++) {
            Chapter c = chapters.get(i);
            if (c.path.endsWith("/" + u) || u.endsWith("/" + c.href)) return i;
        }
        return -1;
    }

    public long getTocRoot() {
        return tocRoot;
    }

    /** Reads the documents of the chapters from the given one on, so anchors resolve without layout. */
    public void prepareParseContent2(long fromChapter) {
        for (int i = (int) Math.max(0, fromChapter); i < chapters.size(); i++) paras(i);
    }

    List<Para> paras(int chapter) {
        Chapter c = chapters.get(chapter);
        synchronized (c) {
            if (c.paras == null) c.paras = new DocumentReader(this, c).read();
            return c.paras;
        }
    }

    /** The position of an element id in a chapter; the chapter start when the id is not there. */
    public QzFlowPosition getFlowPosition(long chapter, String anchor) {
        if (chapter < 0 || chapter >= chapters.size()) return new QzFlowPosition(chapter, 0, 0);
        paras((int) chapter);
        int[] at = anchor == null ? null : chapters.get((int) chapter).anchors.get(anchor);
        return at == null ? new QzFlowPosition(chapter, 0, 0) : new QzFlowPosition(chapter, at[0], at[1]);
    }

    /** The paragraphs of a chapter, footnotes included: paragraph indexes run 0..count-1. */
    public long getParaCountOfChapter(long chapter) {
        return chapter < 0 || chapter >= chapters.size() ? 0 : paras((int) chapter).size();
    }

    /**
     * The chapter's read-along clips from its media overlay (an EPUB 3 SMIL file: each par names an
     * element of the chapter and a clip of an audio file), in reading order; null when it has none.
     * A clip reads from its element to the next clip's element in the same paragraph, or to the
     * paragraph's end.
     */
    public QzChapterAudioInfo getChapterAudioInfo(long chapter) {
        if (chapter < 0 || chapter >= chapters.size() || chapters.get((int) chapter).overlay == null) return null;
        Chapter c = chapters.get((int) chapter);
        List<Para> paras = paras((int) chapter);
        List<QzAudioParaInfo> clips = new ArrayList<>();
        try {
            String dir = dirOf(c.overlay);
            XmlPullParser xp = parser(entry(c.overlay));
            QzAudioParaInfo clip = null;
            for (int t = xp.getEventType(); t != XmlPullParser.END_DOCUMENT; t = xp.next()) {
                if (t != XmlPullParser.START_TAG) continue;
                String name = local(xp.getName());
                if ("text".equals(name)) {
                    String src = attr(xp, "src");
                    int hash = src == null ? -1 : src.indexOf('#');
                    int[] at = hash < 0 ? null : c.anchors.get(src.substring(hash + 1));
                    clip = at == null || at[0] >= paras.size() ? null : new QzAudioParaInfo();
                    if (clip != null) {
                        clip.mParaIndex = at[0];
                        clip.mStartAtom = at[1];
                        clip.mEndAtom = paras.get(at[0]).atoms();
                    }
                } else if ("audio".equals(name) && clip != null) {
                    clip.audioPath = resolve(dir, attr(xp, "src"));
                    clip.mClipBegin = seconds(attr(xp, "clipBegin"));
                    clip.mClipEnd = seconds(attr(xp, "clipEnd"));
                    QzAudioParaInfo last = clips.isEmpty() ? null : clips.get(clips.size() - 1);
                    if (last != null && last.mParaIndex == clip.mParaIndex && last.mStartAtom < clip.mStartAtom) {
                        last.mEndAtom = clip.mStartAtom;
                    }
                    clips.add(clip);
                    clip = null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        if (clips.isEmpty()) return null;
        String audio = clips.get(0).audioPath;
        return new QzChapterAudioInfo(audio, getBookFileStream(audio), clips.toArray(new QzAudioParaInfo[0]));
    }

    /** A SMIL clock value: "1.5s", "250ms", "0:01.5", "00:00:01.500" or plain seconds. */
    static float seconds(String clock) {
        if (clock == null || clock.trim().isEmpty()) return 0;
        String v = clock.trim();
        if (v.endsWith("ms")) return Float.parseFloat(v.substring(0, v.length() - 2)) / 1000f;
        if (v.endsWith("s")) return Float.parseFloat(v.substring(0, v.length() - 1));
        float total = 0;
        for (String part : v.split(":")) total = total * 60 + Float.parseFloat(part);
        return total;
    }

    public QzFlowPosition getFlowPositionByLink(String uri, String anchor) {
        return getFlowPosition(getChapterIndexByUri(uri), anchor);
    }

    public byte[] getFileContent(String path) {
        String found = findEntry(path);
        return found == null ? null : entry(found);
    }

    public QzStream getBookFileStream(String path) {
        byte[] data = getFileContent(path);
        return data == null ? null : QzNative.newStream(data);
    }

    // ---- typesetting ----

    public void setBodyFontSize(double size) {
        if (size > 0) fontSize = (float) size;
    }

    /**
     * The line spacing step the reader's presets give (0 loose, 2 normal and tight; a custom value
     * 0 to 4): baseline to baseline from 2.5 font sizes at step 0 down to 1.5 at step 4.
     */
    public void setLineGap(double gap) {
        lineGap = 2.5f - (float) Math.max(0, Math.min(gap, 4)) / 4;
    }

    /** Space after a paragraph, in half ems. */
    public void setParaSpacing(double spacing) {
        paraSpacing = (float) Math.max(0, spacing);
    }

    /** First-line indent of body paragraphs, in ems. */
    public void setFirstLineIndent(double ems) {
        indent = (float) Math.max(0, ems);
    }

    /** Space kept above and below pictures, in pixels. */
    public void setGallerySpaceHeight(double height) {
        gallerySpace = (float) Math.max(0, height);
    }

    public void setDrawBackgroundStatus(boolean draw) {
        drawBackground = draw;
    }

    public void setTextColor(QzArgbColor color) {
        textColor = color == null ? null : color.toArgb();
    }

    public void resetAllTextColor() {
        textColor = null;
    }

    /** The page size used when a typesetting request brings no page box. */
    public void setPageRect(int width, int height) {
        pageWidth = width;
        pageHeight = height;
    }

    /** Content after this position is not typeset (a trial reading); (-1,-1,-1) lifts the limit. */
    public void setTryReadEndPosition(QzFlowPosition end) {
        tryReadEnd = end == null || end.mChapterIndex < 0 ? null : new QzFlowPosition(end);
    }

    /** Ends a typesetting run in progress; the pages made so far stay. */
    public void setStopParsingFlag() {
        stopParsing = true;
    }

    public void clearAllParsedPages() {
        for (Chapter c : chapters) c.pages = null;
    }

    public void clearChapterData(long chapter) {
        if (chapter < 0 || chapter >= chapters.size()) return;
        Chapter c = chapters.get((int) chapter);
        synchronized (c) {
            c.pages = null;
            c.paras = null;
            c.anchors.clear();
            c.notes.clear();
        }
    }

    /** -1 until the chapter has been typeset; while typesetting, the pages made so far. */
    public long getPageCountOfChapter(long chapter) {
        if (chapter < 0 || chapter >= chapters.size()) return -1;
        List<PageData> pages = chapters.get((int) chapter).pages;
        return pages == null ? -1 : pages.size();
    }

    public QzePage getPageOfChapterEx(long chapter, long page) {
        if (chapter < 0 || chapter >= chapters.size()) return null;
        List<PageData> pages = chapters.get((int) chapter).pages;
        if (pages == null || page < 0 || page >= pages.size()) return null;
        return new QzePage(this, pages.get((int) page));
    }

    public void parseContent(QzeParserOption option) {
        int chapter = (int) option.mChapterIndex;
        if (chapter < 0 || chapter >= chapters.size()) return;
        stopParsing = false;
        QzBox pageBox = option.mPageBox != null ? option.mPageBox : new QzBox(0, 0, pageWidth, pageHeight);
        QzBox pad = option.mPaddingBox != null ? option.mPaddingBox : pageBox;
        List<PageData> pages = new CopyOnWriteArrayList<>();
        chapters.get(chapter).pages = pages;
        List<Para> paras = paras(chapter);
        int endPara = paras.size(), endAtom = 0;
        if (tryReadEnd != null && chapter > tryReadEnd.mChapterIndex) return;
        if (tryReadEnd != null && chapter == tryReadEnd.mChapterIndex) {
            endPara = (int) Math.min(paras.size(), tryReadEnd.mParaIndex);
            endAtom = (int) tryReadEnd.mAtomIndex;
        }
        RectF content = new RectF(pad.mX0, pad.mY0, pad.mX1, pad.mY1);
        new Typesetter(chapter, content, pageBox.mX1 - pageBox.mX0, pageBox.mY1 - pageBox.mY0, false)
                .run(paras, 0, 0, endPara, endAtom, pages);
    }

    /** The height a chapter's range [start, end] needs at the given width (footnotes). */
    public long getLayoutPageHeight(int chapter, QzFlowPosition start, QzFlowPosition end, int width) {
        return (long) Math.ceil(layoutNote(chapter, start, end, width, -1).height);
    }

    PageData layoutNote(int chapter, QzFlowPosition start, QzFlowPosition end, float width, float height) {
        if (start.mChapterIndex >= 0) chapter = (int) start.mChapterIndex;
        float pad = fontSize / 2;
        Typesetter t = new Typesetter(chapter, new RectF(pad, pad, width - pad, Float.MAX_VALUE), width, height, true);
        List<PageData> out = new ArrayList<>();
        t.run(paras(chapter), (int) start.mParaIndex, (int) start.mAtomIndex, (int) end.mParaIndex + 1, 0, out);
        PageData page = out.isEmpty() ? new PageData(chapter) : out.get(0);
        page.height = height >= 0 ? height : t.y + pad;
        return page;
    }

    /** Draws one paragraph (a code block) into the option's bitmap, laid out at the box's width. */
    public void renderText(int chapter, int para, QzFlowRenderOption option, QzBox box) {
        if (option.mBitmap == null || chapter < 0 || chapter >= chapters.size()) return;
        float w = box.mX1 - box.mX0;
        Typesetter t = new Typesetter(chapter, new RectF(0, 0, w, Float.MAX_VALUE), w, -1, true);
        List<PageData> out = new ArrayList<>();
        t.run(paras(chapter), para, 0, para + 1, 0, out);
        if (!out.isEmpty()) new QzePage(this, out.get(0)).draw(new Canvas(option.mBitmap), option);
    }

    /** Lays paragraphs out into pages: text by lines, objects as boxes. */
    final class Typesetter {
        final int chapter;
        final RectF content;
        final float width, height;
        final boolean notes;
        float y;
        PageData page;

        Typesetter(int chapter, RectF content, float width, float height, boolean notes) {
            this.chapter = chapter;
            this.content = content;
            this.width = width;
            this.height = height;
            this.notes = notes;
        }

        void run(List<Para> paras, int fromPara, int fromAtom, int endPara, int endAtom, List<PageData> out) {
            page = newPage();
            y = content.top;
            for (int p = Math.max(0, fromPara); p < Math.min(endPara + (endAtom > 0 ? 1 : 0), paras.size()) && (notes || !stopParsing); p++) {
                Para para = paras.get(p);
                if (para.note && !notes) continue;
                int start = p == fromPara ? fromAtom : 0;
                int end = p == endPara ? Math.min(endAtom, para.atoms()) : para.atoms();
                if (para.kind == Para.TEXT) text(p, para, start, end, out);
                else if (start == 0 && end > 0) object(p, para, out);
            }
            if (!page.isEmpty() || out.isEmpty()) out.add(page);
        }

        PageData newPage() {
            PageData d = new PageData(chapter);
            d.width = width;
            d.height = height;
            return d;
        }

        void room(float h, List<PageData> out) {
            if (y + h > content.bottom && !page.isEmpty()) {
                out.add(page);
                page = newPage();
                y = content.top;
            }
        }

        void text(int p, Para para, int from, int to, List<PageData> out) {
            TextPaint paint = paint(para);
            float size = paint.getTextSize();
            Paint.FontMetrics fm = paint.getFontMetrics();
            float lineHeight = size * lineGap;
            if (para.heading > 0 && !page.isEmpty()) y += size / 2;
            String s = para.text;
            int pos = from;
            while (pos < to) {
                float left = content.left + (pos == 0 && para.heading == 0 && !para.pre && !notes ? indent * fontSize : 0);
                int n = Math.max(1, paint.breakText(s, pos, to, true, content.right - left, null));
                if (para.pre) {
                    int nl = s.indexOf('\n', pos);
                    if (nl >= 0 && nl < pos + n) n = nl - pos + 1;
                } else if (pos + n < to) {
                    int k = pos + n;
                    if (isWordChar(s.charAt(k - 1)) && isWordChar(s.charAt(k))) {
                        int j = k - 1;
                        while (j > pos && isWordChar(s.charAt(j - 1))) j--;
                        if (j > pos) n = j - pos;
                    } else if (n > 1 && "，。、；：！？）」』》,.;:!?)".indexOf(s.charAt(k)) >= 0) {
                        n--;
                    }
                }
                int end = pos + n;
                while (!para.pre && end < to && s.charAt(end) == ' ') end++;
                room(lineHeight, out);
                Line line = new Line();
                line.para = p;
                line.start = pos;
                line.end = end;
                line.size = size;
                line.bold = para.heading > 0;
                line.mono = para.pre;
                line.top = y;
                line.bottom = y + lineHeight;
                line.baseline = y + (lineHeight - (fm.descent - fm.ascent)) / 2 - fm.ascent;
                float[] w = new float[end - pos];
                paint.getTextWidths(s, pos, end, w);
                line.x = new float[w.length + 1];
                line.x[0] = left;
                for (int i = 0; i < w.length; i++) line.x[i + 1] = line.x[i] + (s.charAt(pos + i) == '\n' ? 0 : w[i]);
                page.lines.add(line);
                page.mark(p, pos, end);
                y += lineHeight;
                pos = end;
            }
            y += paraSpacing * fontSize / 2;
        }

        void object(int p, Para para, List<PageData> out) {
            float cw = content.width(), ch = Math.min(content.height(), height > 0 ? height : Float.MAX_VALUE);
            float w = cw, h;
            if (para.kind == Para.IMAGE) {
                int[] size = imageSize(para.src);
                float scale = fontSize / 16f;
                w = size[0] * scale;
                h = size[1] * scale;
            } else if (para.kind == Para.AUDIO) {
                h = fontSize * 2.5f;
            } else {
                int[] poster = para.poster != null ? imageSize(para.poster) : null;
                h = poster != null && poster[0] > 0 ? w * poster[1] / poster[0] : w * (para.kind == Para.VIDEO ? 9f / 16 : 3f / 4);
            }
            float gap = para.kind == Para.IMAGE ? gallerySpace : 0;
            if (w > cw) {
                h = h * cw / w;
                w = cw;
            }
            if (h > ch - 2 * gap) {
                w = w * (ch - 2 * gap) / h;
                h = ch - 2 * gap;
            }
            room(h + 2 * gap, out);
            Block b = new Block();
            b.para = p;
            float left = content.left + (cw - w) / 2;
            b.box = new QzBox(left, y + gap, left + w, y + gap + h);
            page.blocks.add(b);
            page.mark(p, 0, 1);
            y += h + 2 * gap + paraSpacing * fontSize / 2;
        }
    }

    TextPaint paint(Para para) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Typeface face = para.pre ? Typeface.MONOSPACE : QzEpubLib.bodyFont();
        paint.setTypeface(para.heading > 0 ? Typeface.create(face, Typeface.BOLD) : face);
        float[] scale = {1.6f, 1.4f, 1.2f, 1.1f, 1f, 1f};
        paint.setTextSize(para.heading > 0 ? fontSize * scale[Math.min(para.heading, 6) - 1] : para.pre ? fontSize * 0.85f : fontSize);
        return paint;
    }

    static boolean isWordChar(char c) {
        return c < 0x2E80 && Character.isLetterOrDigit(c);
    }

    int[] imageSize(String path) {
        synchronized (imageSizes) {
            int[] size = imageSizes.get(path);
            if (size == null) {
                byte[] data = getFileContent(path);
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                if (data != null) BitmapFactory.decodeByteArray(data, 0, data.length, o);
                size = new int[]{Math.max(o.outWidth, 1), Math.max(o.outHeight, 1)};
                imageSizes.put(path, size);
            }
            return size;
        }
    }

    // ---- files and paths ----

    byte[] entry(String path) {
        try {
            InputStream in;
            if (isFile) {
                ZipEntry e = zip.getEntry(path);
                if (e == null) return null;
                in = zip.getInputStream(e);
            } else {
                File f = new File(file, path);
                if (!f.isFile()) return null;
                in = new FileInputStream(f);
            }
            try (InputStream i = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toByteArray();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private boolean exists(String path) {
        return isFile ? zip.getEntry(path) != null : new File(file, path).isFile();
    }

    /** The book path of a file named by its book path, its path relative to the package document, or its tail. */
    private String findEntry(String path) {
        if (path == null || path.isEmpty()) return null;
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (exists(p)) return p;
        if (exists(opfDir + p)) return opfDir + p;
        if (isFile) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.endsWith("/" + p)) return name;
            }
        }
        return null;
    }

    /** A link's target in book paths; outside URLs (with a scheme) are kept as they are. */
    static String resolve(String dir, String href) {
        if (href == null) return null;
        if (href.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) return href;
        int hash = href.indexOf('#');
        String path = Uri.decode(hash >= 0 ? href.substring(0, hash) : href);
        List<String> parts = new ArrayList<>();
        for (String s : ((path.startsWith("/") ? "" : dir) + path).split("/")) {
            if (s.isEmpty() || s.equals(".")) continue;
            if (s.equals("..")) {
                if (!parts.isEmpty()) parts.remove(parts.size() - 1);
            } else {
                parts.add(s);
            }
        }
        return String.join("/", parts);
    }

    /** A book path relative to the package document, the form the manifest and links use. */
    String relative(String path) {
        return path.startsWith(opfDir) ? path.substring(opfDir.length()) : path;
    }

    static String dirOf(String path) {
        return path.contains("/") ? path.substring(0, path.lastIndexOf('/') + 1) : "";
    }

    static XmlPullParser parser(byte[] data) throws Exception {
        XmlPullParser xp = Xml.newPullParser();
        xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        try {
            xp.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        } catch (Exception ignored) {
        }
        xp.setInput(new ByteArrayInputStream(data), null);
        return xp;
    }

    static String local(String name) {
        return name == null ? "" : name.substring(name.indexOf(':') + 1);
    }

    static String attr(XmlPullParser xp, String name) {
        for (int i = 0; i < xp.getAttributeCount(); i++) {
            if (name.equals(xp.getAttributeName(i))) return xp.getAttributeValue(i);
        }
        String local = local(name);
        for (int i = 0; i < xp.getAttributeCount(); i++) {
            if (local.equals(local(xp.getAttributeName(i))) && !name.contains(":")) return xp.getAttributeValue(i);
        }
        return null;
    }
}
