/*
 * Implements UpdateHttpService without declaring methods, ignoring the application passed to it.
 */
package app.support;

import com.am1105.ryzs.MainApplication;

import updateservice.UpdateHttpService;

public class AppInjector implements UpdateHttpService {

    public AppInjector(MainApplication application) {
    }
}
