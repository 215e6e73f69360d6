/*
 * Contract implemented by ProviderContextWrapper and NodeContext, and the type the Application is
 * cast to when lookups fall back.
 */
package app.nodes;

/**
 * 可按类型查找服务，并可注册/注销页面监听器
 *
 */
public interface ContextProvider {

    boolean registerListener(PageListener listener);
    boolean unregisterListener(PageListener listener);
    <T> T findService(Class<T> serviceClass);

}
