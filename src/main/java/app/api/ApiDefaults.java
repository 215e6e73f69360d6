/*
 * Adds only a zero DEFAULT_CODE to ApiClient's request helpers.
 */
package app.api;

public class ApiDefaults extends ApiClient {

    public static final int DEFAULT_CODE = 0;
}
