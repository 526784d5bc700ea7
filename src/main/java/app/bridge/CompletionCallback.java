/*
 * Callback interface whose single method receives a completion result as an untyped Object.
 */
package app.bridge;

public interface CompletionCallback{
    void complete(Object o);
}
