/*
 * Plain-text ResponseBody2 that reports fixed metadata: never cached or enabled, status -1, an
 * empty message and a text/plain content type, with getText and getContent both returning the same
 * text.
 */
package app.billing;

import app.response.ResponseBody2;

public final class TextResponseBody implements ResponseBody2 {

    public final int type;
    public String text;

    /**
     * Leaves text null until it is assigned, so both getters return null meanwhile.
     */
    public TextResponseBody(int type) {
        this.type = type;
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getContent() {
        return text;
    }

    @Override
    public int getStatus() {
        return -1;
    }

    @Override
    public String getMessage() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getContentType() {
        return "text/plain; charset=UTF8";
    }

    /**
     * Only type 3 prints the text itself; any other type falls back to Object's default identity
     * string.
     */
    public String toString() {

        switch (type) {
            case 3:
                return text;
            default:
                return super.toString();
        }
    }

    public TextResponseBody(String str, int i) {
        this.type = i;
        this.text = str;
    }
}
