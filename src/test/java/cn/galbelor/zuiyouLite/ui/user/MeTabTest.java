package cn.galbelor.zuiyouLite.ui.user;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.galbelor.zuiyouLite.Await;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.server.StandInServer;
import cn.galbelor.zuiyouLite.ui.UiTests;
import cn.galbelor.zuiyouLite.widget.TBViewPager;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** The Me tab of a signed-in member: the header with the likes received, and the three tabs. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Selects a page and waits until the list with that id, inside the pager child at the same
     * index, holds exactly count items. Pages 0 and 2 share a list id, so the child index is what
     * tells them apart.
     */
    private static void shows(TBViewPager pager, int page, int id, int count) throws Exception {
        pager.setCurrentItem(page);
        RecyclerView list = pager.getChildAt(page).findViewById(id);
        Await.until(() -> list.getAdapter().getItemCount() == count);
    }

    @Test
    public void headerPostsCommentsAndLikedPosts() throws Exception {
        // Each test signs in a different phone number, so data seeded by one test is not counted
        // by another that shares the server.
        long me = UiTests.signIn(server, "13700000020");
        long tid = server.addTopic("猫");
        long other = server.addMember("Ann");
        long mine = server.addPost(me, tid, "mine 1", 0);
        server.addPost(me, tid, "mine 2", 0);
        // Two votes from two different members land on the same own post. The header should
        // therefore show 2 likes received.
        server.vote(other, mine, 1);
        server.vote(server.addMember("Cid"), mine, 1);
        long theirs = server.addPost(other, tid, "theirs", 0);
        // The member votes on and comments on someone else's post. This feeds the liked-posts page
        // and the comments page with one entry each.
        server.vote(me, theirs, 1);
        server.addComment(me, theirs, "nice");

        View tab = UiTests.host(new FragmentMe());
        View header = tab.findViewById(R.id.mine_header_view);
        // Waits for the name, which derives from the phone number, and the likes count "2" to show
        // together.
        Await.until(() -> UiTests.texts(header).containsAll(Arrays.asList("Me13700000020", "2")));
        TBViewPager pager = tab.findViewById(R.id.mine_viewpager);
        // Page 0 lists the member's own posts, which are the two seeded ones.
        shows(pager, 0, R.id.member_post_recycler_view, 2);
        // Page 1 lists the one comment, left on another member's post.
        shows(pager, 1, R.id.member_comment_list, 1);
        // Page 2 lists liked posts. Only the other member's post was voted on by this member.
        shows(pager, 2, R.id.member_post_recycler_view, 1);
    }

    @Test
    public void aCommentCacheThatCannotBeReadShowsTheEmptyText() throws Exception {
        UiTests.signIn(server, "13700000021");
        File cache = new File(AppServices.getPathManager().getDataCacheDir() + "my_comment_list.dat");
        // The cache is replaced with JSON that does not hold a comment list. The comment page is
        // expected to show its empty view rather than a list.
        FileUtils.writeStringToFile(cache, "{\"t\":\"x\"}", "UTF-8");

        TBViewPager pager = UiTests.host(new FragmentMe()).findViewById(R.id.mine_viewpager);
        pager.setCurrentItem(1);
        View empty = pager.getChildAt(1).findViewById(R.id.member_comment_empty_view);
        Await.until(() -> empty.getVisibility() == View.VISIBLE);
    }
}
