/*
 * Holds a named volume and its ordered chapter list, where each chapter carries an id, order,
 * source kind and either a title or a subtitle with a URL.
 */
package app.model3;

import app.feed.model.TextSpanKind;

import java.util.List;

public class VolumeList {
    public String name;
    public List<Chapter> chapters;

    public static class Chapter {
        public int id;
        public int order;
        public String title;

        public String subtitle;
        public String url;

        public TextSpanKind source;


        public Chapter(int id, int order, String title, TextSpanKind source) {
            this.id = id;
            this.order = order;
            this.title = title;
            this.source = source;
        }

        /**
         * Leaves title null; the other constructor instead leaves subtitle and url null.
         */
        public Chapter(int id, int order, String subtitle, String url, TextSpanKind source) {
            this.id = id;
            this.order = order;
            this.subtitle = subtitle;
            this.url = url;
            this.source = source;
        }
    }
}
