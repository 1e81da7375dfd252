/*
 * A bare activity that shows FragmentHome on its own, so the feed tests can run the home tab
 * without the rest of the main screen.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.galbelor.zuiyouLite.ui.home.FragmentHome;

/** Hosts the home tab as MainActivity does, without the other tabs. */
public class FeedHostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the AppCompat window features see a no-action-bar AppCompat
        // theme.
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        // Any layout will do; the fragment is added to android.R.id.content, the window's content
        // frame.
        setContentView(android.R.layout.list_content);
        // commitNow instead of commit, so the home fragment and its pages exist when setup()
        // returns.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentHome()).commitNow();
    }
}
