// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZDataSource: what a player plays, its URL and title.
package cn.jzvd;

public class JZDataSource {
    public String url;
    public String title;

    public JZDataSource(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getCurrentUrl() {
        return url;
    }
}
