package updateservice;

/**
 * 版本更新的网络服务（XUpdate 的 IUpdateHttpService）；下载更新包时的回调为 DownloadListener
 */
public interface UpdateHttpService {

    interface DownloadListener {
    }
}
