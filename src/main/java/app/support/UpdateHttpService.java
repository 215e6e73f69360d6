/*
 * Implements the update library's HTTP service interface and keeps the Application it was built
 * with.
 */
package app.support;

import android.app.Application;

/**
 * 交给 XUpdate 的网络服务，请求由应用的 OkHttp 发出
 */
public class UpdateHttpService implements updateservice.UpdateHttpService {

    public final Application application;

    public UpdateHttpService(Application application) {
        this.application = application;
    }
}
