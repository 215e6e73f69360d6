/*
 * Returns a random string of exactly the given length, cut from concatenated UUID texts including
 * their dashes.
 */
package app.model3;

import java.util.UUID;

public class RandomIds {
    public static String randomString(int length) {
        StringBuilder result = new StringBuilder(UUID.randomUUID().toString());
        while (result.length() < length) {
            result.append(UUID.randomUUID().toString());
        }
        return result.substring(0, length);
    }
}
