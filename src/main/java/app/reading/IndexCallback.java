/*
 * Callback interface that receives a new int index.
 */
package app.reading;

public interface IndexCallback {
    void onIndexChanged(int index);
}
