/*
 * Holds the SDK's process-wide settings in one lazily created instance: client id, environment,
 * certificate environment, PIN-saving flags and the in-memory PIN, plus beans passed between
 * screens. initLocalData must run before anything needs the context, because it stores the
 * application context, resolves the client id and seeds the common network headers. setEnvType
 * refreshes DoctorUrl only once that context exists. The remaining members are plain getters and
 * setters over shared mutable state that every caller of getInstance sees.
 */
package cn.org.bjca.sdk.core.inner.values;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.inner.bean.TempBean;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.sdk.core.values.EnvType;

import java.util.ArrayList;
import java.util.List;

import storage.LocalStore;

/**
 * SDK的全局变量，保存全局信息
 */
public final class GlobalValue {
    /**
     * Created on the first getInstance call and never reset, so values persist for the life of the
     * process.
     */
    private static GlobalValue mGlobalValue = null;

    private boolean tipSavePin = true; //是否提示保存口令
    private boolean needSavePin = false;//用户操作后 是否需要框架保存口令口令
    private String userPin; // 用户口令直接保存在内存里面

    private EnvType envType =EnvType.PUBLIC; //当前的环境 正式 或者 测试
    private List<EnvType> bindingEnv = new ArrayList<EnvType>(); //支持的环境 正式 或者 测试
    private String clientId;
    private Context mContext;
    private String envUrl = "https://www.51trust.com/";
    public static boolean hideSignLoading = false;
    public String submitSignResultType="list";

    private TempBean tempBean;

    private ActionbarBean actionBarBean;

    private CertEnvType mCertEnvType =CertEnvType.DOCTOR; //当前所使用的证书环境



    public static GlobalValue getInstance() {
        if (mGlobalValue == null) {
            synchronized (GlobalValue.class) {
                if (mGlobalValue == null) {
                    mGlobalValue = new GlobalValue();
                }
            }
        }
        return mGlobalValue;
    }
    /**
     * @param certEnvType
     * 证书类型
     */
    public CertEnvType initCertEnvType(CertEnvType certEnvType) {
        mCertEnvType =  certEnvType;
        return certEnvType;
    }

    /**
     * An empty or null clientId falls back to the value stored by an earlier call; e.g.
     * initLocalData(ctx, "a") stores "a", and a later initLocalData(ctx, "") reuses "a". context
     * must not be null, since getApplicationContext is called on it.
     */
    public void initLocalData(Context context, String clientId) {
        if(!TextUtils.isEmpty(clientId)){
            LocalStore.put("clientId",clientId);
        }else{
            clientId = LocalStore.get("clientId");
        }
        // Keeping the application context rather than the caller's context avoids holding an
        // activity beyond its lifetime.
        this.mContext = context.getApplicationContext();
        setClientId(clientId);
        // Rebuilds the shared header map from scratch, so header values set before this call are
        // discarded.
        NetHeaderManager.getStance().initHeaderCommon(context, clientId);
    }

    /**
     * 设置当前的环境
     * @param envType 环境枚举，包含正式服务和测试服务
     */
    public void setEnvType(EnvType envType) {
        this.envType = envType;
        // Before initLocalData has set the context, only the field changes and DoctorUrl is not
        // refreshed.
        if (mContext != null) {
            DoctorUrl.getInstance(mContext).initUrl();
        }
    }

    /**
     * True only when prompting is enabled, the user chose to save, and a non-empty PIN is held;
     * with the defaults (tipSavePin true, needSavePin false) it returns false.
     */
    public boolean shouldRememberPin(){
        return tipSavePin&&needSavePin&&!TextUtils.isEmpty(userPin);
    }

    /**
     * 根据放进来的int参数 来初始CertEnumType
     * @param position  CertEnvType 中的序号，越界时使用 DOCTOR
     */
    public CertEnvType initCertEnvType(int position){
        CertEnvType certEnvType = CertEnvType.DOCTOR;
        // e.g. -1, or a value equal to values().length, keeps DOCTOR, while 0 picks the first
        // constant.
        if(position>= 0  && position< CertEnvType.values().length){
            certEnvType = CertEnvType.values()[position];
        }
        return initCertEnvType(certEnvType);
    }

    public ActionbarBean getActionBarBean() {
        return actionBarBean;
    }

    /**
     * Returns the stored list itself, so changes made by a caller alter the shared state.
     */
    public List<EnvType> getBindingEnv() {
        return bindingEnv;
    }

    public CertEnvType getCertEnvType() {
        return mCertEnvType;
    }

    public String getClientId() {
        return clientId;
    }

    public Context getContext() {
        return mContext;
    }

    public EnvType getEnvType() {
        return this.envType;
    }

    public String getEnvUrl() {
        return this.envUrl;
    }

    public TempBean getTempBean() {
        return tempBean;
    }

    public String getUserPin(){
        return userPin;
    }

    public boolean isNeedSavePin() {
        return needSavePin;
    }

    public boolean isTipSavePin() {
        return tipSavePin;
    }

    public void setActionBarBean(ActionbarBean actionBarBean) {
        this.actionBarBean = actionBarBean;
    }

    public void setBindingEnv(List<EnvType> bindingEnv) {
        this.bindingEnv = bindingEnv;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setEnvUrl(String url) {
        this.envUrl = url;
    }

    public void setNeedSavePin(boolean enabled) {
        this.needSavePin = enabled;
    }

    public void setTempBean(TempBean tempBean) {
        this.tempBean = tempBean;
    }

    public void setTipSavePin(boolean enabled) {
        this.tipSavePin = enabled;
    }

    public void setUserPin(String pin) {
        this.userPin = pin;
    }
}
