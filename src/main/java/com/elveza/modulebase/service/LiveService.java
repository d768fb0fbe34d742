/*
 * Contract served from the /livemodule/service route through ServiceLocator.getLiveService. It
 * opens a Channel or a RecordEntity, charges for a record, and shows or hides live fragments. Its
 * remaining methods report state as booleans or ints, and setLiveStatus sets that state.
 */
package com.elveza.modulebase.service;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.widget.live.ChargePayListener;

/**
 * 直播相关服务的接口
 *
 */
public interface LiveService extends ModuleService {

    /**
     * Takes the Application plus a web flag, matching the init methods of the H5 and message
     * services.
     */
    void initLive(Application context, boolean isWeb);

    void openChannel(Channel channel);

    void openRecord(RecordEntity record);

    /**
     * The listener may be null, per its annotation; the FragmentManager, tag and landscape flag
     * all come from the caller.
     */
    void payForRecord(RecordEntity record,
                      boolean isLand,
                      @Nullable final ChargePayListener listener,
                      final FragmentManager fm,
                      final String tag);

    int getLiveCount();

    void showLiveFragment(Fragment fragment);

    void hideLiveFragment(Fragment fragment);

    boolean isLiveActivity(BaseActivity activity);

    boolean isLiveFragment(Fragment fragment, int index);

    boolean isLiveShown(Fragment home);

    boolean isLiveEnabled(Context context);

    boolean isLiveVisible();

    boolean isLiveStarted();

    int getLiveState();

    boolean isLiveRunning();

    int getLiveType();

    boolean isLiveReady();

    boolean isLiveOpen(Context context);

    void setLiveStatus(int state);
}
