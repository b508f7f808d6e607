/* Stand-in for Google's User Messaging Platform (UMP) consent SDK, which is not available here:
   debug settings; only the debug geography affects the stand-in's answers. */
package com.google.android.ump;

import android.content.Context;
import android.util.Log;

public class ConsentDebugSettings {
    private final int debugGeography;

    private ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public int getDebugGeography() {
        return debugGeography;
    }

    public static class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
        public static final int DEBUG_GEOGRAPHY_NOT_EEA = 2;
    }

    public static class Builder {
        private int debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        /**
         * Only logs the id and keeps nothing, so this stub applies the debug geography on any
         * device; the real UMP SDK applies it only on registered test devices.
         */
        public Builder addTestDeviceHashedId(String hashedId) {
            Log.i("UmpStandIn", "test device id added: " + hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography);
        }
    }
}
