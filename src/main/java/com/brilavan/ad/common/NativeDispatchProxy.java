/*
 * Forwards native-ad calls by reflection to a dispatcher class whose name is mapped through
 * ConfigHolder. The lazily created singleton resolves that class and one instance of it once. Each
 * public method then looks up its target method anew, renaming it through resolveMethodName and
 * matching exact parameter types, and invokes it on that instance. When the class could not be
 * loaded every method does nothing. Any failure during lookup or invocation is swallowed, so
 * callers get false, null or no effect.
 */
package com.brilavan.ad.common;

import android.text.TextUtils;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.utils.Base64Util;
import com.brilavan.core.common.utils.LogUtil;

import java.lang.reflect.Method;

import sdk.ads.base.core.mapping.ConfigHolder;

public class NativeDispatchProxy {
    private static NativeDispatchProxy instance = null;
    private static String TAG = "NativeDispachProxy";
    /**
     * Null when the dispatcher class could not be loaded; every forwarding method checks this and
     * then does nothing.
     */
    private Class<?> proxyClass = null;
    /**
     * Stays null if the class loaded but instantiation failed; the instance-method invocations
     * then throw inside invoke, which the callers catch, so they return their defaults.
     */
    private Object proxyObject = null;
    /**
     * The mapped class name, also the key resolveMethodName uses to look up renamed methods; it
     * stays null if the mapping call throws before assignment.
     */
    private String className = null;

    private NativeDispatchProxy() {
        try {
            // The decoded string goes through the config mapping to get the real class name, and
            // newInstance then needs an accessible no-argument constructor on that class.
            String encodedName = Base64Util.decode("Y29tLnZpbWVkaWEuYWQubmF0LmRpc3BhdGNoLk5hdGl2ZURpc3BhdGNo");
            className = ConfigHolder.getInstance().getMappedName(encodedName);
            proxyClass = Class.forName(className);
            proxyObject = proxyClass.newInstance();
        } catch (ClassNotFoundException e) {
            LogUtil.log(TAG, className + " class no found");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NativeDispatchProxy getInstance() {
        if (instance == null) {
            instance = new NativeDispatchProxy();
        }
        return instance;
    }

    public boolean closeEmbeddedAd(AdRequest adRequest) {
        boolean ret = false;
        if (proxyClass != null) {
            try {
                // The boolean result is unboxed from invoke; a null or non-Boolean return throws,
                // is caught, and leaves false.
                Method method = proxyClass.getMethod(resolveMethodName("closeEmbeddedAd"), new Class[]{AdRequest.class});
                ret = (boolean) method.invoke(proxyObject, adRequest);
            } catch (Throwable throwable) {
            }
        }
        return ret;
    }

    public void closeNativeAdById(int id) {
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod(resolveMethodName("closeNativeAdById"), new Class[]{int.class});
                method.invoke(proxyObject, id);
            } catch (Throwable throwable) {
            }
        }
    }

    public boolean dispatchNativeAd(AdRequest adRequest, AdCallback adCallback) {
        boolean ret = false;
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod(resolveMethodName("dispatchNativeAd"), new Class[]{AdRequest.class, AdCallback.class});
                ret = (boolean) method.invoke(proxyObject, adRequest, adCallback);
            } catch (Throwable throwable) {
            }
        }
        return ret;
    }

    /**
     * Asks ConfigHolder for the mapped name of this method under className; a null or empty answer
     * keeps the given name, so unmapped methods are looked up as written.
     */
    public String resolveMethodName(String methodName) {
        String name = ConfigHolder.getInstance().getMappedMethodName(className, methodName);
        if (!TextUtils.isEmpty(name))
            methodName = name;
        return methodName;
    }

    public Object getNativeDataById(int id) {
        Object ret = null;
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod(resolveMethodName("getNativeDataById"), new Class[]{int.class});
                ret = method.invoke(proxyObject, id);
            } catch (Throwable throwable) {
            }
        }
        return ret;
    }

    public void eventCallBack(int id) {
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod(resolveMethodName("eventCallBack"), new Class[]{int.class, int.class, Object.class});
                // The dispatcher's three-argument form is called with a fixed 1 and a null object
                // alongside the id.
                method.invoke(proxyObject, id, 1, null);
            } catch (Throwable throwable) {
            }
        }
    }

    public boolean openEmbeddedAd(NativeData nativeData, AdCallback adCallback) {
        boolean ret = false;
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod(resolveMethodName("openEmbeddedAd"), new Class[]{NativeData.class, AdCallback.class});
                ret = (boolean) method.invoke(proxyObject, nativeData, adCallback);
            } catch (Throwable throwable) {
            }
        }
        return ret;
    }

    public void putNativeData(int id, Object obj) {
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod(resolveMethodName("putNativeData"), new Class[]{int.class, Object.class});
                method.invoke(proxyObject, id, obj);
            } catch (Throwable throwable) {
            }
        }
    }

    public void removeNativeData(int id) {
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod(resolveMethodName("removeNativeData"), new Class[]{int.class});
                method.invoke(proxyObject, id);
            } catch (Throwable throwable) {
            }
        }
    }

    public void showNatSplash(NativeData nativeData) {
        if (proxyClass != null) {
            try {
                Method method = proxyClass.getMethod(resolveMethodName("showNatSplash"), new Class[]{NativeData.class});
                method.invoke(proxyObject, nativeData);
            } catch (Throwable throwable) {
            }
        }
    }
}
