package headers;

/**
 * 视频缓存请求不附加额外的请求头
 */
public class EmptyHeaderInjector {
}
