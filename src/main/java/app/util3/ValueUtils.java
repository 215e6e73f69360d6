/*
 * Fixed value table 0 through 5 with a linear membership check. It also maps weekday numbers to
 * their one-character names.
 */
package app.util3;

public class ValueUtils {

	public static final int[] values = new int[] {
			0,
			1,
			2,
			3,
			4,
			5
		};

	public static boolean contains(int value) {
		for (int v : values) {
			if (value == v) {
				return true;
			}
		}
		return false;
	}

	public static class WeekDays {
		public static final int[] numbers = new int[] {
				0, 1, 2, 3, 4, 5, 6
			};
	    public static final String[] weekdayChars = new String[] {
	    	    "日", "一", "二", "三", "四", "五", "六"
			};
	    
		/**
		 * Numbers 0 through 6 return the character at the same index in weekdayChars; any other
		 * number returns an empty string.
		 */
		public static String getWeekdayName(int weekday) {
			boolean contains = false;
			for (int w : numbers) {
				if (weekday == w) {
					contains = true;
					break;
				}
			}

			String weekdayName = contains ? weekdayChars[weekday - 0] : "";

			return weekdayName;
		}
	}

}
