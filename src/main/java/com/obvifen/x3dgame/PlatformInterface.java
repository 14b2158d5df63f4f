/*
 * Named, script-callable handler that takes two strings and returns a string or null.
 */
package com.obvifen.x3dgame;

public interface PlatformInterface
{
    public String PlatformFunc(String pstrFunc, String pstrParam);
}
