// Stand-in for Twitter Kit (not served): the logger interface of TwitterConfig.
package com.twitter.sdk.android.core;

public interface Logger {
}
