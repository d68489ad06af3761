package com.renvozo.mtmfgj.push;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.mtmfgj.push.interceptor.LoginInterceptor;
import com.renvozo.mtmfgj.push.interceptor.PushProtocolInterceptor;
import com.renvozo.mtmfgj.push.route.AlbumHandler;
import com.renvozo.mtmfgj.push.route.BeautyCameraHandler;
import com.renvozo.mtmfgj.push.route.BrandHandler;
import com.renvozo.mtmfgj.push.route.CameraHandler;
import com.renvozo.mtmfgj.push.route.CameraSchemeProcessor;
import com.renvozo.mtmfgj.push.route.FeedbackHandler;
import com.renvozo.mtmfgj.push.route.HomeDialogHandler;
import com.renvozo.mtmfgj.push.route.HomeUrlHandler;
import com.renvozo.mtmfgj.push.route.MainCameraHandler;
import com.renvozo.mtmfgj.push.route.MakeupIdHandler;
import com.renvozo.mtmfgj.push.route.MaterialCenterHandler;
import com.renvozo.mtmfgj.push.route.MaterialDetailHandler;
import com.renvozo.mtmfgj.push.route.ModuleARouteHandler;
import com.renvozo.mtmfgj.push.route.ModuleBRouteHandler;
import com.renvozo.mtmfgj.push.route.NoopHandler;
import com.renvozo.mtmfgj.push.route.PartMakeupHandler;
import com.renvozo.mtmfgj.push.route.PartMaterialHandler;
import com.renvozo.mtmfgj.push.route.PartSchemeProcessor;
import com.renvozo.mtmfgj.push.route.SchemeProcessor;
import com.renvozo.mtmfgj.push.route.WebViewHandler;

//协议:
//进素材中心的协议：meituskin://materialcenter
public enum PushProtocol {
    //未知用途
    UNKNOWN(-1, "unknown"),

    /**
     * Uses the same handler class as HOME, but each constant creates and caches its own separate
     * instance.
     */
    OPEN_HOME(1, "openapp", HomeUrlHandler.class),

    OPEN_MATERIAL_CENTER(2, "materialcenter", MaterialCenterHandler.class),

    /**
     * A negative type still resolves through setType(-2); only unmatched types fall back to
     * UNKNOWN.
     */
    OPEN_MATERIAL_DETAIL(-2, "materialdetail", MaterialDetailHandler.class),

    OPEN_WEBVIEW(4, "webview", WebViewHandler.class),

    OPEN_CAMERA(12, "camera", CameraHandler.class),

    OPEN_SENIOR_MAKEUP(16, "seniormakeup", AlbumHandler.class),

    OPEN_FEEDBACK(100, "feedback", FeedbackHandler.class),

    HOME_OPERATE_DIALOG(20, "homeoperatedialog", HomeDialogHandler.class),

    /**
     * Has no processor class, so process() logs it and substitutes a NoopHandler.
     */
    INCLUDE_MAKEUP_PROTOCOL(21, "includeprotocol"),
    /**
     * makeup
     */
    TRYON_PROTOCOL(80, "tryon",ModuleARouteHandler.class),

    USE_MAKEUP(81, "usemakeup", MakeupIdHandler.class),
    /**
     * parts
     */
    USE_MATERIAL(82, "usematerial", PartMakeupHandler.class),
    //主页
    HOME(83, "home", HomeUrlHandler.class),
    //从推送进品牌详情
    BRAND(84, "brandDetail", BrandHandler.class),
    /**
     * CameraSchemeProcessor reads the "makeupid" query parameter and waits for a download when one
     * is needed.
     */
    AR_CAMERA(85, "arcamera",  CameraSchemeProcessor.class),
    /**
     * This is the only constant with an interceptor. When the user is not logged in,
     * LoginInterceptor blocks processing and the attach activity is finished.
     */
    FACIAL_ANALYSIS(86, "facialanalysis", MainCameraHandler.class, LoginInterceptor.class),
    /**
     * PartSchemeProcessor reads the "materialid" query parameter rather than a makeup id.
     */
    AR_SINGLE_TYPE(87, "arsingletype", PartSchemeProcessor.class),

    SELFIE_PART(88, "selfiematerial", PartMaterialHandler.class),

    TRYCOLOR_PROTOCOL(89, "trycolor",ModuleBRouteHandler.class),
    ASSISTANT_PROTOCOL(90, "assistant",BeautyCameraHandler.class);


    //协议前缀
    public static final String PROTOCOL_SCHEME = "meituskin" + "://";

    private static final String TAG =  "Debug_" + PushProtocol.class.getSimpleName();

    /**
     * All type values are distinct, so setType matches at most one constant.
     */
    private int mType;

    /**
     * Compared case-sensitively by setHost, so a URI host must match exactly, including the
     * capital in "brandDetail".
     */
    private String mHost;

    /**
     * Created lazily by getSchemeProcessor and then reused for every URI with this host.
     */
    private SchemeProcessor mSchemeProcessor;

    private PushProtocolInterceptor[] mPushProtocolInterceptors;

    private Class<? extends SchemeProcessor> mSchemeProcessorCls;

    /**
     * Null for every constant except FACIAL_ANALYSIS, because the three-argument constructor
     * passes a bare null, which Java binds as the array itself.
     */
    private Class<? extends PushProtocolInterceptor>[] mPushProtocolInterceptorClsArray;


    PushProtocol(int type, String host) {
        this(type,host,null);
    }

    PushProtocol(int type, String host, Class<? extends SchemeProcessor> processorCls ) {
        this(type,host,processorCls,null);
    }

    /**
     * For FACIAL_ANALYSIS the varargs produce a one-element array holding LoginInterceptor.class.
     */
    PushProtocol(int type, String host, Class<? extends SchemeProcessor> processorCls, Class<? extends PushProtocolInterceptor> ... interceptors) {
        mType=type;
        mHost=host;
        mSchemeProcessorCls = processorCls;
        mPushProtocolInterceptorClsArray=interceptors;
    }

    public String getUrl() {
        //类似协议: meituskin://tryon
        return PROTOCOL_SCHEME+mHost;
    }

    public int getType() {
        return mType;
    }

    public String getHost() {
        return mHost;
    }


    public static boolean isMakeupScheme(String scheme){
        if(TextUtils.isEmpty(scheme)){
            return false;
        }
        scheme=scheme.toLowerCase();
        return scheme.startsWith(PROTOCOL_SCHEME);
    }

    /**
     * Scans values() in declaration order and returns the first constant with a matching type, or
     * UNKNOWN if none matches.
     */
    public static PushProtocol setType(int type){
        for(PushProtocol pushProtocol:values()){
            if(pushProtocol.mType==type){
                return pushProtocol;
            }
        }
        return UNKNOWN;
    }

    /**
     * A null host matches nothing, because equals is called on each constant's non-null host, so
     * the result is UNKNOWN.
     */
    public static PushProtocol setHost(String host){
        for(PushProtocol pushProtocol:values()){
            if(pushProtocol.mHost.equals(host)){
                return pushProtocol;
            }
        }
        return UNKNOWN;
    }


    @Nullable
    public PushProtocolInterceptor[] getPushProtocolInterceptors(){
        // Returns the cached array once it has been built. If there are no interceptor classes, it
        // returns null on every call.
        if(mPushProtocolInterceptors!=null){
            return mPushProtocolInterceptors;
        }
        if(mPushProtocolInterceptorClsArray!=null){
            mPushProtocolInterceptors=new PushProtocolInterceptor[mPushProtocolInterceptorClsArray.length];
            for(int i=0;i<mPushProtocolInterceptorClsArray.length;++i){
                try {
                    // A class that fails to instantiate leaves its slot null and only prints the
                    // stack trace.
                    mPushProtocolInterceptors[i]=mPushProtocolInterceptorClsArray[i].newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mPushProtocolInterceptors;
    }

    @Nullable
    public SchemeProcessor getSchemeProcessor(){
        if(mSchemeProcessor!=null){
            return mSchemeProcessor;
        }
        // If instantiation throws, the field stays null and creation is tried again on the next
        // call. UNKNOWN and INCLUDE_MAKEUP_PROTOCOL always return null.
        if(mSchemeProcessorCls!=null){
            try {
                mSchemeProcessor=mSchemeProcessorCls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSchemeProcessor;
    }

    /**
     * Expects a non-null uri, because getHost() is called on it before any check.
     */
    public static void process(Activity activity, Uri uri){
        boolean intercepted=false;
        PushProtocol pushProtocol=PushProtocol.setHost(uri.getHost());
        SchemeProcessor schemeProcessor=pushProtocol.getSchemeProcessor();
        if(schemeProcessor==null){
            Debug.w(TAG,"nonsupport pushProtocol="+pushProtocol.name()+","+pushProtocol.getType());
            schemeProcessor=new NoopHandler();
        }
        // Runs before the interceptors, so the push id is recorded even when processing is later
        // blocked.
        schemeProcessor.recordPushId(uri);
        PushProtocolInterceptor[] interceptors = pushProtocol.getPushProtocolInterceptors();
        if(interceptors!=null){
            for(PushProtocolInterceptor e: interceptors){
                // The first interceptor that returns true stops the loop, and the remaining
                // interceptors are not consulted.
                if(e.intercept(pushProtocol)){
                    intercepted=true;
                    Debug.e(TAG,"PushProtocolInterceptor:"+e.getClass().getSimpleName()+" intercept the protocol:"+pushProtocol.name());
                    break;
                }
            }
        }
        // An exception thrown by the processor is treated like an interception, which forces the
        // attach activity to finish below.
        try {
            if(!intercepted){
                boolean processed=schemeProcessor.process(uri,activity);
                // A false result is only logged. The activity is still finished unless the
                // processor reports a future result.
                if(!processed){
                    Debug.e(TAG,"processor:"+schemeProcessor.getClass().getSimpleName()+" couldn't process the protocol:"+pushProtocol.name());
                }
            }
        } catch (Exception e) {
            intercepted=true;
            Debug.d(TAG,"processor:"+schemeProcessor.getClass().getSimpleName()+" process the protocol cause exception:",e);
        }
        // Runs in every case, whether the URI was intercepted, processed, or failed.
        schemeProcessor.recordPushType(uri);
        // The MakeupSchemeProcessor and MaterialSchemeProcessor families return true here and
        // finish the activity themselves later. An interception or an exception overrides that and
        // finishes the activity immediately.
        if(!intercepted&&schemeProcessor.hasFutureResult()){
            Debug.i(TAG,"processor:"+schemeProcessor.getClass().getSimpleName()+" has future result,don't finish attach activity immediately");
        }else{
            activity.finish();
            ActivityTransitions.clearTransition(activity);
        }
    }
}
