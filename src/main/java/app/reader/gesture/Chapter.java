package app.reader.gesture;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.syteria.reader.ui.general.GalleryPage;
import com.syteria.reader.ui.general.LinearSystem;
import com.syteria.reader.ui.general.PageTransform;

import app.balloon.BitmapTexture;
import app.balloon.TextDrawable;
import app.nodes.ComponentNode;
import viewer.GalleryOwner;

/**
 * An open image gallery (GlGallery) of the reader: the activity and dialog it shows in, the node
 * that takes its back key, and the drawables behind a page's caption strip (header on top, footer
 * under the captions).
 */
public class Chapter extends GalleryOwner {
    public Activity activity;
    public Dialog menu;
    public ComponentNode dialogHost;
    public Drawable header;
    public Drawable footer;

    /**
     * Lays the gallery's images out as pages.
     */
    public static class Layout {
        public final Chapter chapter;
        public final GalleryOwner.ImageSource source;

        public Layout(Chapter chapter, GalleryOwner.ImageSource source) {
            this.chapter = chapter;
            this.source = source;
        }

        /**
         * A caption of a page's strip: the title (above) in bold, the other one plain. The text
         * keeps its own width; the strip is width wide.
         */
        public static TextDrawable createText(Layout layout, String text, int width, boolean title) {
            TextDrawable drawable = new TextDrawable(layout.chapter.activity);
            drawable.text = TextUtils.isEmpty(text) ? "" : text;
            drawable.paint.setFakeBoldText(title);
            drawable.relayout();
            return drawable;
        }

        /**
         * The gallery page of image page.
         */
        public static class Row extends GalleryPage {
            public final Layout layout;
            public final int page;

            public Row(Layout layout, int page, BitmapTexture key, PageTransform startTransform, LinearSystem gallery) {
                super(key, startTransform, gallery);
                this.layout = layout;
                this.page = page;
            }
        }
    }
}
