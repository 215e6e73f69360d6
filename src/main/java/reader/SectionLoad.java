package reader;

/**
 * The layout request behind a spread's loader; marking it done drops it from the layout.
 */
public class SectionLoad {
    public RequestState task;
}
