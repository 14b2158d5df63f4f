/*
 * Receives the outcome of an OAID lookup: either the identifier string or the exception that
 * stopped it.
 */
package com.pellatro.sdk.feature.msa;

public interface IOAIDGetter {
    public void onOAIDGetComplete(String result);
    public void onOAIDGetError(Exception error);
}
