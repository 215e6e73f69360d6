// Part of the native reading kernel's stand-in (see QzeBook): reads one XHTML chapter into
// paragraphs. Each block element gives a text paragraph; <img>, <audio>, <video> and <iframe> give
// one object paragraph each; element ids become anchors; the content of an element marked
// epub:type="footnote" is kept out of the page flow and shown only as a footnote.
package com.syteria.kernel.epublib;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class DocumentReader {

    private static final Set<String> BLOCKS = new HashSet<>(Arrays.asList("p", "div", "h1", "h2", "h3", "h4", "h5",
            "h6", "li", "ul", "ol", "dl", "dt", "dd", "blockquote", "pre", "section", "article", "aside", "header",
            "footer", "main", "nav", "figure", "figcaption", "table", "caption", "tr", "td", "th", "hr", "br", "body"));
    private static final Set<String> OBJECTS = new HashSet<>(Arrays.asList("img", "image", "audio", "video", "iframe"));

    private final QzeBook book;
    private final QzeBook.Chapter chapter;
    private final String dir;
    private final List<QzeBook.Para> paras = new ArrayList<>();
    private StringBuilder text = new StringBuilder();
    private List<QzeBook.Link> links = new ArrayList<>();
    private QzeBook.Link open;
    private int heading, pre, skipLevel = -1, noteLevel = -1, noteStart, objectLevel = -1;
    private String noteId;
    private QzeBook.Para object;
    private StringBuilder label;

    DocumentReader(QzeBook book, QzeBook.Chapter chapter) {
        this.book = book;
        this.chapter = chapter;
        this.dir = QzeBook.dirOf(chapter.path);
    }

    List<QzeBook.Para> read() {
        byte[] data = book.entry(chapter.path);
        if (data == null) return paras;
        try {
            XmlPullParser xp = QzeBook.parser(data);
            String[][] entities = {{"nbsp", "\u00a0"}, {"ensp", "\u2002"}, {"emsp", "\u2003"}, {"mdash", "\u2014"},
                    {"ndash", "\u2013"}, {"hellip", "\u2026"}, {"middot", "\u00b7"}, {"lsquo", "\u2018"},
                    {"rsquo", "\u2019"}, {"ldquo", "\u201c"}, {"rdquo", "\u201d"}, {"copy", "\u00a9"}};
            for (String[] e : entities) {
                try {
                    xp.defineEntityReplacementText(e[0], e[1]);
                } catch (Exception ignored) {
                }
            }
            for (int t = xp.getEventType(); t != XmlPullParser.END_DOCUMENT; t = xp.next()) {
                if (t == XmlPullParser.START_TAG) start(xp);
                else if (t == XmlPullParser.END_TAG) end(xp);
                else if (t == XmlPullParser.TEXT || t == XmlPullParser.ENTITY_REF) text(xp.getText());
            }
        } catch (Exception e) {
            // a broken document keeps what was read up to the fault
        }
        flush();
        return paras;
    }

    private void start(XmlPullParser xp) {
        String name = QzeBook.local(xp.getName()).toLowerCase();
        int depth = xp.getDepth();
        if (skipLevel >= 0) return;
        if (objectLevel >= 0) {
            if ("source".equals(name) && object.src == null) object.src = QzeBook.resolve(dir, QzeBook.attr(xp, "src"));
            return;
        }
        if ("head".equals(name) || "script".equals(name) || "style".equals(name)) {
            skipLevel = depth;
            return;
        }
        String id = QzeBook.attr(xp, "id"), type = QzeBook.attr(xp, "epub:type");
        if (BLOCKS.contains(name) || OBJECTS.contains(name)) flush();
        if (name.matches("h[1-6]")) heading = name.charAt(1) - '0';
        if ("pre".equals(name)) pre++;
        if (type != null && type.contains("footnote") && noteLevel < 0) {
            noteLevel = depth;
            noteId = id;
            noteStart = paras.size();
        }
        if (id != null) chapter.anchors.put(id, new int[]{paras.size(), text.length()});
        String src = QzeBook.attr(xp, "src");
        switch (name) {
            case "a":
                String href = QzeBook.attr(xp, "href");
                if (href != null) {
                    open = new QzeBook.Link();
                    open.start = text.length();
                    open.href = target(href);
                    open.noteref = type != null && type.contains("noteref");
                }
                break;
            case "img":
            case "image":
                if (src == null) src = QzeBook.attr(xp, "href");
                if (src != null) {
                    QzeBook.Para p = object(QzeBook.Para.IMAGE, src);
                    p.label = QzeBook.attr(xp, "alt");
                    p.title = QzeBook.attr(xp, "title");
                    paras.add(p);
                }
                break;
            case "iframe":
                if (src != null) paras.add(object(QzeBook.Para.WEB, src));
                break;
            case "audio":
            case "video":
                object = object("audio".equals(name) ? QzeBook.Para.AUDIO : QzeBook.Para.VIDEO, src);
                String poster = QzeBook.attr(xp, "poster");
                object.poster = poster == null ? null : QzeBook.resolve(dir, poster);
                object.controls = QzeBook.attr(xp, "controls") != null;
                object.title = QzeBook.attr(xp, "title");
                objectLevel = depth;
                label = new StringBuilder();
                break;
            default:
                break;
        }
    }

    private void end(XmlPullParser xp) {
        String name = QzeBook.local(xp.getName()).toLowerCase();
        int depth = xp.getDepth();
        if (skipLevel >= 0) {
            if (depth == skipLevel) skipLevel = -1;
            return;
        }
        if (objectLevel >= 0) {
            if (depth == objectLevel) {
                object.label = label.toString().replaceAll("\\s+", " ").trim();
                if (object.src != null) paras.add(object);
                objectLevel = -1;
                object = null;
            }
            return;
        }
        if ("a".equals(name) && open != null) {
            open.end = text.length();
            if (open.end > open.start) links.add(open);
            open = null;
        }
        if (BLOCKS.contains(name)) flush();
        if (name.matches("h[1-6]")) heading = 0;
        if ("pre".equals(name)) pre--;
        if (depth == noteLevel) {
            flush();
            if (noteId != null) chapter.notes.put(noteId, new int[]{noteStart, paras.size() - 1});
            noteLevel = -1;
        }
    }

    private void text(String s) {
        if (skipLevel >= 0 || s == null) return;
        if (objectLevel >= 0) {
            label.append(s);
            return;
        }
        if (pre > 0) {
            text.append(s.replace("\r\n", "\n"));
            return;
        }
        s = s.replaceAll("[\\s&&[^\u00a0]]+", " ");
        if (s.startsWith(" ") && (text.length() == 0 || text.charAt(text.length() - 1) == ' ')) s = s.substring(1);
        text.append(s);
    }

    private QzeBook.Para object(int kind, String src) {
        QzeBook.Para p = new QzeBook.Para();
        p.kind = kind;
        p.src = src == null ? null : QzeBook.resolve(dir, src);
        p.note = noteLevel >= 0;
        return p;
    }

    /** A link target in the form the book's links use: "path#anchor" relative to the package document. */
    private String target(String href) {
        if (href.startsWith("#")) return chapter.href + href;
        String resolved = QzeBook.resolve(dir, href);
        if (resolved.equals(href) && href.contains(":")) return href;
        int hash = href.indexOf('#');
        return book.relative(resolved) + (hash >= 0 ? href.substring(hash) : "");
    }

    private void flush() {
        String s = text.toString();
        if (pre > 0) {
            if (s.startsWith("\n")) s = s.substring(1);
            while (s.endsWith("\n")) s = s.substring(0, s.length() - 1);
        } else {
            s = s.replaceAll(" +$", "");
        }
        if (open != null) {
            open.end = Math.min(text.length(), s.length());
            if (open.end > open.start) links.add(open);
            QzeBook.Link rest = new QzeBook.Link();
            rest.href = open.href;
            rest.noteref = open.noteref;
            open = rest;
        }
        if (!s.trim().isEmpty()) {
            QzeBook.Para p = new QzeBook.Para();
            p.text = s;
            p.heading = heading;
            p.pre = pre > 0;
            p.note = noteLevel >= 0;
            for (QzeBook.Link l : links) {
                l.end = Math.min(l.end, s.length());
                if (l.start < l.end) p.links.add(l);
            }
            paras.add(p);
        }
        text = new StringBuilder();
        links = new ArrayList<>();
    }
}
