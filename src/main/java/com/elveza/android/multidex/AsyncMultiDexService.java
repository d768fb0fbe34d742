/*
 * Service that exists only to be bound: onBind hands back a plain Binder, which triggers the
 * client's connected callback, and any start request stops it at once.
 */
package com.elveza.android.multidex;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class AsyncMultiDexService extends Service {

  private final Binder binder = new Binder();

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    stopSelf();
    return super.onStartCommand(intent, flags, startId);
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

}
