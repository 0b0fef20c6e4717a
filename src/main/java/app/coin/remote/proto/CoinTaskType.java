/*
 * Groups the CoinTask entries of one type, as getTasks fills them.
 */
package app.coin.remote.proto;

import java.util.ArrayList;

/** The tasks of one task type. */
public class CoinTaskType {
    public int type;
    public ArrayList<CoinTask> coinTasks = new ArrayList<>();
}
