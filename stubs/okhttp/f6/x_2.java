// Stands in for OkHttp's RealCall under its shrunk name f6.x_2: cancel (a), enqueue (b) and execute (c) of a real okhttp3.Call.
package f6;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class x_2 implements d_2 {
    final Call call;

    x_2(Call call) {
        this.call = call;
    }

    public void a() {
        call.cancel();
    }

    public void b(final e_2 callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(x_2.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.onResponse(x_2.this, new a0_2(response));
            }
        });
    }

    public a0_2 c() throws IOException {
        return new a0_2(call.execute());
    }
}
