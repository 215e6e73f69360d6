// Stands in for OkHttp's Callback under its shrunk name f6.e_2.
package f6;

import java.io.IOException;

public interface e_2 {
    void onFailure(d_2 call, IOException e);

    void onResponse(d_2 call, a0_2 response) throws IOException;
}
