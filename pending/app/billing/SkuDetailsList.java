/*
 * Wraps the zzu list taken from a controller's state and reads the JSON of its first SkuDetails
 * entry.
 */
package app.billing;

import com.google.android.gms.internal.play_billing.zzu;

public final class SkuDetailsList {

    public final zzu details;

    public SkuDetailsList(app.util.AppController controller) {
        this.details = (zzu) controller.state;
    }

    public final String getFirstJson() {
        return ((SkuDetails) details.get(0)).getJson();
    }
}
