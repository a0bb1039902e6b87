/*
 * Wrapper for the plan list; list stays null until something assigns it.
 */
package ps.rio.privacysafe.bean;

import java.util.List;

/**
 * 会员套餐列表
 */
public class VipProductsBean {

    public List<VipBean> list;

    public List<VipBean> getList() {
        return list;
    }
}
