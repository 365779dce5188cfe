/*
 * Empty common supertype that DeviceBean extends; it adds no shared fields or behaviour.
 */
package com.branevo.wisdom.jbean;

public class BaseBean {
}
