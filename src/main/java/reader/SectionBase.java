package reader;

import app.reader4.BookPosition2;

// the base class for the section tree
public abstract class SectionBase extends BookPosition2 {
    // constructor empty for derived
    public SectionBase() {}
}
