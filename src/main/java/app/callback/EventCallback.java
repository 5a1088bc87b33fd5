/*
 * Callback interface that takes a result as a content object, a bare return code, or a return code
 * with a message.
 */
package app.callback;

public interface EventCallback {

    void onData(Object content);

    void onCode(int returnCode);

    void onCodeMessage(int returnCode, String message);
}
