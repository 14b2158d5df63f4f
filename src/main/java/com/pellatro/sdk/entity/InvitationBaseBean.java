/*
 * Empty common supertype that the invitation info beans extend; it adds no fields or methods.
 */
package com.pellatro.sdk.entity;

public class InvitationBaseBean {
}
