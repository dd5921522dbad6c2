/*
 * Immutable holder pairing an endpoint URL with its payload options and a label.
 */
package transport;

import backends.EndpointPayload;

import java.net.URL;

public final class EndpointConfig {
    public final URL url;
    public final EndpointPayload options;
    public final String label;

    public EndpointConfig(URL url, EndpointPayload options, String label) {
        this.url = url;
        this.options = options;
        this.label = label;
    }
}
