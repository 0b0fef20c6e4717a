/*
 * Data holder passed as the first argument of both TaskApi calls.
 */
package app.coin.remote.proto;

/** Who asks for coin tasks: the app's package and channel. */
public class TaskRequest {
    public String packageName;
    public String channel;
}
