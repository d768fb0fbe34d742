/*
 * Configures push delivery: the isMiPush flag, the push server's host and port as a HostPort, and
 * the push settings server. The flag's default comes from reading android.os.Build on the device.
 * HostPort gives value equality, so two configured addresses can be compared by their content.
 */
package com.elveza.config;

import android.os.Build;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

/**
 * 推送服务器的配置
 */
@ConfigDomain("推送服务器配置")
public class PushConfig {
    public static final int PORTFOLIO_PUSH_COUNT_DEFAULT = 30;
    /**
     * A mutable count that starts at PORTFOLIO_PUSH_COUNT_DEFAULT, 30; the final constant keeps
     * that starting value even after this field is reassigned.
     */
    public static int PORTFOLIO_PUSH_COUNT = PORTFOLIO_PUSH_COUNT_DEFAULT;

    public static ConfigurableItem<Boolean> isMiPush = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "使用小米推送";
            // Computed inside define(), so the default follows the device's Build fields rather
            // than a fixed literal.
            defaultConfig = isXiaomiSystem();
        }
    };

    public static ConfigurableItem<HostPort> hostAndPort = new ConfigurableItem<HostPort>() {
        @Override
        protected void define() {
            name = "推送服务器地址和端口";
            defaultConfig = new HostPort("203.0.113.7", 1862);
            testConfig = new HostPort("203.0.113.8", 1862);
        }

    };

    public static ConfigurableItem<String> pushSettingsServer = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "推送设置服务器";
            defaultConfig = "storage.app.example";
            testConfig = "203.0.113.9";
        }
    };

    public static boolean isXiaomiSystem() {
        // Matches either the manufacturer or the brand, ignoring case. Calling equalsIgnoreCase on
        // the literal means a null Build field yields false instead of throwing.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    public static class HostPort implements Serializable {
        public final String host;
        public final int port;

        public HostPort(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public boolean equals(Object o) {
            // Rejects null and other types before the cast below, so the cast cannot throw
            // ClassCastException.
            if (o == null || !(o instanceof HostPort))
                return false;

            if (o == this)
                return true;

            HostPort c = (HostPort) o;

            // Compares hosts with case-sensitive String.equals, so hosts that differ only in case
            // are unequal.
            return c.host.equals(this.host) && c.port == this.port;
        }

        @Override
        public int hashCode() {
            // Multiplies the host hash by the port, and int overflow wraps. Equal objects give
            // equal hashes, and a port of 0 makes every host hash to 0.
            return host.hashCode() * this.port;
        }
    }
}
