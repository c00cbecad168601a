// Stand-in for the Adjust SDK's AdjustConfig: keeps the app token, environment, success listeners, delay and log
// level. Nothing fails in this stand-in, so the failure listeners are accepted and never called.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;
    private final String environment;
    OnEventTrackingSucceededListener eventSucceeded;
    OnSessionTrackingSucceededListener sessionSucceeded;
    double delayStart;
    private LogLevel logLevel;

    /**
     * The context is ignored and neither the token nor the environment is checked. The SDK rejects
     * a config whose token or environment is invalid.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener l) { eventSucceeded = l; }
    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener l) {}
    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener l) { sessionSucceeded = l; }
    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener l) {}
    public void setDelayStart(double seconds) { delayStart = seconds; }
    public void setLogLevel(LogLevel level) { logLevel = level; }

    public String getAppToken() { return appToken; }
    public String getEnvironment() { return environment; }
    public double getDelayStart() { return delayStart; }
    public LogLevel getLogLevel() { return logLevel; }
}
