package ps.rio.privacysafe.bean;

/**
 * 退出登录、注销账号的返回
 */
public class LogoutBean extends BaseModel<Object> {
}
