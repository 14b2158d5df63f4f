/*
 * Contract for an object that takes a message type and a string parameter and returns a string
 * reply.
 */
package com.obvifen.base_lib;

public interface CallbackInterface {

    public String callbackToGame(String type, String param);

}
