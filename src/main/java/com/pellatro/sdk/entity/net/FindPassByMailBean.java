/*
 * Extends BaseBean as a raw type, with no type argument, and adds no members of its own.
 */
package com.pellatro.sdk.entity.net;

public class FindPassByMailBean extends BaseBean{
}
