package app.response;

/**
 * A body of text handed to a request, with its content type and the status of the response it
 * came from.
 */
public interface ResponseBody2 {
    boolean isCached();

    String getText();

    String getContent();

    int getStatus();

    String getMessage();

    boolean isEnabled();

    String getContentType();
}
