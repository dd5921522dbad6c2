/*
 * Holds the outcome of an upload as an immutable result code plus revision string; toString shows
 * the code through a name-lookup helper, followed by the revision, inside braces.
 */
package com.brirolia.mindly.dropbox;

public final class UploadResponse {
   public final int result;
   public final String rev;

   public UploadResponse(int result, String rev) {
      this.result = result;
      this.rev = rev;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("{UploadResponse: result=").append(android.support.v4.media.StringHelpers.resultName(this.result)).append(" rev=");
      return kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers.appendTexts(builder, this.rev, "}");
   }
}
