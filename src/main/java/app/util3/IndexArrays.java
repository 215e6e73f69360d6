/*
 * Fixed table of the indexes 0 through 4.
 */
package app.util3;

public class IndexArrays {
	public static final int indexes[] = new int[] {
			0,
		    1,
		    2,
		    3,
		    4
		};
	
}
