/*
 * Adapts a boolean outcome into a parse callback: success forwards the stored document, failure
 * forwards null. Kind 0 and every other kind take the same steps.
 */
package app.document;

import app.util.BooleanCallback;
import app.util.ParseCallback;

public final class DocumentCallback implements BooleanCallback {
    public final int kind;
    public final ParseCallback handler;
    public final IdeaDocument document;

    public DocumentCallback(ParseCallback handler, IdeaDocument document, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.document = document;
    }

    @Override
    public final void onResult(boolean success) {
        int kind = this.kind;
        IdeaDocument document = this.document;
        ParseCallback handler = this.handler;
        switch (kind) {
            case 0:
                // Failure is signalled to the handler as a null document, which the parse handlers
                // treat as an error.
                if (success) {
                    handler.onParsed(document);
                } else {
                    handler.onParsed(null);
                }
                return;
            default:
                if (success) {
                    handler.onParsed(document);
                } else {
                    handler.onParsed(null);
                }
                return;
        }
    }
}
