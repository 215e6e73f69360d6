package reading;

/**
 * What holds a page's picture views.
 */
public interface ImagesHost {
}
