package com.brirolia.mindly.base;

/**
 * Limits of the free version that an action can run into.
 */
public enum ErrorTypes {
    /**
     * The library already holds as many documents as allowed.
     */
    TOO_MANY_DOCUMENTS,
    /**
     * The action would give a document more elements than allowed.
     */
    TOO_MANY_SUB_ELEMENTS
}
