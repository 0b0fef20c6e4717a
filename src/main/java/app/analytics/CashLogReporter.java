/*
 * Sends analytics log records through Volley to the URL that the inherited getUrl returns for
 * "/log". getInstance lazily creates one shared reporter. logEvent and logDetailedEvent build a
 * JSON body from their arguments, sending an empty string for each null optional field. logJson
 * parses a caller-built string and sends it as is. Every method stores its request in lastRequest
 * and adds it to the inherited requestQueue. Responses and errors are only written to DebugLog.
 * getServiceName overrides BaseCache to return "cash-statistics".
 */
package app.analytics;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.net.BaseCache;
import common.net.JsonObjectRequest;
import base.util.net.NetworkUtils;
import logging.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志上报
 *
 */
public class CashLogReporter extends BaseCache {

    /**
     * 单例
     */
    public static volatile CashLogReporter instance;

    /**
     * 最新请求对象
     */
    public JsonObjectRequest lastRequest;

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static CashLogReporter getInstance() {
        // The first null check skips locking once the instance exists. The second check, inside
        // the class lock, stops two threads that both saw null from each creating a reporter.
        // volatile makes the fully built object visible to other threads.
        if (instance == null) {
            synchronized (CashLogReporter.class) {
                if (instance == null) {
                    instance = new CashLogReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报日志
     *
     * @param logType     日志类型:click/view/state
     * @param page        页面名称
     * @param ckModules   模块相关
     * @param position    位置
     * @param taskCode    任务code
     * @param bonusId     奖励ID
     * @param spaceId     广告位ID
     * @param adId        广告ID
     * @param adType      广告类型
     * @param contentId   内容ID
     */
    public void logEvent(String logType,String page,String ckModules,String position,
                         String taskCode,String bonusId,String spaceId,String adId,String adType,String contentId){
        String url = getUrl("/log");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("request_id", NetworkUtils.createRequestId());
            jsonObject.put("log_type",logType);
            jsonObject.put("page",page);
            // logType, page and ckModules are put as given. JSONObject.put with a null value
            // removes the key, so a null here drops the field instead of sending "".
            jsonObject.put("ck_module", ckModules);
            // Optional fields fall back to "". For example, a null position still sends
            // "position":"" so the key is always present.
            jsonObject.put("position",position==null?"":position);
            jsonObject.put("task_code",taskCode==null?"":taskCode);
            jsonObject.put("bonus_item_id",bonusId==null?"":bonusId);
            jsonObject.put("space_id",spaceId==null?"":spaceId);
            jsonObject.put("ad_id",adId==null?"":adId);
            jsonObject.put("ad_type",adType==null?"":adType);
            jsonObject.put("content_id",contentId==null?"":contentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every call replaces lastRequest, so it refers only to the most recent request built, not
        // one per call.
        lastRequest = new JsonObjectRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                DebugLog.log(response.toString());
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.logError(error);
            }
        });
        // Queuing returns at once. The listeners run later, when Volley delivers the response or
        // error.
        requestQueue.add(lastRequest);
    }

    public void logJson(String json){
        String url = getUrl("/log");
        JSONObject jsonObject=null;
        try {
            // If json is not valid JSON object text, the exception is printed, jsonObject stays
            // null, and the request is still created and queued with that null body.
            jsonObject=new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lastRequest = new JsonObjectRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                DebugLog.log(response.toString());
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.logError(error);
            }
        });
        requestQueue.add(lastRequest);
    }

    /**
     * Builds the same body as logEvent, then adds five more keys, param0 to param4. Each of them
     * is sent as "" when null.
     */
    public void logDetailedEvent(String logType,String page,String ckModules,String position,
                                 String taskCode,String bonusId,String spaceId,String adId,String adType,String contentId,String param0,String param1,String param2,String param3,String param4){
        String url = getUrl("/log");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("request_id", NetworkUtils.createRequestId());
            jsonObject.put("log_type",logType);
            jsonObject.put("page",page);
            jsonObject.put("ck_module", ckModules);
            jsonObject.put("position",position==null?"":position);
            jsonObject.put("task_code",taskCode==null?"":taskCode);
            jsonObject.put("bonus_item_id",bonusId==null?"":bonusId);
            jsonObject.put("space_id",spaceId==null?"":spaceId);
            jsonObject.put("ad_id",adId==null?"":adId);
            jsonObject.put("ad_type",adType==null?"":adType);
            jsonObject.put("content_id",contentId==null?"":contentId);
            // Like the optional fields above, param0 through param4 each get a null-to-""
            // fallback, so all five keys are always sent.
            jsonObject.put("param0",param0==null?"":param0);
            jsonObject.put("param1",param1==null?"":param1);
            jsonObject.put("param2",param2==null?"":param2);
            jsonObject.put("param3",param3==null?"":param3);
            jsonObject.put("param4",param4==null?"":param4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lastRequest = new JsonObjectRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response){
                DebugLog.log(response.toString());
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.logError(error);
            }
        });
        // Replaces lastRequest and queues the request, the same as the other two methods.
        requestQueue.add(lastRequest);
    }

    @Override
    public String getServiceName() {
        // Overrides BaseCache.getServiceName. The same string is returned on every call.
        return "cash-statistics";
    }

}
