/*
 * Empty interface, so implementing it requires no methods.
 */
package com.brirolia.mindly.base;

public interface IdeaTapListener {
}
