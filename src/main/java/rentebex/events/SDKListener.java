/*
 * Plugin call result: a JSON payload on success, else an error code and message.
 */
package rentebex.events;

import org.json.JSONObject;

/**
 * 插件调用结果回调
 */
public interface SDKListener {
    void onSuccess(JSONObject bundle);

    void onError(int errorCode, String errorMessage);
}
