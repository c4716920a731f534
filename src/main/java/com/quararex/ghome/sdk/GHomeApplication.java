/*
 * Initialises the Mi SDK once at application start, using appId, appKey and orientation read from
 * GHome's config map. It returns early without calling MiCommplatform.Init when either key is
 * empty. Orientation "2" means portrait; an empty value counts as 0, and any other number sets
 * horizontal orientation. A non-numeric orientation makes Integer.parseInt throw.
 */
package com.quararex.ghome.sdk;

import com.nornetia.gameplus.utils.StringUtils;
import com.quararex.ghome.sdk.common.BaseApplication;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.Map;

/***
 * 请在manifest，添加该文件的引用
 */
public class GHomeApplication extends BaseApplication {

    private String appId;
    private boolean isPortrait;

    @Override
    public void onCreate() {
        super.onCreate();
        Map<String, String> configs = GHome.getInstance().getConfigMap(this);
        appId = configs.get("appId");
        String appKey = configs.get("appKey");
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appKey)) {
            return;//配置不存在
        }

        // 获取横竖版信息。
        int orientation;
        if (StringUtils.isEmpty(configs.get("orientation"))) {
            orientation = 0;
        } else {
            orientation = Integer.parseInt(configs.get("orientation"));
        }
        if (orientation == 2) {
            isPortrait = true;
        }

        //在应用初始化时期，调用相应的MiCommplatform Init方法完成初始化。
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        if (!isPortrait) {
            appInfo.setOrientation(ScreenOrientation.horizontal);
        }
        MiCommplatform.Init(this, appInfo);
    }
}
