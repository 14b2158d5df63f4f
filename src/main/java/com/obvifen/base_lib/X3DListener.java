/*
 * Single-method callback interface; implementers receive x3dCallback with no arguments.
 */
package com.obvifen.base_lib;

public interface X3DListener {
    public void x3dCallback();
}
