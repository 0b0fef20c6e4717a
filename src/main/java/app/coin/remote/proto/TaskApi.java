package app.coin.remote.proto;

import java.util.ArrayList;

/**
 * The coin-task calls of the server. They block until the answer is there, so they run off the
 * main thread. Each returns 0 when the server answered with success, 1 when it refused and -1
 * when no answer came.
 */
public interface TaskApi {
    /** Fills tasks with the task types and score with the coin total. */
    int getTasks(TaskRequest request, ArrayList<Integer> taskTypes, ScoreHolder score, ArrayList<CoinTaskType> tasks);

    /** Reports done tasks; results gets what the server counted, score the new coin total. */
    int submitTasks(TaskRequest request, ArrayList<CoinTask> tasks, ScoreHolder score, ArrayList<TaskResult> results);
}
