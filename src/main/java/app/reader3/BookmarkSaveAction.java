/*
 * Saves the current text selection as a note, taking one of two paths by the runtime type of
 * params[0]. When it is an f_2, the paired Bookmark gets the selection end and a computed index,
 * and the f_2 takes the selection start. The f_2 is then written to the Bookmarks table through
 * one SQLiteStatement from the library storage, as an UPDATE or an INSERT. Otherwise a new
 * Bookmark with style "4" is saved, and, when a selection area exists, an f_2 carrying params[0]
 * as its text is built from it and handed to the controller. Both paths clear the selection at the
 * end.
 */
package app.reader3;

import android.database.sqlite.SQLiteStatement;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.f_2;
import org.geometerplus.fbreader.book.g_2;

import app.bookmarks.AppLauncher;
import app.notes.Bookmark;
import app.reader.scroll.ReaderController;
import app.reader.scroll.ReaderTextView;
import app.reader4.StatementUtils;
import app.snippet.TextSnippet;
import textview.TextPosition;

public class BookmarkSaveAction extends ReaderAction {

    public BookmarkSaveAction(FBReader reader, ReaderController controller) {
        super(reader, controller);
    }

    @Override
    public void execute(Object... params) {
        // params must hold at least one element; its type picks the branch below, and the other
        // branch later casts the same value to String.
        Object bookmarkData = params[0];
        final ReaderTextView view = (ReaderTextView) application.currentView;
        String text = view.getSelectedText();

        TextPosition endPosition = view.getSelectionEnd();
        int endParagraphIndex = endPosition.getParagraphIndex();
        int endElementIndex = endPosition.getElementIndex();

        TextPosition st = view.getSelectionStart();

        if (bookmarkData instanceof f_2) {
            final f_2 book = (f_2) bookmarkData;

            // The Bookmark paired with this note is fetched by the note's own id, and its end
            // fields are overwritten before the database row is written.
            final Bookmark bookmark = g_2.a.k(book.getMyId());
            // The stored index counts only ASCII letters, digits and ideographs in the U+4E00 to
            // U+9FA5 range, then adds the start element index. For example, "ab, c1!" starting at
            // element 3 reduces to "abc1", which gives 4 + 3 = 7.
            String mytext = text.replaceAll("(?i)[^a-zA-Z0-9\u4E00-\u9FA5]", "");
            bookmark.setMyIndex(mytext.length() + st.getElementIndex());
            bookmark.setMyEndParagraphIndex(endParagraphIndex);
            bookmark.setMyEndElementIndex(endElementIndex);
            bookmark.update();

            // The note takes the selection start, so columns 10 to 12 below are bound from it.
            book.ParagraphIndex = st.getParagraphIndex();
            book.ElementIndex = st.getElementIndex();
            book.CharIndex = st.getCharIndex();
            f_2 existingBook;
            boolean existsBook;
            // An id of -1 marks a note with no stored id. bookId then decides which row the
            // statement targets, and existsBook decides between UPDATE and INSERT.
            long bookId = book.getId();
            org.geometerplus.android.fbreader.libraryService.f_2 storage = (org.geometerplus.android.fbreader.libraryService.f_2) g_2.a;
            if (bookId == -1) {
                // Without an id, the note is looked up by Uid. A miss, or a match whose own id is
                // still -1, is treated as new and gets the current time in milliseconds as its
                // bookmark_id.
                existingBook = storage.F(book.Uid);
                existsBook = existingBook != null;
                if (!existsBook || existingBook.getId() == -1) {
                    bookId = System.currentTimeMillis();
                    existsBook = false;
                } else {
                    bookId = existingBook.getId();
                }
            } else {
                // With an id, existence depends on a lookup by that id; a miss inserts a new row
                // under the same id.
                existingBook = storage.m(bookId);
                existsBook = existingBook != null;
            }

            {
                // Both statements list the same 17 columns in the same order and put bookmark_id
                // last, as the WHERE argument in UPDATE and the final value in INSERT. This lets
                // one set of positional bindings serve either form.
                String statementString = existsBook ?
                        "UPDATE Bookmarks SET uid=?,version_uid=?,book_id=?,bookmark_text=?,original_text=?,creation_time=?,modification_time=?,access_time=?,model_id=?,paragraph=?,word=?,char=?,end_paragraph=?,end_word=?,end_character=?,visible=?,style_id=? WHERE bookmark_id=?" :
                        "INSERT INTO Bookmarks (uid,version_uid,book_id,bookmark_text,original_text,creation_time,modification_time,access_time,model_id,paragraph,word,char,end_paragraph,end_word,end_character,visible,style_id,bookmark_id) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

                final SQLiteStatement statement = storage.E(statementString);
                // Binding and executing stay in one block locked on the statement, so other code
                // locking the same object cannot interleave its own bindings.
                synchronized (statement) {
                    String uid = storage.I(book);
                    if (uid != null) {
                        statement.bindString(1, uid);
                    } else {
                        statement.bindNull(1);
                    }
                    String uid2 = book.getVersionUid();
                    if (uid2 != null) {
                        statement.bindString(2, uid2);
                    } else {
                        statement.bindNull(2);
                    }
                    // book_id is filled from AppLauncher.sourceId, the same value the other branch
                    // passes as the first two Bookmark arguments.
                    statement.bindString(3, AppLauncher.sourceId);
                    statement.bindString(4, book.getText());
                    String strOriginalText = book.getOriginalText();
                    if (strOriginalText != null) {
                        statement.bindString(5, strOriginalText);
                    } else {
                        statement.bindNull(5);
                    }
                    StatementUtils.bindTimestamp(statement, 6, book.getTimestamp(f_2.b_2.Creation));
                    StatementUtils.bindTimestamp(statement, 7, book.getTimestamp(f_2.b_2.Modification));
                    StatementUtils.bindTimestamp(statement, 8, book.getTimestamp(f_2.b_2.Access));
                    String modelId = book.ModelId;
                    if (modelId != null) {
                        statement.bindString(9, modelId);
                    } else {
                        statement.bindNull(9);
                    }
                    statement.bindLong(10, book.ParagraphIndex);
                    statement.bindLong(11, book.ElementIndex);
                    statement.bindLong(12, book.CharIndex);
                    // With no end position, end_paragraph holds the note length and the end word
                    // and character columns stay null.
                    TextPosition end = book.getEnd();
                    if (end != null) {
                        statement.bindLong(13, end.getParagraphIndex());
                        statement.bindLong(14, end.getElementIndex());
                        statement.bindLong(15, end.getCharIndex());
                    } else {
                        statement.bindLong(13, book.getLength());
                        statement.bindNull(14);
                        statement.bindNull(15);
                    }
                    statement.bindLong(16, 1);
                    statement.bindLong(17, book.getStyleId());
                    statement.bindLong(18, bookId);
                    // execute runs the UPDATE, and executeInsert runs the INSERT.
                    if (existsBook) {
                        statement.execute();
                    } else {
                        statement.executeInsert();
                    }
                }
                if (!existsBook) {
                    final Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String bookid = book.Uid;
                                String paragraphIndex = String.valueOf(bookmark.ParagraphIndex);
                                String elementIndex = String.valueOf(bookmark.ElementIndex);
                                String charIndex = String.valueOf(bookmark.CharIndex);
                                String endParagraphIndex = String.valueOf(bookmark.getMyEndParagraphIndex());
                                String endElementIndex = String.valueOf(bookmark.getMyEndElementIndex());
                                String endCharIndex = String.valueOf(bookmark.getMyIndex());
                                String vceText = book.getOriginalText();
                                String lablea = book.getText();
                                String creattime = String.valueOf(book.CreationTimestamp);
                                // always fails; the exception is only logged
                                throw new NullPointerException();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    new Thread(r).start();
                }
            }

        } else {
            // The new Bookmark takes the selection start and the end indices read above, with
            // style "4", and save() stores it as a new record.
            Bookmark b = new Bookmark(AppLauncher.sourceId,AppLauncher.sourceId, view.getSelectionStart(),
                    endParagraphIndex, endElementIndex, text, "4");
            b.save();
            if (view.getSelectionStart() != null) {
                ReaderController controller = this.application;
                TextSnippet snippet = view.getSelectionArea();
                // params[0] must be a String or null here, otherwise the cast throws
                // ClassCastException; it becomes the note's text.
                String noteText = (String) params[0];
                // The note reuses the id of the Bookmark just saved, which links the two records.
                long myId = b.getMyId();
                if (snippet != null) {
                    String selected = ((ReaderTextView) controller.currentView).getSelectedText();
                    // shortened selection kept as the original text
                    String originalText = selected.length() > 31 ? selected.substring(0, 30) : selected;
                    f_2 note = new f_2(controller.book, "0", snippet, true);
                    note.myOriginalText = originalText;
                    note.setMyId(myId);
                    note.setText(noteText);
                    controller.addBookmark(note);
                }
            }
        }
        // Runs after either branch, once the selection's text and positions have been used.
        view.clearSelection();
    }
}
