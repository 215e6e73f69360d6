package com.syteria.reader.ui.reading;

import app.model.BookDetailResponse.BookDetail;

// Temporary skeleton (lead): only what the app shell uses, so the shell compiles before reader stack A lands.
// The reading helper's full BaseReadingPresenter (issue 13) replaces this file whole.
public abstract class BaseReadingPresenter {

    /**
     * What the app learns about the reading: set by the screen that opens the book.
     */
    public interface ReadingReportListener {
        void onReadingClosed();

        void onBookmarkAdded(BookDetail book);

        void onBookmarkRemoved(BookDetail book);

        void reportProgress(float progress, long chapterIndex, long pageIndex, String chapterId);

        void reportReadingRecord(long duration, String recordType, String bookId, String pageNumber, String additionalData, String status);

        void reportBookOpened(long chapterIndex, String chapterId);

        void reportChapterView(long chapterId, String bookId, String userId);

        /**
         * A note was saved; position is "chapter,paragraph,offset".
         */
        default void reportNote(long noteId, String note, String position) {
        }

        /**
         * A note was erased; anchor is "chapter,paragraph,offset" of its start.
         */
        default void onMarkRemoved(String bookId, String anchor) {
        }
    }

    public static ReadingReportListener reportListener = null;
    public static Integer currentBookId = null;
    public static Integer sharedCounter = null;
}
