package reader;

/**
 * What a spread's loader reports to.
 */
public interface RenderStyle {
}
