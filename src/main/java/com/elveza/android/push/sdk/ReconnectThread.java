/*
 * Background loop that retries a PushConnection until interrupted, sleeping between attempts. When
 * interrupted it reports the failure to the connection's listener on the connection's handler.
 */
package com.elveza.android.push.sdk;

import com.elveza.android.push.sdk.connection.PushConnection;

public class ReconnectThread extends Thread {

    private int attempts;

    private final PushConnection connection;

    public ReconnectThread(PushConnection connection) {
        this.connection = connection;
        this.attempts = 0;
    }

    public void run() {
        try {
            while (!isInterrupted()) {
                PushLogger.info("Trying to reconnect in " + getRetryDelay() + " seconds");
                Thread.sleep(getRetryDelay() * 1000L);
                connection.connect();
                this.attempts++;
            }
        } catch (final InterruptedException ex) {
            // Reached only by an interrupt during sleep; an interrupt during connect ends the loop
            // at the next check without this report.
            connection.getHandler().post(new Runnable() {
                public void run() {
                    connection.getConnectionListener().reconnectionFailed(ex);
                }
            });
        }
    }

    private int getRetryDelay() {
        // Attempts 0 through 7 wait 10 s, so the first eight tries come 10 s apart; from the ninth
        // on the wait is 300 s.
        return this.attempts <= 7 ? 10 : 300;
    }

}
