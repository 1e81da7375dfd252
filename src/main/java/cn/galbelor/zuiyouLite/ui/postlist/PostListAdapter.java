/*
 * Holds the post list shown in a RecyclerView and turns each post into a view holder.
 * getItemViewType reads the post's local type, and onCreateViewHolder hands it to HolderCreator
 * together with the subclass's getFromType. onBindViewHolder then binds the post at that position.
 * The insert, append, add and remove methods change the shared posts list and send the matching
 * change notification so the view stays in step.
 */
package cn.galbelor.zuiyouLite.ui.postlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.data.PostVisitable;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BaseViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.HolderCreator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class PostListAdapter extends RecyclerView.Adapter {

    protected Activity activity;

    /**
     * The mutators recreate the list if it is ever null, and getItemCount treats null as empty.
     */
    protected List<PostVisitable> posts;

    public PostListAdapter(Activity activity) {
        this.activity = activity;
        posts = new LinkedList<>();
    }

    /**
     * 创建Holder,重点
     *
     * @param parent   parent
     * @param viewType viewType
     * @return holder
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is the value from getItemViewType, so the holder's layout follows the post's
        // local type.
        return HolderCreator.createHolder(activity, parent, viewType, getFromType());
    }

    /**
     * 绑定Holder
     *
     * @param holder   holder
     * @param position position
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(posts.get(position));
    }

    /**
     * 获取当前postlist来源
     *
     * @return 来源
     */
    abstract public HolderCreator.PostFromType getFromType();

    @Override
    public int getItemViewType(int position) {
        return posts.get(position).localPostType();
    }

    /**
     * 在适配器前面插入一组数据
     *
     * @param data data
     */
    public void insertPosts(List<PostVisitable> data, boolean clear) {
        // Null or empty data is ignored entirely, so clear=true with an empty list keeps the old
        // posts.
        if (null != data && !data.isEmpty()) {
            if (posts == null) {
                posts = new LinkedList<>();
            }

            if (clear) {
                posts.clear();
            }
            posts.addAll(0, data);
            notifyDataSetChanged();
        }
    }

    /**
     * 在适配器的末尾插入一组数据
     *
     * @param data data
     */
    public void appendPosts(List<PostVisitable> data) {
        if (null != data && !data.isEmpty()) {
            if (posts == null) {
                posts = new LinkedList<>();
            }
            int fromIndex = posts.size();

            // Drops incoming posts already in the list, compared with equals. Two equal posts that
            // are both new are both kept. Example: with 10 posts shown and 5 arriving, of which 2
            // are already shown, 3 are added and positions 10 to 12 are reported inserted.
            List<PostVisitable> uniqueData = new ArrayList<>();
            for (PostVisitable postVisitable : data) {
                if (!posts.contains(postVisitable)) {
                    uniqueData.add(postVisitable);
                }
            }
            posts.addAll(uniqueData);
            notifyItemRangeInserted(fromIndex, uniqueData.size());
        }
    }

    /**
     * 添加一条数据
     *
     * @param fromHead true:插入到第一条 false:插入到最后一条
     */
    public void addPost(PostVisitable postDataBean, boolean fromHead) {
        if (null != postDataBean) {
            if (posts == null) {
                posts = new LinkedList<>();
            }
            if (fromHead) {
                posts.add(0, postDataBean);
                notifyItemInserted(0);
            } else {
                posts.add(postDataBean);
                notifyItemInserted(posts.size() - 1);
            }
        }
    }

    /**
     * 按id移除帖子，返回剩余数量
     */
    public int removePostsById(long id) {
        int idx;
        if (posts != null && !posts.isEmpty()) {
            for (idx = 0; idx < posts.size(); idx++) {
                if (posts.get(idx).getId() == id) {
                    posts.remove(idx);
                    notifyItemRemoved(idx);
                    // Stepping back re-checks the element that shifted into this index. Example:
                    // removing id 5 from ids 5,7,5 removes index 0, checks 7 at index 0, then
                    // removes the 5 now at index 1 and returns 1.
                    idx--;
                }
            }
            idx = posts.size();
        } else {
            idx = 0;
        }
        return idx;
    }

    /**
     * 获取数据
     *
     * @return data
     */
    public List<PostVisitable> getPosts() {
        return posts;
    }

    public PostVisitable getPost(final int position) {
        // Out-of-range or negative positions give null instead of throwing.
        if (posts != null && position < posts.size() && position >= 0) {
            return posts.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return posts == null ? 0 : posts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
