/*
 * Holds the five pieces the video cache library's Config needs, all fixed at construction.
 * generateCacheFile places each address's file directly under cacheRoot and names it with
 * fileNameGenerator, so the same address always maps to the same file.
 */
package videoproxy;

import com.danikula.videocache.Config;

import java.io.File;

import disk.LruDiskUsage;
import headers.EmptyHeaderInjector;
import sourceinfo.SourceInfoDatabase;
import util.FileNameGenerator;

/**
 * 视频缓存设置：缓存目录、文件命名、大小上限、源信息和请求头
 */
public class ProxyConfig implements Config {

    public final File cacheRoot;
    public final FileNameGenerator fileNameGenerator;
    public final LruDiskUsage diskUsage;
    public final SourceInfoDatabase sourceInfoStorage;
    public final EmptyHeaderInjector headerInjector;

    public ProxyConfig(File cacheRoot, FileNameGenerator fileNameGenerator, LruDiskUsage diskUsage,
                       SourceInfoDatabase sourceInfoStorage, EmptyHeaderInjector headerInjector) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.sourceInfoStorage = sourceInfoStorage;
        this.headerInjector = headerInjector;
    }

    @Override
    public File generateCacheFile(String url) {
        // The generated name has no folder part, so for example the hash plus ".mp4" lands
        // straight in cacheRoot.
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }
}
