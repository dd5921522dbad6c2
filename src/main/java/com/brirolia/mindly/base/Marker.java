/*
 * Has no members; classes can implement it only to carry this type.
 */
package com.brirolia.mindly.base;

public interface Marker
{
}
