/*
 * Hands out a TaskApi client that talks to the coin-task service through blocking POST requests on
 * the shared Volley queue. getTasks and submitTasks both go through call, which adds the package
 * name, channel and task list to the base params and waits for the answer. Both return -1 when no
 * answer came, 1 when result.status is not 1, and 0 after filling the caller's lists and score.
 */
package app.coin.remote.proto;

import com.android.volley.toolbox.RequestFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import common.net.BaseCache;
import common.net.JsonObjectRequest;

/**
 * Makes the clients of the server's coin-task service.
 */
public class ApiFactory {

    public static <T> T create(Class<T> api) {
        // Only TaskApi has a client; any other interface throws IllegalArgumentException.
        if (api == TaskApi.class) {
            return api.cast(new TaskClient());
        }
        throw new IllegalArgumentException("no client for " + api);
    }

    static class TaskClient extends BaseCache implements TaskApi {

        @Override
        public String getServiceName() {
            return "coin-task";
        }

        @Override
        public int getTasks(TaskRequest request, ArrayList<Integer> taskTypes, ScoreHolder score, ArrayList<CoinTaskType> tasks) {
            JSONObject data = call("/tasks", request, null);
            if (data == null) {
                return -1;
            }
            if (data.optJSONObject("result").optInt("status") != 1) {
                return 1;
            }
            // For example,
            // {"result":{"status":1},"data":{"score":120,"tasks":[{"type":2,"coinTasks":[{"type":5,"completed":1}]}]}}
            // adds one CoinTaskType of type 2 with one task and sets score to 120. Types are
            // appended, so only an empty list holds just this answer.
            JSONArray types = data.optJSONObject("data").optJSONArray("tasks");
            for (int i = 0; types != null && i < types.length(); i++) {
                JSONObject typeJson = types.optJSONObject(i);
                CoinTaskType type = new CoinTaskType();
                type.type = typeJson.optInt("type");
                JSONArray items = typeJson.optJSONArray("coinTasks");
                for (int j = 0; items != null && j < items.length(); j++) {
                    CoinTask task = new CoinTask();
                    task.type = items.optJSONObject(j).optInt("type");
                    task.completed = items.optJSONObject(j).optInt("completed");
                    type.coinTasks.add(task);
                }
                tasks.add(type);
            }
            // A missing score reads as 0.
            score.score = data.optJSONObject("data").optInt("score");
            return 0;
        }

        @Override
        public int submitTasks(TaskRequest request, ArrayList<CoinTask> tasks, ScoreHolder score, ArrayList<TaskResult> results) {
            JSONArray list = new JSONArray();
            try {
                for (CoinTask task : tasks) {
                    // Each task is sent as its type and completed count.
                    list.put(new JSONObject().put("type", task.type).put("completed", task.completed));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject data = call("/submit", request, list);
            if (data == null) {
                return -1;
            }
            if (data.optJSONObject("result").optInt("status") != 1) {
                return 1;
            }
            JSONArray counted = data.optJSONObject("data").optJSONArray("results");
            // Each counted result gives the coins earned for one task type, appended to the
            // caller's list.
            for (int i = 0; counted != null && i < counted.length(); i++) {
                TaskResult result = new TaskResult();
                result.type = counted.optJSONObject(i).optInt("type");
                result.coin = counted.optJSONObject(i).optInt("coin");
                results.add(result);
            }
            score.score = data.optJSONObject("data").optInt("score");
            return 0;
        }

        /** Posts and waits for the answer; null when none came. */
        private JSONObject call(String path, TaskRequest request, JSONArray tasks) {
            JSONObject data = getBaseParams();
            try {
                data.put("packageName", request.packageName);
                data.put("channel", request.channel);
                // getTasks passes null here, and JSONObject.put with a null value removes the key,
                // so that request has no tasks field.
                data.put("tasks", tasks);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            requestQueue.add(new JsonObjectRequest(getUrl(path), wrapParams(data), future, future));
            try {
                // Blocks the calling thread for up to 15 seconds; a timeout, an interruption or a
                // request error all give null.
                return future.get(15, TimeUnit.SECONDS);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
