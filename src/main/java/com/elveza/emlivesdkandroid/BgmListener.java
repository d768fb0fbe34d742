/*
 * Callbacks for background music completion, errors and playback progress.
 */
package com.elveza.emlivesdkandroid;

public interface BgmListener
{
    void onBgmFinished();
    void onBgmError(Exception e);
    void onBgmProgress(long mSec);
}
