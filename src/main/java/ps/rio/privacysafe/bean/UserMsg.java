package ps.rio.privacysafe.bean;

/**
 * 用户信息已更新
 */
public class UserMsg {
}
