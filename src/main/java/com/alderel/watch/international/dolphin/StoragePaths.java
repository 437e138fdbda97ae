/*
 * Fixed cache and log directory paths, computed once when the interface is first loaded. They use
 * the external cache directory, or the internal cache directory when there is no external one.
 * CommonUtils.getApp() must already return the application by then.
 */
package com.alderel.watch.international.dolphin;

import com.alderel.watch.international.dolphin.util.CommonUtils;

import java.io.File;

public interface StoragePaths {

    File externalCacheDir = CommonUtils.getApp().getExternalCacheDir();
    String DEFAULT_CACHE_DIR_PATH = (externalCacheDir == null ? CommonUtils.getApp().getCacheDir() : externalCacheDir).getAbsolutePath();
    /**
     * No trailing separator, unlike CRASH_INFO_DIR_PATH, which ends in "/".
     */
    String LOG_DIR_PATH = DEFAULT_CACHE_DIR_PATH + File.separatorChar + "log";
    String CRASH_INFO_DIR_PATH = DEFAULT_CACHE_DIR_PATH + "/crashinfo/";
    String JCIDLOG_DIR_PATH = DEFAULT_CACHE_DIR_PATH + "/JCILog";
    String JCLOG_DIR_PATH = DEFAULT_CACHE_DIR_PATH + "/JCLog";
}
