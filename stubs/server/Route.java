/*
 * Backend stand-in (a small working replacement of the shop's server): what serves one path, and
 * the two reply shapes the app reads.
 */
package server;

import com.alibaba.fastjson.JSONObject;

public interface Route {

    /** The reply to the request, computed from the state; called with the state locked. */
    JSONObject handle(Request req, ShopState state);

    /** {"code":200,"message":"success","data":data} */
    static JSONObject ok(Object data) {
        JSONObject reply = reply(200, "success");
        reply.put("data", data);
        return reply;
    }

    /** {"code":200,"message":"success","item":item}: the shape of the paths that answer under "item". */
    static JSONObject item(Object item) {
        JSONObject reply = reply(200, "success");
        reply.put("item", item);
        return reply;
    }

    /** {"code":code,"message":message}: an error, or a success that carries no data. */
    static JSONObject reply(int code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    /** Thrown by a route to answer an error (e.g. an unknown token); the server answers reply(code, message). */
    class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
