/*
 * Names the kinds of place a drop can target: parent, idea, adder.
 */
package com.brirolia.mindly.highlights;

public enum DropTarget {
    PARENT,
    IDEA,
    ADDER;
}
