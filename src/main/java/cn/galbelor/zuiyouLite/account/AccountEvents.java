/*
 * Groups account event interfaces; TokenChangeListener is a no-argument hook for token changes.
 */
package cn.galbelor.zuiyouLite.account;

public interface AccountEvents {
    public interface TokenChangeListener {
        public void onTokenChanged();
    }
}
