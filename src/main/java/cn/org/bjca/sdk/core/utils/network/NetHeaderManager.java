/*
 * Builds the common HTTP header map shared by all requests. initHeaderCommon, called from
 * GlobalValue.initLocalData, creates the map with device and client fields. getNetHeaderMap then
 * overwrites the user, cross tag, timestamp and signature entries on each call and returns that
 * same map. Because the map is static and reused, every holder of it sees the latest values.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.model.SessionInfo;
import cn.org.bjca.sdk.core.utils.DeviceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：网络库中的头信息
 *
 */

public class NetHeaderManager {

    private static Map<String, String> netHeaderCommonMap;
    private static NetHeaderManager stance = null;

    private NetHeaderManager() {
    }

    public static NetHeaderManager getStance() {
        if (stance == null) {
            synchronized (NetHeaderManager.class){
                if(stance == null){
                    stance = new NetHeaderManager();
                }
            }
        }
        return stance;
    }

    /**
     * Requires initHeaderCommon to have run, since the map is only created there.
     */
    public String getClientId(){
        return netHeaderCommonMap.get("clientId");

    }

    public Map<String, String> getNetHeaderMap() {
        // The signature is the MD5 of the current millisecond time plus a fixed suffix, and
        // timeStamp carries that same time so the two entries match.
        long currentTime = new Date().getTime();
        String rowStr = String.format("timeStamp=%s#YWQ!@#", currentTime+"");
        String sign = DeviceUtil.getMd5Value(rowStr);

        netHeaderCommonMap.put("userId", SessionInfo.getUserId());
        netHeaderCommonMap.put("crossTag",SessionInfo.getCrossTag()+"");
        netHeaderCommonMap.put("sign", sign);
        netHeaderCommonMap.put("timeStamp", currentTime + "");
        return netHeaderCommonMap;
    }

    public void initHeaderCommon(Context context, String clientId) {
        netHeaderCommonMap = new HashMap<>();
        netHeaderCommonMap.put("deviceType", "01");
        netHeaderCommonMap.put("version", "4.1.0");
        netHeaderCommonMap.put("clientId", clientId);
        netHeaderCommonMap.put("deviceId", DeviceUtil.getDeviceId(context));
        netHeaderCommonMap.put("phoneModel", Build.MODEL);
        // android版本号
        netHeaderCommonMap.put("phoneVersion", Build.VERSION.RELEASE);
        // 手机品牌
        netHeaderCommonMap.put("phoneBrand", Build.BRAND);
    }

    public void setClientId(String clientId) {
        if (TextUtils.isEmpty(clientId))
            return;
        // Before initHeaderCommon the id is ignored here, and the map later takes the id passed to
        // initHeaderCommon.
        if(netHeaderCommonMap!=null) {
            netHeaderCommonMap.put("clientId", clientId);
        }
    }

}
