package ps.rio.privacysafe.bean;

/**
 * 打开会员页
 */
public class VipMsg {
}
