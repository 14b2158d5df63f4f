/*
 * Declares an empty class with no fields or methods.
 */
package com.pellatro.sdk.common;

public class MakeSurePayManager {
}
