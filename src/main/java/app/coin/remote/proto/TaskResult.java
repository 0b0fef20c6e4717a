/*
 * Output entry that submitTasks adds to its results list.
 */
package app.coin.remote.proto;

/** A task the server counted, with the coins it gave. */
public class TaskResult {
    public int type;
    public int coin;
}
