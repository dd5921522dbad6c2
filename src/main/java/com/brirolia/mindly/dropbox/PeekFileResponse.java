/*
 * Immutable pair of a success flag and a revision string. toString renders the text
 * "{PeekFileResponse: result=", then the flag, " rev=" and the revision.
 */
package com.brirolia.mindly.dropbox;

public final class PeekFileResponse {
    public final boolean success;
    public final String rev;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("{PeekFileResponse: result=");
        sb.append(this.success);
        sb.append(" rev=");
        return kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.appendTexts(sb, this.rev, "}");
    }

    public PeekFileResponse(boolean success, String rev) {
        this.success = success;
        this.rev = rev;
    }
}
