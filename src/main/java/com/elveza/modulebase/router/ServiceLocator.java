/*
 * Single access point to the per-module services, each resolved through ARouter by a fixed route
 * path. The constructor asks ARouter to inject this object. Each getter builds and navigates its
 * route on the first call if the field is still null, then caches the result. The instance lives
 * in a lazily initialised holder class. ARouter has to be initialised before the first getInstance
 * call, because the constructor calls inject.
 */
package com.elveza.modulebase.router;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elveza.modulebase.service.H5ModuleService;
import com.elveza.modulebase.service.HomeService;
import com.elveza.modulebase.service.LiveService;
import com.elveza.modulebase.service.MeService;
import com.elveza.modulebase.service.MessageService;
import com.elveza.modulebase.service.SocialService;
import com.elveza.modulebase.service.VodService;

/**
 * 服务定位器，所有服务的统一管理
 *
 */
public class ServiceLocator {

    private HomeService homeService;

    private SocialService socialService;

    private LiveService liveService;

    private MeService meService;

    private MessageService messageService;

    private H5ModuleService h5Service;

    private VodService vodService;

    /**
     * 构造时注入各模块服务
     */
    public ServiceLocator() {
        // This runs once, during initialisation of the holder class.
        ARouter.getInstance().inject(this);
    }

    /**
     * @return 单例
     */
    public static ServiceLocator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public HomeService getHomeService() {
        // If navigation yields null, the field stays null and every later call repeats the lookup.
        // The same pattern applies to each getter below.
        if (homeService == null) {
            // The route path and the cast type must match what the providing module registers; a
            // mismatch surfaces here as a ClassCastException.
            homeService = (HomeService) ARouter.getInstance().build("/home/service").navigation();
        }
        return homeService;
    }

    public SocialService getSocialService() {
        if (socialService == null) {
            socialService = (SocialService) ARouter.getInstance().build("/social/service").navigation();
        }
        return socialService;
    }

    public LiveService getLiveService() {
        if (liveService == null) {
            liveService = (LiveService) ARouter.getInstance().build("/livemodule/service").navigation();
        }
        return liveService;
    }

    public MeService getMeService() {
        if (meService == null) {
            meService = (MeService) ARouter.getInstance().build("/memodule/service").navigation();
        }
        return meService;
    }

    public MessageService getMessageService() {
        if (messageService == null) {
            messageService = (MessageService) ARouter.getInstance().build("/messagemodule/service").navigation();
        }
        return messageService;
    }

    public H5ModuleService getH5Service() {
        if (h5Service == null) {
            h5Service = (H5ModuleService) ARouter.getInstance().build("/h5module/service").navigation();
        }
        return h5Service;
    }

    public VodService getVodService() {
        if (vodService == null) {
            vodService = (VodService) ARouter.getInstance().build("/vodmodule/service").navigation();
        }
        return vodService;
    }

    private static final class SingletonHolder {

        /**
         * Created on the first getInstance call; JVM class initialisation ensures this happens
         * only once.
         */
        private static final ServiceLocator INSTANCE = new ServiceLocator();
    }
}
