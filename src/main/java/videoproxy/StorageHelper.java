/*
 * Holds one shared logger, tagged StorageHelper, for callers to log through.
 */
package videoproxy;

import logging.Logger;

/**
 * 视频缓存目录相关的日志
 */
public class StorageHelper {

    public static final Logger logger = new Logger("StorageHelper");
}
