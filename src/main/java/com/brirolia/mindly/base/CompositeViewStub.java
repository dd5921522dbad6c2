/*
 * A final subclass of StubBase that declares no members of its own.
 */
package com.brirolia.mindly.base;

import support.StubBase;

public final class CompositeViewStub extends StubBase {
}
