/*
 * A runtime-retained annotation whose single value names a Lifecycle.Event.
 */
package androidx.lifecycle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface d0_2 {

	Lifecycle.Event value();
}
