/*
 * Callback that receives the OAID, VAID and AAID identifiers together in one call.
 */
package com.pellatro.sdk.feature.msa;

public interface AppIdsUpdater {
    void OnIdsAvalid(String oaid,String vaid,String aaid);
}
