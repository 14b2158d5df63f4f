/*
 * Device-identifier source: supportOAID reports availability, and doGet hands its outcome to an
 * IOAIDGetter.
 */
package com.pellatro.sdk.feature.msa;

public interface IDeviceId {
    public boolean supportOAID();
    public void doGet(IOAIDGetter getter);
}
