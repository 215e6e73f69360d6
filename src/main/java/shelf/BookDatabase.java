package shelf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syteria.reader.domain.bookshelf.Book;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import db.DbWrapper;
import reader.AttributedItem;
import reader.Attributes;
import reader.StuffingsMapItem;
import reader.TypesetCallback;
import reader.TypesetEngine;

/**
 * The shelf's database: the books, their reading progress, and the stored page layouts of a book
 * (so a book opened again with the same settings is paged at once). The database object itself is
 * the lock every save takes.
 */
public class BookDatabase extends SQLiteOpenHelper implements DatabaseOwner {
    public static BookDatabase instance = null;

    public final DbWrapper db;
    /** The books loaded so far, by id. */
    public final HashMap<Long, Book> books = new HashMap<Long, Book>();

    public BookDatabase(Context context, String name) {
        super(context, name, null, 1);
        db = new DbWrapper(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE books (_id INTEGER PRIMARY KEY, book_path TEXT, book_name TEXT, book_uuid TEXT, chapter_ids TEXT)");
        database.execSQL("CREATE TABLE booksreadprogress (_id INTEGER PRIMARY KEY, book_uuid TEXT, reading_position TEXT, read_time INTEGER)");
        database.execSQL("CREATE TABLE typesetting (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, kernel_version TEXT,"
                + " layout_params TEXT, file_size INTEGER, modified_date INTEGER, book_digest BLOB, pagination_result BLOB)");
        database.execSQL("CREATE TABLE marks (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, kind TEXT,"
                + " start_pos TEXT, end_pos TEXT, text TEXT, note TEXT, color INTEGER, created INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    @Override
    public DbWrapper getDatabase() {
        return db;
    }

    @Override
    public DbWrapper getProgressDatabase() {
        return db;
    }

    @Override
    public Object getLock() {
        return this;
    }

    /** A loaded book, or the row of that id; null when there is none. */
    public Book getBook(long id) {
        synchronized (this) {
            Book book = books.get(id);
            if (book != null) {
                return book;
            }
            ArrayList<Book> found = queryBooks("SELECT _id FROM books WHERE _id = ?", new String[]{Long.toString(id)});
            return found.isEmpty() ? null : found.get(0);
        }
    }

    /** The books whose ids the query's first column gives, loaded once each. */
    public ArrayList<Book> queryBooks(String sql, String[] args) {
        ArrayList<Book> result = new ArrayList<Book>();
        synchronized (this) {
            Cursor cursor = db.rawQuery(sql, args);
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    Book book = books.get(id);
                    if (book == null) {
                        book = new Book(this, id, true);
                        book.loadInfo();
                        books.put(id, book);
                    }
                    result.add(book);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Stores the layouts the engine finishes for a book, and gives back a stored one.
     */
    public static class Saver implements TypesetCallback {
        public final Book book;
        public final BookDatabase database;

        public Saver(Book book, BookDatabase database) {
            this.book = book;
            this.database = database;
        }

        /**
         * The page starts stored for this book, host and file (same size and date), the newest
         * first; null when none is stored.
         */
        public long[][] loadPagination(TypesetEngine engine, AttributedItem item, StuffingsMapItem host) {
            synchronized (database) {
                Cursor cursor = database.db.rawQuery("SELECT pagination_result FROM typesetting WHERE book_id = ? AND layout_params = ?"
                                + " AND file_size = ? AND modified_date = ? ORDER BY _id DESC",
                        new String[]{Long.toString(book.getId()), host.toString(), Long.toString(engine.mainDir.length()),
                                Long.toString(engine.mainDir.lastModified())});
                try {
                    if (!cursor.moveToFirst()) {
                        return null;
                    }
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
                    return (long[][]) in.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    cursor.close();
                }
            }
        }

        /** The chapters a book sold by chapter holds have changed: its stored layouts are stale. */
        public void onAttributesChanged(Attributes attributes) {
            synchronized (database) {
                database.db.db.delete("typesetting", "book_id = ?", new String[]{Long.toString(book.getId())});
            }
        }

        @Override
        public void onChapterTypeset(TypesetEngine engine, long chapter) {
        }
    }

    // ---- needed by h-reading
    // Needed by the reader (h-reading): ReaderScreen2 opens books by path and stamps their reading
    // time (the marks table Book keeps its bookmarks and notes in is created in onCreate, see
    // BookDatabase.java.replace).

    /** The book stored for the file at path; a new row is added for a file not on the shelf yet. */
    public Book addBook(String path) {
        synchronized (this) {
            ArrayList<Book> found = queryBooks("SELECT _id FROM books WHERE book_path = ?", new String[]{path});
            if (!found.isEmpty()) return found.get(0);
            long id = System.currentTimeMillis();
            Book book = new Book(this, id, false);
            book.bookPath = path;
            book.bookName = new java.io.File(path).getName();
            book.bookUuid = Long.toString(id);
            book.saveQuietly();
            books.put(id, book);
            return book;
        }
    }

    /** Stamps the book as read now (the start of a reading session). */
    public void updateReadTime(Book book) {
        synchronized (this) {
            book.load();
            book.openedAt = System.currentTimeMillis();
        }
    }

}
