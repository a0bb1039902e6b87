package ps.rio.privacysafe.bean;

/**
 * 已退出登录
 */
public class LogoutMsg {
}
