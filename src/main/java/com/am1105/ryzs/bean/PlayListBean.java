package com.am1105.ryzs.bean;

import app.model.BookDetailResponse;

import java.io.Serializable;
import java.util.List;

/**
 * What the audio and video players are opened with: the book, the catalogue entries to play and
 * where to start. hasTryread marks a trial play list (only the free entries).
 */
public class PlayListBean implements Serializable {

    public BookDetailResponse.BookDetail resItem;
    public List<BookDetailResponse.CatalogItem> playList;
    public int playStartIndex;
    public boolean hasTryread;
}
