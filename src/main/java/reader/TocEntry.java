package reader;

import java.io.Serializable;

// a table of contents entry with only chapter data
public class TocEntry implements Serializable {

    // serial version uid
    private static final long serialVersionUID = 1L;

    // title for this entry
    public String mTitle = "";

    // index of chapter in spine
    public long mChapterIndex = 0L;

    // child entries
    public TocEntry[] mChildEntries = new TocEntry[] {};
}
