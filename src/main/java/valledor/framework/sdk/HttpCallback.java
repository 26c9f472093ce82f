package valledor.framework.sdk;

/**
 * Receives the outcome of an HttpTask.
 */
public interface HttpCallback {
}
