// Stand-in for the KunMinX player's com.kunminx.player.bean.base.BaseMusicItem: one track of an
// album, with its id, title and the URL it plays from.
package com.kunminx.player.bean.base;

public class BaseMusicItem<A extends BaseArtistItem> {
    private String musicId;
    private String title;
    private String url;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
