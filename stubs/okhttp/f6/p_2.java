// Stands in for OkHttp's FormBody under its shrunk name f6.p_2: a form of already-encoded names and values.
package f6;

import java.util.List;

import okhttp3.FormBody;

public final class p_2 extends z_2 {
    public p_2(List<String> encodedNames, List<String> encodedValues) {
        super(form(encodedNames, encodedValues));
    }

    private static FormBody form(List<String> encodedNames, List<String> encodedValues) {
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < encodedNames.size(); i++) {
            builder.addEncoded(encodedNames.get(i), encodedValues.get(i));
        }
        return builder.build();
    }
}
