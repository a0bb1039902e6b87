/*
 * Generic response wrapper; isSuccess and isUnauthorized compare code with 200 and 401, so any
 * other code counts as neither.
 */
package ps.rio.privacysafe.bean;

/**
 * 服务器返回的外壳：code、msg 和数据
 */
public class BaseModel<T> {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_UNAUTHORIZED = 401;

    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    /**
     * 未登录或 token 已失效
     */
    public boolean isUnauthorized() {
        return code == CODE_UNAUTHORIZED;
    }

    public T getData() {
        return data;
    }
}
