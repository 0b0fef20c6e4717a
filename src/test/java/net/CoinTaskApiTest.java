package net;

import static net.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import app.coin.remote.proto.ApiFactory;
import app.coin.remote.proto.CoinTask;
import app.coin.remote.proto.CoinTaskType;
import app.coin.remote.proto.ScoreHolder;
import app.coin.remote.proto.TaskApi;
import app.coin.remote.proto.TaskRequest;
import app.coin.remote.proto.TaskResult;
import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CoinTaskApiTest {
    private AppServer server;
    private final TaskApi api = ApiFactory.create(TaskApi.class);

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The calls block until the answer, so they run off the main thread as CoinTaskManager runs them. */
    private static <T> T offMain(Supplier<T> call) throws Exception {
        CompletableFuture<T> future = CompletableFuture.supplyAsync(call);
        idleUntil(future::isDone);
        return future.get();
    }

    private ArrayList<CoinTaskType> tasks() throws Exception {
        ArrayList<CoinTaskType> tasks = new ArrayList<>();
        assertEquals(0, (int) offMain(() -> api.getTasks(new TaskRequest(), null, new ScoreHolder(), tasks)));
        return tasks;
    }

    @Test
    public void submittedTasksAreCountedUpToTheDailyLimit() throws Exception {
        CoinTask task = tasks().get(0).coinTasks.get(0);
        assertEquals(1, task.completed);
        ArrayList<CoinTask> report = new ArrayList<>();
        report.add(task);
        ScoreHolder score = new ScoreHolder();
        for (int i = 0; i < 5; i++) {
            assertEquals(0, (int) offMain(() -> api.submitTasks(new TaskRequest(), report, score, new ArrayList<TaskResult>())));
        }
        assertEquals(100, score.score);
        // type 1 allows 5 a day in the data file: now it is used up and a further report counts nothing
        assertEquals(0, tasks().get(0).coinTasks.get(0).completed);
        ArrayList<TaskResult> results = new ArrayList<>();
        offMain(() -> api.submitTasks(new TaskRequest(), report, score, results));
        assertEquals(0, results.size());
        assertEquals(100, score.score);
    }
}
