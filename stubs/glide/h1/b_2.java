// Stands in for Glide's HttpException under its shrunk name h1.b_2 (the real one is final: it is the cause here).
package h1;

import com.bumptech.glide.load.HttpException;

import java.io.IOException;

public class b_2 extends IOException {
    public b_2(String message, int statusCode) {
        super(message, new HttpException(message, statusCode));
    }
}
