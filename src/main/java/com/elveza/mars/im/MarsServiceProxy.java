/*
 * Bridges the app to a bound MarsServiceNative. init creates the singleton and starts a worker
 * thread. startConnection binds the service, and once onServiceConnected casts the binder to
 * ImTransport, it installs MarsMessageReceiver as push handler and attempts login through
 * isActive. Tasks go into a blocking queue that the worker drains into the stub's startTask. The
 * same loop rebinds whenever needRebind is set and no stub exists. Login tasks come from
 * ImLoginManager, which hands one out only when a token is available and login is not blocked.
 */
package com.elveza.mars.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;

import com.elveza.common.ActivityLifecycleTracker;
import com.elveza.mars.im.a.ImPushHandler;
import com.elveza.mars.im.a.ImTask;
import com.elveza.mars.im.a.ImTransport;
import com.elveza.mars.im.a.PlayStateListener;
import com.elveza.mars.im.service.MarsServiceNative;
import com.elveza.mars.im.b.ImLoginTask;
import com.elveza.threadpool.EMThread;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MarsServiceProxy implements ServiceConnection, ActivityLifecycleTracker.ForegroundListener, PlayStateListener {
    private static final String TAG = "MarsServiceProxy";
    private static Context appContext;
    private static String packageName;
    private static String serviceClassName;
    /**
     * Created only in init; startConnection, startLogin and resetSocket require init to have run
     * first.
     */
    public static MarsServiceProxy instance;
    /**
     * Null until onServiceConnected succeeds and again after a disconnect or failed setup; it also
     * decides whether the worker loop sends tasks or tries to rebind.
     */
    private ImTransport serviceStub = null;

    /**
     * Filled by sendTask from any thread and drained only by the worker thread.
     */
    private LinkedBlockingQueue<ImTask> taskQueue = new LinkedBlockingQueue<>();
    private EMThread workThread = EMThreadFactory.newThread(ThreadPriority.IMMEDIATE);
    private ImPushHandler callback = new MarsMessageReceiver();

    /**
     * Static flag set on connect or on a successful bind and cleared on service disconnect;
     * startLogin uses it to choose between connecting and logging in.
     */
    private static boolean connected;

    /**
     * Set when binding fails or the service drops; the worker loop rebinds while it is set and the
     * stub is null.
     */
    private boolean needRebind;
    private boolean inForeground;

    private MarsServiceProxy() {
        LogWrapper.logDebug(TAG, "mars_im MarsServiceProxy init");
        ActivityLifecycleTracker.getInstance().addListener(this);
    }

    /**
     * Only the first call has any effect; later calls, even with another context, are ignored.
     */
    public static void init(Context context) {
        if (null == instance) {
            appContext = context;
            packageName = context.getPackageName();
            serviceClassName = "com.elveza.mars.im.service.MarsServiceNative";

            instance = new MarsServiceProxy();
            // TaskLoop never returns, so this thread keeps polling for as long as the process
            // runs.
            instance.workThread.start(new TaskLoop(instance));
        }
    }

    public static void sendTask(ImTask task) {
        if (null == instance) {
            LogWrapper.logError(TAG, "mars_im send inst null");
        } else {
            // offer on this unbounded LinkedBlockingQueue neither blocks nor rejects; the task
            // waits there until a stub exists.
            instance.taskQueue.offer(task);
        }
    }

    public static void startConnection() {
        // With a stub, connect directly; without one, bind the service, and onServiceConnected
        // then attempts login.
        if (null != instance.serviceStub) {
            LogWrapper.logInfo(TAG, "mars_im startConnection");
            instance.serviceStub.connect();
            connected = true;
        } else {
            LogWrapper.logInfo(TAG, "mars_im startService");
            instance.bindRemoteService();
        }
    }

    public static void startLogin() {
        if (null != instance.serviceStub) {
            // 未登录则先进行connect，正常情况下，进行登录时都已经进行过connect操作，此处理论上不会进入else当中
            if (connected) {
                // When connected, go straight to the login path in isActive; otherwise this call
                // only connects, and login waits for a later call.
                LogWrapper.logInfo(TAG, "mars_im startLogin");
                instance.isActive();
            } else {
                LogWrapper.logInfo(TAG, "mars_im startConnection");
                instance.serviceStub.connect();
                connected = true;
            }
        } else {
            LogWrapper.logError(TAG, "mars_im startLogin mServiceStub null");
        }
    }

    public static void resetSocket(){
        if (null != instance.serviceStub) {
            LogWrapper.logInfo(TAG, "mars_im resetSocket");
            instance.serviceStub.disconnect();
        } else {
            LogWrapper.logError(TAG, "mars_im startLogin resetSocket null");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogWrapper.logInfo(TAG, "mars_im remote mars service connected");
        try {
            // The binder must be the service's ImTransport; a failing cast or setup call lands in
            // the catch, which clears the stub and flags a rebind for the worker loop.
            serviceStub = (ImTransport) service;
            serviceStub.setPushHandler(callback);
            serviceStub.setPlayStateListener(this);
            serviceStub.onPushMessage(1L, "account");
            // Login is attempted right away on every connection or reconnection of the service.
            isActive();
        } catch (Exception e) {
            LogWrapper.logError(TAG, "mars_im remote mars service exception");
            e.printStackTrace();
            needRebind = true;
            serviceStub = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the stub and the flags lets the worker loop rebind and makes the next
        // startLogin connect first.
        serviceStub = null;
        needRebind = true;
        connected = false;
        LogWrapper.logInfo(TAG, "mars_im remote mars service disconnected");
    }

    private void bindRemoteService() {
        LogWrapper.logInfo(TAG, "mars_im try to bind remote mars service, packageName: " + packageName + ", className: " + serviceClassName);
        Intent intent = new Intent(appContext, MarsServiceNative.class);
        try {
            // Starting before binding keeps the service running on its own rather than tied only
            // to this binding.
            appContext.startService(intent);
            // BIND_AUTO_CREATE creates the service if needed; a false return means no binding was
            // made, so needRebind makes the loop try again.
            if (!appContext.bindService(intent, instance, Context.BIND_AUTO_CREATE)) {
                LogWrapper.logError(TAG, "mars_im remote mars service bind failed");
                needRebind = true;
            } else {
                LogWrapper.logDebug(TAG, "mars_im remote mars service bind success");
                needRebind = false;
                // connected is set at bind time, before onServiceConnected runs, so a later
                // startLogin takes the login path rather than connecting.
                connected = true;
            }
        } catch (Exception e) {
            LogWrapper.logError(TAG, "mars_im remote mars service start failed");
            needRebind = true;
        }
    }

    /**
     * One pass of the worker loop. Without a stub, it rebinds only if flagged. With a stub, it
     * waits briefly for a queued task.
     */
    private void processTaskQueue() {
        try {
            if (null == serviceStub) {
                if (needRebind) {
                    LogWrapper.logDebug(TAG, "mars_im continueProcessTaskWrappers, restart service");
                    bindRemoteService();
                }
            } else {
                // The poll waits up to 50 ms; together with TaskLoop's 50 ms sleep, an idle pass
                // takes roughly 50 to 100 ms.
                ImTask task = taskQueue.poll(50L, TimeUnit.MILLISECONDS);
                // The stub is read once into a local because onServiceDisconnected may clear the
                // field meanwhile; if it is null now, the task goes back at the tail of the queue.
                ImTransport stub = serviceStub;
                if (task != null && null == stub) {
                    taskQueue.offer(task);
                } else if (task != null) {
                    try {
                        LogWrapper.logDebug(TAG, "mars_im sending task = " + task);
                        int taskId = stub.startTask(task, task.getOptions());
                        // The id returned by the service is stored in the task's options under
                        // "task_id".
                        task.getOptions().putInt("task_id", taskId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Runs processTaskQueue forever with a 50 ms sleep between passes; interrupts are caught and
     * ignored, so the loop keeps going.
     */
    private static class TaskLoop implements Runnable {

        private MarsServiceProxy proxy;

        public TaskLoop(MarsServiceProxy marsProxy) {
            this.proxy = marsProxy;
        }

        @Override
        public void run() {
            while (true) {
                proxy.processTaskQueue();
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    public void setPlayId(int id) {
        // Called back by the stub registered in onServiceConnected; it only logs the value.
        LogWrapper.logInfo(TAG, "mars_im onConnectStateChange, status: " + id);
    }

    /**
     * Reports the stub's isConnected; false whenever there is no stub.
     */
    public boolean isLoggedIn() {
        boolean isConnected;
        if (null == serviceStub) {
            LogWrapper.logInfo(TAG, "mars_im isLoggedIn, mServiceStub is null");
            isConnected = false;
        } else {
            isConnected = serviceStub.isConnected();
        }
        return isConnected;
    }

    public void setLoggedIn(boolean isOnline){
        if (null == serviceStub) {
            LogWrapper.logInfo(TAG, "mars_im setLoggedIn, mServiceStub is null");
        } else {
            serviceStub.setConnected(isOnline);
            LogWrapper.logInfo(TAG, "mars_im setLoggedIn: "+isOnline);
        }
    }

    @Override
    public boolean isActive() {
        boolean do_login = false;
        LogWrapper.logInfo(TAG, "mars_im do im login, pid: " + Process.myPid());
        if (this.isLoggedIn()) {
            LogWrapper.logInfo(TAG, "mars_im im isLoggedIn");
        } else {
            ImLoginTask task = ImLoginManager.getInstance().getLoginTask();
            if (null != task) {
                LogWrapper.logDebug(TAG, "mars_im doLogin, send login task");
                sendTask(task);
                do_login = true;
            } else {
                LogWrapper.logDebug(TAG, "mars_im doLogin, get login task null");
            }
        }
        return do_login;
    }

    @Override
    public void onForeground() {
        inForeground = true;
        LogWrapper.logDebug(TAG, "mars_im onChangeToForeground");
    }

    /**
     * Leaving the foreground flushes buffered xlog output.
     */
    @Override
    public void onBackground() {
        inForeground = false;
        MarsInitializer.flushXlog();
        LogWrapper.logDebug(TAG, "mars_im onChangeToBackground");
    }
}
