// Stand-in for DSBridge's CompletionHandler (library not served): how an async native method hands its result to the
// JavaScript callback.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /** The final result; the callback is released after it. */
    void complete(T retValue);

    /** An intermediate result; the callback stays for more. */
    void setProgressData(T value);
}
