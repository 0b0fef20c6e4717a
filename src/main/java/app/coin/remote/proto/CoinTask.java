/*
 * Plain data holder for one task, filled in and read by TaskApi calls.
 */
package app.coin.remote.proto;

/** One coin task; completed is 1 while it can still be done today. */
public class CoinTask {
    public int type;
    public int completed;
}
