/*
 * Callback contract for play events with a parameter bundle and network status.
 */
package com.elveza.emlivesdkandroid;

import android.os.Bundle;

public interface PlayEventListener
{
    void onPlayEvent(int event, Bundle param);
    void onNetStatus(Bundle status);
}
