/*
 * Notified by FloatViewLimit after it recomputes its bounds for a new display rotation.
 */
package com.pellatro.sdk.feature.base.floatwindow.orientation;

public interface SensorCallback {
    void changeOrientation();
}
