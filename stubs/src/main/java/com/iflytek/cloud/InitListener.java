// Stand-in for iFlytek's com.iflytek.cloud.InitListener (the speech SDK is not served); the app
// passes null, so it has no members.
package com.iflytek.cloud;

public interface InitListener {
}
