package shelf;

import db.DbWrapper;

/**
 * Owns the databases book records are kept in, and the lock their saves share.
 */
public interface DatabaseOwner {
    DbWrapper getDatabase();

    DbWrapper getProgressDatabase();

    Object getLock();
}
