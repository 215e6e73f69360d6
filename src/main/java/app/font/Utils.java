/*
 * Static helpers with no shared flow: argument checks, rendering of values and nested arrays into
 * a StringBuilder, rectangle corners written into a vertex array, native-order direct buffers,
 * fastjson wrappers that return null on failure, and Android queries for screen size, permissions
 * and media URIs. Two static fields keep state across calls: lastClickTime for isFastDoubleClick
 * and screenSize as the cache behind getScreenSize.
 */
package app.font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Map;

import slf4j.helpers.Reporter;

public class Utils {
	/**
	 * Time in milliseconds of the last click that isFastDoubleClick accepted; it starts at 0.
	 */
	public static long lastClickTime;
	/**
	 * Cached width and height in pixels; null until getScreenSize first runs.
	 */
	public static int[] screenSize;

	public static void checkArgument(boolean isValid, String message) {
		if (!isValid) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Append the string form of the given object to the builder. Primitive arrays and nested arrays are handled;
	 * arrays already being written are shown as "...".
	 */
	public static void appendValue(StringBuilder builder, Object value, Map<Object[], Object> seen) {
		if (value == null) {
			builder.append("null");
			return;
		}

		Class<?> clazz = value.getClass();
		if (!clazz.isArray()) {
			try {
				// toString can throw. Any Throwable is reported through Reporter and replaced with
				// a placeholder, so rendering the rest of the output still completes.
				builder.append(value.toString());
			} catch (Throwable e) {
				Reporter.reportThrowable("SLF4J: Failed toString() invocation on an object of type [" + value
					.getClass().getName() + "]", e);
				builder.append("[FAILED toString()]");
			}
		} else if (value instanceof boolean[]) {
			// Each primitive-array branch writes its elements separated by ", " inside brackets,
			// e.g. int[]{1, 2} gives "[1, 2]" and an empty array gives "[]".
			boolean[] booleans = (boolean[]) value;
			builder.append('[');

			for(int i = 0; i < booleans.length; ++i) {
				builder.append(booleans[i]);
				if (i != booleans.length - 1) {
					builder.append(", ");
				}
			}

			builder.append(']');
		} else if (value instanceof byte[]) {
			byte[] bytes = (byte[]) value;
			builder.append('[');

			for(int i = 0; i < bytes.length; ++i) {
				builder.append(bytes[i]);
				if (i != bytes.length - 1) {
					builder.append(", ");
				}
			}

			builder.append(']');
		} else if (value instanceof char[]) {
			char[] chars = (char[]) value;
			builder.append('[');

			for(int i = 0; i < chars.length; ++i) {
				builder.append(chars[i]);
				if (i != chars.length - 1) {
					builder.append(", ");
				}
			}

			builder.append(']');
		} else if (value instanceof short[]) {
			short[] shorts = (short[]) value;
			builder.append('[');

			for(int i = 0; i < shorts.length; ++i) {
				builder.append(shorts[i]);
				if (i != shorts.length - 1) {
					builder.append(", ");
				}
			}

			builder.append(']');
		} else if (value instanceof int[]) {
			int[] ints = (int[]) value;
			builder.append('[');

			for(int i = 0; i < ints.length; ++i) {
				builder.append(ints[i]);
				if (i != ints.length - 1) {
					builder.append(", ");
				}
			}

			builder.append(']');
		} else if (value instanceof long[]) {
			long[] longs = (long[]) value;
			builder.append('[');

			for(int i = 0; i < longs.length; ++i) {
				builder.append(longs[i]);
				if (i != longs.length - 1) {
					builder.append(", ");
				}
			}

			builder.append(']');
		} else if (value instanceof float[]) {
			float[] floats = (float[]) value;
			builder.append('[');

			for(int i = 0; i < floats.length; ++i) {
				builder.append(floats[i]);
				if (i != floats.length - 1) {
					builder.append(", ");
				}
			}

			builder.append(']');
		} else if (value instanceof double[]) {
			double[] doubles = (double[]) value;
			builder.append('[');

			for(int i = 0; i < doubles.length; ++i) {
				builder.append(doubles[i]);
				if (i != doubles.length - 1) {
					builder.append(", ");
				}
			}

			builder.append(']');
		} else {
			// Object arrays recurse into their elements. seen holds the arrays on the current
			// path, so an array that contains itself prints "..." instead of recursing forever,
			// e.g. Object[] a = {1, a} gives "[1, [...]]".
			Object[] arr = (Object[])value;
			builder.append('[');
			if (!seen.containsKey(arr)) {
				seen.put(arr, null);
				int len = arr.length;

				for(int i = 0; i < len; ++i) {
					appendValue(builder, arr[i], seen);
					if (i != len - 1) {
						builder.append(", ");
					}
				}

				// Removing the array after it is written means the same array appearing twice side
				// by side, rather than nested, is printed in full both times.
				seen.remove(arr);
			} else {
				builder.append("...");
			}

			builder.append(']');
		}
	}

	/**
	 * 从offset开始依次写入矩形四个顶点：
	 * (left, top + height)、(left + width, top + height)、(left + width, top)、(left, top)
	 */
	public static void putRectVertices(float[] vertices, int offset, float left, float top, float width, float height) {
		// Writes eight floats starting at offset, so vertices needs at least offset + 8 slots.
		// Example: left 0, top 0, width 2, height 1 gives 0,1, 2,1, 2,0, 0,0.
		int point = 0;

		vertices[offset + point++] = left;
		vertices[offset + point++] = top + height;

		vertices[offset + point++] = left + width;
		vertices[offset + point++] = top + height;

		vertices[offset + point++] = left + width;
		vertices[offset + point++] = top;

		vertices[offset + point++] = left;
		vertices[offset + point++] = top;
	}

	public static String emptyIfBlank(String value) {
		// Only these exact strings map to ""; anything else, including whitespace-only text, is
		// returned unchanged.
		if (value == null || value.equals("[]") || value.equals("{}") || value.equals("")
			|| value.equals("[null]") || value.equals("{null}") || value.equals("null")) {
			value = "";
		}

		return value;
	}

	/**
	 * 获取屏幕尺寸
	 */
	public static int[] getScreenSize(Context context) {
		// Metrics are re-read while the cache is empty or either side is at most 480 by 800. Once
		// both sides are larger, the cached array is returned on every later call without being
		// refreshed.
		if (screenSize == null || screenSize[0] <= 480 || screenSize[1] <= 800) {
			screenSize = new int[2];

			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getResources().getDisplayMetrics();

			screenSize[0] = dm.widthPixels;
			screenSize[1] = dm.heightPixels;
		}

		return screenSize;
	}

	/**
	 * 判断是否拥有全部给定的权限
	 *
	 * @return 无权限返回false，有权限返回true
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		// Returns false at the first denied permission; with no permissions passed it returns
		// true.
		for (String permission : permissions) {
			if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Indicates whether 'uri' is a content URI referring to an item in the media.
	 */
	public static boolean isMediaContentUri(Uri uri) {
		// Both the content scheme and the MediaStore authority must match; a null uri gives false.
		return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
			&& MediaStore.AUTHORITY.equals(uri.getAuthority());
	}

	/**
	 * 快速双击
	 */
	public static boolean isFastDoubleClick() {
		// A click less than 800 ms after the last accepted one counts as fast and leaves
		// lastClickTime unchanged. Example: clicks at 1000, 1500 and 1900 ms return false, true
		// and false, because 1900 is 900 ms after 1000.
		long time = System.currentTimeMillis() - lastClickTime;
		if (0 < time && time < 800) {
			return true;
		} else {
			lastClickTime = System.currentTimeMillis();
		}

		return false;
	}

	public static FloatBuffer toFloatBuffer(float[] buffer) {
		FloatBuffer result;
		ByteBuffer byteBuffer;

		// Allocates four bytes per float in native byte order, then resets the position to 0 so
		// reads start at the first element.
		byteBuffer = ByteBuffer.allocateDirect(buffer.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		result = byteBuffer.asFloatBuffer();
		result.put(buffer);
		((Buffer) result).position(0);

		return result;
	}

	public static ShortBuffer toShortBuffer(short[] buffer) {
		ShortBuffer result;
		ByteBuffer byteBuffer;

		// Same as toFloatBuffer but with two bytes per short.
		byteBuffer = ByteBuffer.allocateDirect(buffer.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		result = byteBuffer.asShortBuffer();
		result.put(buffer);
		((Buffer) result).position(0);

		return result;
	}

	/**
	 * Blank-like input is mapped to "" before parsing, and any exception yields null instead of
	 * propagating.
	 */
	public static JSONObject parseJsonObject(String value) {
		try {
			return JSON.parseObject(emptyIfBlank(value));
		} catch (Exception e) {
			e.getMessage();
		}

		return null;
	}

	public static <T> T parseJson(String value, Class<T> clazz) {
		try {
			return JSON.parseObject(emptyIfBlank(value), clazz);
		} catch (Exception e) {
			e.getMessage();
		}

		return null;
	}

	public static String toJsonString(Object value) {
		// A String is returned as is rather than being serialized into a quoted JSON string.
		if (value instanceof String) {
			return (String) value;
		}

		try {
			return JSON.toJSONString(value);
		} catch (Exception e) {
			e.getMessage();
		}

		return null;
	}

	/**
	 * 根据width&&heigth判断是否为较小的显示 (宽不超过512，高不超过384)
	 *
	 * @param width  宽
	 * @param height 高
	 * @return 是否小屏
	 */
	public static boolean isSmallSize(int width, int height) {
		// Integer.MIN_VALUE in either dimension means it is not small. Otherwise, for example,
		// 512×384 gives true and 513×100 gives false.
		if (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE) {
			return false;
		}

		return width <= 512 && height <= 384;
	}
}
