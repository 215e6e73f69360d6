/*
 * Plain data holder pairing an Interval and its text with int start and end values.
 */
package app.reader4;

public class Highlight {
	public Interval range;
	public String text;
	public int start;
	public int end;
}
