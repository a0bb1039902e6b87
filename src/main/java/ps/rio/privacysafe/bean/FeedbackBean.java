package ps.rio.privacysafe.bean;

/**
 * 意见反馈的返回
 */
public class FeedbackBean extends BaseModel<Object> {
}
