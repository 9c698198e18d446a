// Stand-in for the ad SDK's TaskCallback.
package unnamed;

public interface TaskCallback {
    void onComplete(Object result, Object status);
}
