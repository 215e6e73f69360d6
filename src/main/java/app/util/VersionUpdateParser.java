/*
 * Serves as the update library's JSON parser. The fetched update file is parsed into a
 * VersionBean, with the constructor's bean used instead when parsing fails or gives no version
 * name. The result is compared with the installed version to build the UpdateEntity.
 */
package app.util;

import android.text.TextUtils;

import com.am1105.ryzs.MainApplication;
import com.am1105.ryzs.bean.VersionBean;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import app.font.Utils;

/**
 * 解析版本文件（app/update.json）；文件中没有版本号时用版本检查接口得到的 versionBean
 */
public class VersionUpdateParser implements IUpdateParser {

    public final VersionBean versionBean;

    public VersionUpdateParser(VersionBean versionBean) {
        this.versionBean = versionBean;
    }

    @Override
    public UpdateEntity parseJson(String json) {
        VersionBean fetched = Utils.parseJson(json, VersionBean.class);
        VersionBean version = fetched != null && !TextUtils.isEmpty(fetched.versionName) ? fetched : versionBean;
        String current = AppUtils.getVersionName(MainApplication.instance);
        // hasUpdate is false when the installed version name cannot be read.
        return new UpdateEntity()
                .setHasUpdate(current != null && AppUtils.isVersionNewer(version.versionName, current))
                .setVersionName(version.versionName)
                .setUpdateContent(version.updateContent)
                .setDownloadUrl(version.downloadUrl);
    }
}
