// Stand-in for the native reading kernel's page (com.syteria.kernel.epublib.QzePage): one typeset page
// of a chapter (see QzeBook). It draws itself into a bitmap with android.graphics.Canvas and answers
// positions, text, rectangles, hit tests, links, footnotes and the media on it from its layout.
package com.syteria.kernel.epublib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

import com.syteria.kernel.QzAudioInfo;
import com.syteria.kernel.QzBox;
import com.syteria.kernel.QzFlowPosition;
import com.syteria.kernel.QzFlowRenderOption;
import com.syteria.kernel.QzFootnoteInfo;
import com.syteria.kernel.QzNative;
import com.syteria.kernel.QzParaInfo;
import com.syteria.kernel.QzPos;
import com.syteria.kernel.QzVideoInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QzePage {

    /** Object kinds the reader draws itself over the page, which it asks render() to leave out. */
    public static final int OBJ_GIF = 4, OBJ_GALLERY = 6, OBJ_WEB = 9;

    private final QzeBook book;
    private QzeBook.PageData data;
    private QzeBook.NoteSpec note;
    private final Set<Integer> invisible = new HashSet<>();

    QzePage(QzeBook book, QzeBook.PageData data) {
        this.book = book;
        this.data = data;
    }

    /** A page made from a handle the kernel gave out (a footnote's page); it is laid out by setPageBox. */
    public QzePage(long pageHandle) {
        note = (QzeBook.NoteSpec) QzNative.peer(pageHandle);
        book = note == null ? null : note.book;
    }

    public boolean isEnable() {
        return data != null;
    }

    public void setPageBox(int width, long height) {
        if (note != null) data = book.layoutNote(0, note.start, note.end, width, height);
    }

    public void setInvisible(int objectKind) {
        invisible.add(objectKind);
    }

    public void getBeginPosition(QzFlowPosition out) {
        out.mChapterIndex = data.chapter;
        out.mParaIndex = Math.max(0, data.beginPara);
        out.mAtomIndex = data.beginAtom;
    }

    /** Exclusive: the position just after the last atom on the page. */
    public void getEndPosition(QzFlowPosition out) {
        out.mChapterIndex = data.chapter;
        out.mParaIndex = data.isEmpty() ? 0 : data.endPara;
        out.mAtomIndex = data.isEmpty() ? 0 : data.endAtom;
    }

    // ---- text ----

    private List<QzeBook.Para> paras() {
        return book.paras(data.chapter);
    }

    private static long key(long para, long atom) {
        return (para << 32) | (atom & 0xFFFFFFFFL);
    }

    private long key(QzFlowPosition p) {
        if (p.mChapterIndex < data.chapter) return Long.MIN_VALUE;
        if (p.mChapterIndex > data.chapter) return Long.MAX_VALUE;
        return key(p.mParaIndex, p.mAtomIndex);
    }

    public String getTextContent() {
        if (data.isEmpty()) return "";
        return text(key(data.beginPara, data.beginAtom), key(data.endPara, data.endAtom));
    }

    /** The text of [start, end) in this page's chapter, paragraphs joined by line breaks. */
    public String getTextContentOfRange(QzFlowPosition start, QzFlowPosition end) {
        return text(key(start), key(end));
    }

    private String text(long from, long to) {
        StringBuilder b = new StringBuilder();
        List<QzeBook.Para> paras = paras();
        int first = (int) (from >> 32);
        // footnotes are out of the flow: they count only in a range that starts in one
        boolean notes = first >= 0 && first < paras.size() && paras.get(first).note;
        for (int p = 0; p < paras.size(); p++) {
            QzeBook.Para para = paras.get(p);
            if (para.kind != QzeBook.Para.TEXT || para.note != notes || key(p, para.atoms()) <= from || key(p, 0) >= to) continue;
            int s = from > key(p, 0) ? (int) (from & 0xFFFFFFFFL) : 0;
            int e = to < key(p, para.atoms()) ? (int) (to & 0xFFFFFFFFL) : para.atoms();
            if (b.length() > 0) b.append('\n');
            b.append(para.text, s, Math.max(s, e));
        }
        return b.toString();
    }

    public QzParaInfo getParaInfo(int para) {
        List<QzBox> boxes = new ArrayList<>();
        int begin = -1, end = -1;
        for (QzeBook.Line l : data.lines) {
            if (l.para != para) continue;
            boxes.add(new QzBox(l.x[0], l.top, l.x[l.x.length - 1], l.bottom));
            if (begin < 0) begin = l.start;
            end = l.end;
        }
        for (QzeBook.Block b : data.blocks) {
            if (b.para != para) continue;
            boxes.add(b.box);
            begin = 0;
            end = 1;
        }
        if (boxes.isEmpty()) return null;
        QzParaInfo info = new QzParaInfo(begin, end, null);
        info.mParaLineBoxs = boxes.toArray(new QzBox[0]);
        info.newInitParaBox();
        return info;
    }

    /** One box per line (or object) piece of [start, end) on this page. */
    public QzBox[] getTextRects(QzFlowPosition start, QzFlowPosition end) {
        long from = key(start), to = key(end);
        List<QzBox> boxes = new ArrayList<>();
        for (QzeBook.Line l : data.lines) {
            long ls = key(l.para, l.start), le = key(l.para, l.end);
            if (le <= from || ls >= to) continue;
            int s = from > ls ? (int) (from & 0xFFFFFFFFL) : l.start;
            int e = to < le ? (int) (to & 0xFFFFFFFFL) : l.end;
            if (s >= e) continue;
            boxes.add(new QzBox(l.x[s - l.start], l.top, l.x[e - l.start], l.bottom));
        }
        for (QzeBook.Block b : data.blocks) {
            if (key(b.para, 0) >= from && key(b.para, 0) < to) boxes.add(b.box);
        }
        return boxes.toArray(new QzBox[0]);
    }

    /**
     * The text between two points: from the atom under the first to the one under the second, both
     * included. Two points within one atom (a one-pixel span) give the word there, or nothing when
     * the point is on no text.
     */
    public QzFlowPosition[] getSelectionRange(QzPos from, QzPos to) {
        for (QzeBook.Block b : data.blocks) {
            if (b.box.toRect().contains((int) from.mX, (int) from.mY)) {
                // a picture or a box holds no word
                if (Math.abs(to.mX - from.mX) <= 1 && to.mY == from.mY) return new QzFlowPosition[0];
                return new QzFlowPosition[]{pos(b.para, 0), pos(b.para, 1)};
            }
        }
        QzeBook.Line la = nearestLine(from), lb = nearestLine(to);
        if (la == null) return new QzFlowPosition[0];
        int a = atomAt(la, from.mX), b = atomAt(lb, to.mX);
        long ka = key(la.para, a), kb = key(lb.para, b);
        if (ka == kb && Math.abs(to.mX - from.mX) <= 1) {
            if (lineAt(from) == null) return new QzFlowPosition[0];
            String s = paras().get(la.para).text;
            int s0 = a, s1 = a + 1;
            if (QzeBook.isWordChar(s.charAt(a))) {
                while (s0 > 0 && QzeBook.isWordChar(s.charAt(s0 - 1))) s0--;
                while (s1 < s.length() && QzeBook.isWordChar(s.charAt(s1))) s1++;
            }
            return new QzFlowPosition[]{pos(la.para, s0), pos(la.para, s1)};
        }
        if (ka > kb) {
            return new QzFlowPosition[]{pos(lb.para, b), pos(la.para, a + 1)};
        }
        return new QzFlowPosition[]{pos(la.para, a), pos(lb.para, b + 1)};
    }

    private QzFlowPosition pos(long para, long atom) {
        return new QzFlowPosition(data.chapter, para, atom);
    }

    private QzeBook.Line lineAt(QzPos p) {
        for (QzeBook.Line l : data.lines) {
            if (p.mY >= l.top && p.mY < l.bottom && p.mX >= l.x[0] && p.mX <= l.x[l.x.length - 1]) return l;
        }
        return null;
    }

    private QzeBook.Line nearestLine(QzPos p) {
        QzeBook.Line best = null;
        float bestDistance = Float.MAX_VALUE;
        for (QzeBook.Line l : data.lines) {
            float d = p.mY < l.top ? l.top - p.mY : p.mY >= l.bottom ? p.mY - l.bottom + 1 : 0;
            if (d < bestDistance) {
                best = l;
                bestDistance = d;
            }
        }
        return best;
    }

    private static int atomAt(QzeBook.Line l, float x) {
        int i = 0;
        while (i < l.end - l.start - 1 && x >= l.x[i + 1]) i++;
        return l.start + i;
    }

    private QzeBook.Link linkAt(QzPos p, boolean noteref) {
        QzeBook.Line l = lineAt(p);
        if (l == null) return null;
        int atom = atomAt(l, p.mX);
        for (QzeBook.Link link : paras().get(l.para).links) {
            if (link.noteref == noteref && atom >= link.start && atom < link.end) return link;
        }
        return null;
    }

    private QzBox linkBox(QzPos p, QzeBook.Link link) {
        QzeBook.Line l = lineAt(p);
        int s = Math.max(link.start, l.start), e = Math.min(link.end, l.end);
        return new QzBox(l.x[s - l.start], l.top, l.x[e - l.start], l.bottom);
    }

    // ---- links and footnotes ----

    public QzeLinkInfo hitTestLink(QzPos pos) {
        QzeBook.Link link = linkAt(pos, false);
        if (link == null) return null;
        QzeLinkInfo info = new QzeLinkInfo();
        info.mLinkTarget = link.href;
        return info;
    }

    public QzeFootnoteInfo hitTestFootnote(QzPos pos) {
        QzeBook.Link link = linkAt(pos, true);
        if (link == null) return null;
        QzeFootnoteInfo info = new QzeFootnoteInfo();
        info.mFootnoteBox = linkBox(pos, link);
        QzFootnoteInfo note = getFootnoteContent(pos);
        if (note != null) {
            info.mFootInfo = getTextContentOfRange(note.mStartPos, note.mEndPos);
            QzNative.detach(note.mPageHandle);
        }
        return info;
    }

    /** The note a reference points to: its paragraphs, and a handle for a page to lay it out on. */
    public QzFootnoteInfo getFootnoteContent(QzPos pos) {
        QzeBook.Link link = linkAt(pos, true);
        if (link == null) return null;
        int hash = link.href.indexOf('#');
        long chapter = book.getChapterIndexByUri(link.href);
        if (hash < 0 || chapter < 0) return null;
        String id = link.href.substring(hash + 1);
        book.paras((int) chapter);
        QzeBook.Chapter c = book.chapters.get((int) chapter);
        int[] range = c.notes.get(id);
        int[] anchor = c.anchors.get(id);
        if (range == null && anchor == null) return null;
        if (range == null) range = new int[]{anchor[0], anchor[0]};
        if (range[1] < range[0] || range[0] >= c.paras.size()) return null;
        QzeBook.NoteSpec spec = new QzeBook.NoteSpec();
        spec.book = book;
        spec.start = new QzFlowPosition(chapter, range[0], 0);
        spec.end = new QzFlowPosition(chapter, range[1], c.paras.get(range[1]).atoms());
        QzFootnoteInfo info = new QzFootnoteInfo();
        info.mStartPos = spec.start;
        info.mEndPos = spec.end;
        info.mRectBox = linkBox(pos, link);
        info.mPageHandle = QzNative.attach(spec);
        return info;
    }

    // ---- objects on the page ----

    private List<QzeBook.Block> blocks(int kind) {
        List<QzeBook.Block> out = new ArrayList<>();
        for (QzeBook.Block b : data.blocks) {
            if (paras().get(b.para).kind == kind) out.add(b);
        }
        return out;
    }

    private static boolean isGif(QzeBook.Para p) {
        return p.src.toLowerCase().endsWith(".gif");
    }

    private QzeHitTestInfo picture(QzeBook.Block b) {
        QzeBook.Para p = paras().get(b.para);
        QzeHitTestInfo info = new QzeHitTestInfo();
        info.mBoundingBox = b.box;
        info.mClipBox = new QzBox(b.box.mX0, Math.max(b.box.mY0, 0), b.box.mX1, Math.min(b.box.mY1, data.height));
        info.mSrcImagePath = p.src;
        info.mMainTitle = p.label;
        info.mSubTitle = p.title;
        info.mGifModel = isGif(p) ? QzeHitTestInfo.GIF_MODEL_ANIMATED : QzeHitTestInfo.GIF_MODEL_STILL;
        return info;
    }

    /** Every picture on the page; the reader opens them full screen when tapped. */
    public QzeHitTestInfo[] getInteractiveImages() {
        List<QzeHitTestInfo> out = new ArrayList<>();
        for (QzeBook.Block b : blocks(QzeBook.Para.IMAGE)) out.add(picture(b));
        return out.toArray(new QzeHitTestInfo[0]);
    }

    private List<QzeBook.Block> gifs() {
        List<QzeBook.Block> out = new ArrayList<>();
        for (QzeBook.Block b : blocks(QzeBook.Para.IMAGE)) {
            if (isGif(paras().get(b.para))) out.add(b);
        }
        return out;
    }

    public int getGifImageCount() {
        return gifs().size();
    }

    public QzeHitTestInfo getGifImage(int index) {
        return picture(gifs().get(index));
    }

    /** Page backgrounds are the kernel's own markup; EPUB pages have none. */
    public QzeHitTestInfo getBackGroundImage() {
        return null;
    }

    public QzeHitTestInfo getGifBackGroundImage() {
        return null;
    }

    public QzeGallery[] getGalleries() {
        return new QzeGallery[0];
    }

    public QzeSequential[] getSequentials() {
        return new QzeSequential[0];
    }

    private List<QzeBook.Line> codeLines() {
        List<QzeBook.Line> out = new ArrayList<>();
        for (QzeBook.Line l : data.lines) {
            if (l.mono && (out.isEmpty() || out.get(out.size() - 1).para != l.para)) out.add(l);
        }
        return out;
    }

    /** Code blocks (<pre>) on the page; each can be drawn on its own with QzeBook.renderText. */
    public int getCodeBlockCount() {
        return codeLines().size();
    }

    public QzeHitTestInfo getCodeBlockObject(int index) {
        QzParaInfo para = getParaInfo(codeLines().get(index).para);
        QzeHitTestInfo info = new QzeHitTestInfo();
        info.mBoundingBox = para.mParaBox;
        info.mClipBox = para.mParaBox;
        return info;
    }

    /** Embedded pages (<iframe>) on the page, which the reader shows in a web view. */
    public QzeExternLinkInfo[] getAutoLoadImage() {
        List<QzeExternLinkInfo> out = new ArrayList<>();
        for (QzeBook.Block b : blocks(QzeBook.Para.WEB)) {
            QzeExternLinkInfo info = new QzeExternLinkInfo();
            info.iType = OBJ_WEB;
            info.mBox = b.box;
            info.mLinkUrl = paras().get(b.para).src;
            out.add(info);
        }
        return out.toArray(new QzeExternLinkInfo[0]);
    }

    public QzVideoInfo[] getPageVideoInfo() {
        List<QzVideoInfo> out = new ArrayList<>();
        for (QzeBook.Block b : blocks(QzeBook.Para.VIDEO)) {
            QzeBook.Para p = paras().get(b.para);
            QzVideoInfo info = new QzVideoInfo(p.controls ? QzVideoInfo.QZE_PAGEOBJ_VIDEO_CTRL
                    : QzVideoInfo.QZE_PAGEOBJ_VIDEO_NOCTRL, p.poster, p.src, b.box, 0);
            info.mFlowPos = pos(b.para, 0);
            info.mMainTitle = p.title != null ? p.title : p.label;
            info.mVideoStream = book.getBookFileStream(p.src);
            out.add(info);
        }
        return out.toArray(new QzVideoInfo[0]);
    }

    public QzAudioInfo[] getPageAudioInfo() {
        List<QzAudioInfo> out = new ArrayList<>();
        for (QzeBook.Block b : blocks(QzeBook.Para.AUDIO)) {
            QzeBook.Para p = paras().get(b.para);
            QzAudioInfo info = new QzAudioInfo();
            info.mObjType = p.controls ? QzVideoInfo.QZE_PAGEOBJ_VIDEO_CTRL : QzVideoInfo.QZE_PAGEOBJ_VIDEO_NOCTRL;
            info.mRectBox = b.box;
            info.mAudioPath = p.src;
            info.mAudioStream = book.getBookFileStream(p.src);
            info.mPlaceImagePath = p.poster;   // the picture shown over the box, paused and playing
            info.mActiveImagePath = p.poster;
            out.add(info);
        }
        return out.toArray(new QzAudioInfo[0]);
    }

    // ---- drawing ----

    public void render(QzFlowRenderOption option) {
        if (option.mBitmap == null || data == null) return;
        draw(new Canvas(option.mBitmap), option);
    }

    void draw(Canvas canvas, QzFlowRenderOption option) {
        if (book.drawBackground) canvas.drawColor(option.mOptimizeForNight ? Color.BLACK : Color.WHITE);
        int color = option.mTextColor != null ? option.mTextColor.toArgb()
                : book.textColor != null ? book.textColor : option.mOptimizeForNight ? 0xFFBABABA : Color.BLACK;
        List<QzeBook.Para> paras = paras();
        for (QzeBook.Line l : data.lines) {
            QzeBook.Para para = paras.get(l.para);
            TextPaint paint = book.paint(para);
            paint.setColor(color);
            String s = para.text.substring(l.start, l.end).replace("\n", "");
            canvas.drawText(s, l.x[0], l.baseline, paint);
            for (QzeBook.Link link : para.links) {
                int a = Math.max(link.start, l.start), b = Math.min(link.end, l.end);
                if (a < b) {
                    float y = l.baseline + paint.descent() / 2;
                    canvas.drawLine(l.x[a - l.start], y, l.x[b - l.start], y, paint);
                }
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int alpha = option.mOptimizeForNight ? Math.round(255 * option.mNightAlpha) : 255;
        for (QzeBook.Block b : data.blocks) {
            QzeBook.Para p = paras.get(b.para);
            RectF r = new RectF(b.box.mX0, b.box.mY0, b.box.mX1, b.box.mY1);
            paint.setAlpha(alpha);
            if (p.kind == QzeBook.Para.IMAGE) {
                if (!(isGif(p) && invisible.contains(OBJ_GIF))) drawPicture(canvas, p.src, r, paint);
            } else if (p.kind == QzeBook.Para.VIDEO) {
                paint.setColor(0xFF333333);
                canvas.drawRect(r, paint);
                if (p.poster != null) drawPicture(canvas, p.poster, r, paint);
                drawPlay(canvas, r.centerX(), r.centerY(), Math.min(r.width(), r.height()) / 6, Color.WHITE, paint);
            } else if (p.kind == QzeBook.Para.AUDIO) {
                paint.setColor(color);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(1, book.fontSize / 16));
                canvas.drawRoundRect(r, r.height() / 4, r.height() / 4, paint);
                paint.setStyle(Paint.Style.FILL);
                drawPlay(canvas, r.left + r.height() / 2, r.centerY(), r.height() / 4, color, paint);
                TextPaint text = book.paint(p);
                text.setColor(color);
                String label = p.label == null || p.label.isEmpty() ? p.src.substring(p.src.lastIndexOf('/') + 1) : p.label;
                canvas.drawText(label, r.left + r.height(), r.centerY() - (text.ascent() + text.descent()) / 2, text);
            } else if (p.kind == QzeBook.Para.WEB && !invisible.contains(OBJ_WEB)) {
                paint.setColor(color);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(r, paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }

    private void drawPicture(Canvas canvas, String path, RectF r, Paint paint) {
        byte[] bytes = book.getFileContent(path);
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, null, r, paint);
        bitmap.recycle();
    }

    private static void drawPlay(Canvas canvas, float cx, float cy, float size, int color, Paint paint) {
        Path triangle = new Path();
        triangle.moveTo(cx - size / 2, cy - size);
        triangle.lineTo(cx - size / 2, cy + size);
        triangle.lineTo(cx + size, cy);
        triangle.close();
        paint.setColor(color);
        canvas.drawPath(triangle, paint);
    }
}
