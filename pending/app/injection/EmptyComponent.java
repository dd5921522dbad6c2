/*
 * A Component with no state, only a public no-argument constructor.
 */
package app.injection;

import app.component.Component;

public final class EmptyComponent implements Component {

    public EmptyComponent() {
    }
}
