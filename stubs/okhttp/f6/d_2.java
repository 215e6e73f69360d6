// Stands in for OkHttp's Call (and Call.Factory as a_2) under the shrunk name f6.d_2.
package f6;

public interface d_2 {
    interface a_2 {
        /** newCall */
        d_2 a(y_2 request);
    }
}
