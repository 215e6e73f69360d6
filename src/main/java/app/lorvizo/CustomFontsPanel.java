package app.lorvizo;

import com.am1105.ryzs.wifitransfer.WebService;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.callback.DataCallback;

import java.nio.charset.StandardCharsets;

/**
 * Data of one part of a WiFi upload (set by PartEvent): kind 6 is the file's content, written to
 * the open upload; kind 7 is the text field naming the file, which opens it.
 */
public final class CustomFontsPanel implements DataCallback {
    public final WebService service;
    public final int kind;

    public CustomFontsPanel(WebService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onDataAvailable(DataEmitter emitter, ByteBufferList data) {
        byte[] bytes = data.getAllByteArray();
        if (kind == 6) {
            service.state.write(bytes);
        } else {
            service.state.setFileName(new String(bytes, StandardCharsets.UTF_8));
        }
    }
}
