/*
 * Holds the tracking configuration and decides once, at construction, whether tracking is enabled.
 * That needs the device's SDK level to be at least minVersion and both cis and datacollector to be
 * non-null. timestamp records the construction time in milliseconds. The no-argument constructor
 * gives a disabled default, and Builder collects values through setters before build() passes
 * itself to the Builder constructor.
 */
package com.oblera.spt.tracking.sdk.configuration;

import android.os.Build;

import java.util.concurrent.TimeUnit;

/**
 * Class that holds the tracking configuration information.
 */
public final class Config {

    public final int minVersion;
    public final String cis;
    public final String datacollector;
    public final String comment;
    public final long timestamp;
    public final Boolean isEnabled;
    public final long cisRefreshInterval;

    /**
     * Default configuration without cis and datacollector, which is therefore disabled.
     */
    public Config() {
        // Integer.MAX_VALUE makes the SDK check fail on any device, so isEnabled is false even
        // apart from the null endpoints. The refresh interval is one day, 86,400,000 ms.
        this(Integer.MAX_VALUE, null, null, null, TimeUnit.DAYS.toMillis(1));
    }

    public Config(int minVersion, String cis, String datacollector, String comment, long cisRefreshInterval) {

        this.minVersion = minVersion;
        this.cis = cis;
        this.datacollector = datacollector;
        this.comment  = comment;
        this.timestamp = System.currentTimeMillis();
        this.isEnabled = Build.VERSION.SDK_INT >= minVersion && cis != null && datacollector != null;
        this.cisRefreshInterval = cisRefreshInterval;
    }

    public Config(Builder builder) {

        this.minVersion = builder.minVersion;
        this.cis = builder.cis;
        this.datacollector = builder.datacollector;
        this.comment = builder.comment;
        this.timestamp = System.currentTimeMillis();
        // minVersion, cis and datacollector here read the fields assigned just above, so those
        // assignments must come first.
        this.isEnabled = Build.VERSION.SDK_INT >= minVersion && cis != null && datacollector != null;
        this.cisRefreshInterval = builder.cisRefreshInterval;
    }

    @Override
    public String toString() {
        return "Config{" +
                "isEnabled=" + isEnabled +
                ", minVersion=" + minVersion +
                ", cis='" + cis + '\'' +
                ", datacollector='" + datacollector + '\'' +
                ", comment='" + comment + '\'' +
                ", timestamp=" + timestamp +
                ", cisRefreshInterval=" + cisRefreshInterval +
                '}';
    }

    public static class Builder {
        /**
         * Unset builder fields stay 0 or null. A minVersion of 0 passes the SDK check on every
         * device, and cisRefreshInterval defaults to 0 rather than a day.
         */
        int minVersion;
        String cis;
        String datacollector;
        String comment;
        long cisRefreshInterval;

        public void setCis(String cis) {
            this.cis = cis;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setDatacollector(String datacollector) {
            this.datacollector = datacollector;
        }

        public void setMinVersion(int minVersion) {
            this.minVersion = minVersion;
        }

        public void setCisRefreshInterval(long cisRefreshInterval) {
            this.cisRefreshInterval = cisRefreshInterval;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
