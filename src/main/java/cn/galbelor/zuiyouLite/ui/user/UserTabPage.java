/*
 * Abstract tab page, built on HeadScrollHelper, that UserPagerAdapter can point at another member
 * id and reload.
 */
package cn.galbelor.zuiyouLite.ui.user;

import cn.galbelor.zuiyouLite.widget.headscroll.HeadScrollHelper;

/**
 * 用户页 Tab 页通用抽象类
 */
public abstract class UserTabPage extends HeadScrollHelper {

    public abstract void setMemberId(long id);

    public abstract void refresh();
}
