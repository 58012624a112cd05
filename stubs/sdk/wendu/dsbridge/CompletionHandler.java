/* Stand-in for DSBridge's async reply handle (wendu.dsbridge), which no reachable registry serves. */
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
