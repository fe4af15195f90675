/*
 * Lets callers check whether a PIN reset is possible and then post the reset request; the
 * service's answer comes back to a YWXListener as JSON text.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.values.DoctorUrl;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * PIN reset through the cloud service.
 */
public final class PinServiceHelper {

    /**
     * The reset needs the SDK's clientId, so it is offered once there is one.
     */
    public static boolean isPinResetSupported(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so either value reports the reset as
        // unsupported.
        return !TextUtils.isEmpty(GlobalValue.getInstance().getClientId());
    }

    /**
     * Asks the service to reset the PIN and hands the listener its answer as NetBean JSON.
     */
    public static void requestPinReset(Context context, String clientId, String userId, YWXListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("clientId", clientId);
        params.put("userId", userId);
        // The address comes from the DoctorUrl singleton, so it reflects the env URL as of its
        // last rebuild; the NetBean answer is serialized with Gson before the listener sees it.
        NetManage.post(DoctorUrl.getInstance(context).getPinResetUrl(), params,
                bean -> listener.callback(new Gson().toJson(bean)));
    }
}
