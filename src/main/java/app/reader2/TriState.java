/*
 * Three-valued flag offering UNDEFINED alongside FALSE and TRUE.
 */
package app.reader2;

public enum TriState {
    FALSE, TRUE, UNDEFINED
}
