/*
 * Obtains the device's OAID and stores it in AdSettings through setAdSlotId. fetchOaid looks up
 * MdidSdkHelper by reflection and calls its InitSdk with a dynamic proxy of IIdentifierListener;
 * the proxy's handler reads the id from the IdSupplier argument of OnSupport and reports it back
 * through onLog, which keeps it in the oaid field. When neither class can be loaded and isEmui is
 * true, it binds the service named by the intent action instead and unbinds once
 * OaidServiceConnection's callback delivers a result.
 */
package app.oaid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.config.AdSettings;
import app.config.LogListener;
import app.oaid2.OaidServiceConnection;

import ad.util.Logger;

import com.dm.sdk.rom.RomDetector;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class OaidHelper implements LogListener {

    /**
     * Result of bindService; unbindService is called only when it is true.
     */
    private boolean bound = false;
    private String oaid;

    private Context context;

    private OaidServiceConnection serviceConnection;

    private OaidServiceConnection.IdCallback serviceCallback = new OaidServiceConnection.IdCallback() {
        @Override
        public void onIdResult(boolean supported, String resultValue,
                boolean isSupported) {
            if (supported) {
                AdSettings.getInstance().setAdSlotId(oaid == null ? "" : oaid.toString());
                oaid = resultValue;
            }
            // Unbinds after any result, supported or not, provided the bind succeeded.
            if (serviceConnection != null && bound) {
                context.unbindService(serviceConnection);
            }
        }
    };

    /**
     * 有参构造
     *
     * @param context 上下文
     */
    public OaidHelper(Context context) {
        // A null context is ignored, leaving the field null until setContext is called.
        if (context != null) {
            setContext(context);
        }
    }

    /**
     * 获取OAID
     */
    public void fetchOaid() {

        String errMsg = "";
        Class<?> msaSdkClz = null;
        Class<?> identifierClz = null;

        try {
            // Class.forName throws on the first missing class, so if MdidSdkHelper is absent both
            // variables stay null; if only the listener interface is missing, msaSdkClz stays set
            // and the fallback below is skipped.
            msaSdkClz = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            identifierClz = Class.forName("com.bun.miitmdid.core.IIdentifierListener");

            if (msaSdkClz != null && identifierClz != null) {
                Method msaSdkInit = msaSdkClz.getMethod("InitSdk",
                        Context.class, boolean.class, identifierClz);

                // The proxy implements the listener interface at run time, so this code compiles
                // without that library; each callback on it goes to OaidInvocationHandler with
                // this helper as its LogListener.
                InvocationHandler handler = new OaidInvocationHandler(this);
                Object idsdk = Proxy.newProxyInstance(OaidHelper.class.getClassLoader(),
                        new Class[] {identifierClz}, handler);

                // InitSdk is static, hence the null receiver; exceptions it throws arrive wrapped
                // in InvocationTargetException and are only logged.
                msaSdkInit.invoke(null, this.context, true, idsdk);
            }

        } catch (ClassNotFoundException e) {
            errMsg = String.format("mappingmsasdk failed, info: %s", e.toString());
        } catch (IllegalAccessException e) {
            errMsg = String.format("mappingmsasdk failed, info: %s", e.toString());
        } catch (InvocationTargetException e) {
            errMsg = String.format("mappingmsasdk failed, info: %s", e.toString());
        } catch (NoSuchMethodException e) {
            errMsg = String.format("mappingmsasdk failed, info: %s", e.toString());
        }

        if (!TextUtils.isEmpty(errMsg)) {
            Logger.logDebugIfEnabled(errMsg);
        }

        // fall back to the Huawei service only when the MSA SDK is absent
        if (identifierClz == null && msaSdkClz == null && isEmui()) {
            serviceConnection = new OaidServiceConnection();
            serviceConnection.setCallback(serviceCallback);
            final Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
            intent.setPackage("com.huawei.hwid");
            // bindService returns false when no matching service is found, and bound then keeps
            // the callback from unbinding.
            bound = this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 设置上下文
     *
     * @param context 上下文信息
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onLog(String msg) {
        // Called by the invocation handler with the id string, or an empty string when none was
        // read.
        this.oaid = msg;
    }

    /**
     * 判断是否是Emui系统
     */
    private boolean isEmui() {
        return RomDetector.RomType.EMUI.name().equals(
                RomDetector.getRomType().name());
    }

    private class OaidInvocationHandler implements InvocationHandler {

        String GET_OAID = "getOAID";
        String ON_SUPPORT = "OnSupport";
        Class<?> idSupplierClz;
        LogListener logListener;

        public OaidInvocationHandler(LogListener listener) {
            logListener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String msg = "";
            Object oaidObject = null;
            try {
                if (method != null) {
                    String methodName = method.getName();
                    // Only OnSupport is handled; calls to any other method are ignored and every
                    // call returns null.
                    if (ON_SUPPORT.equals(methodName)) {
                        idSupplierClz = Class.forName("com.bun.miitmdid.supplier.IdSupplier");

                        if (idSupplierClz != null) {
                            Method getOaid = idSupplierClz.getMethod(GET_OAID);
                            // getOAID is read from each argument that is an IdSupplier; with
                            // several, the last one's value is what onLog receives.
                            for (Object arg : args) {
                                if (arg != null && idSupplierClz.isAssignableFrom(arg.getClass())) {
                                    oaidObject = getOaid.invoke(arg);
                                    AdSettings.getInstance().setAdSlotId(oaidObject == null ? "" : oaidObject.toString());
                                }
                            }
                            if (logListener != null) {
                                logListener.onLog(oaidObject != null ? oaidObject.toString() : "");
                            }
                        }
                    }
                } else {
                    msg = "get oaid method is null";
                }
            } catch (Exception e) {
                msg = String.format("get oaid failed, info: %s", e.toString());
            }

            if (!TextUtils.isEmpty(msg)) {
                Logger.logDebugIfEnabled(msg);
            }
            return null;
        }

    }
}
