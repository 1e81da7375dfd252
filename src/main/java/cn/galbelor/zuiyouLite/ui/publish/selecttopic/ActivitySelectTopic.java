/*
 * Screen where the user picks a topic, either by browsing a category and its topics or by typing a
 * search keyword, and returns it to the activity that started it for a result. onCreate binds the
 * views, wires the category list, topic list and paging, asks SelectTopicModel for categories, and
 * sets up search last. Each load goes through the view model with a callback that updates an
 * adapter, the load-more footer and the empty views. The search panel sits over the browse lists
 * and is visible only while the edit text holds text.
 */
package cn.galbelor.zuiyouLite.ui.publish.selecttopic;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.TopicInfoBean;
import cn.galbelor.zuiyouLite.json.topic.TypeTopicList;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.follow.search.topic.SearchTopicAdapter;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.OnPressListener;
import cn.galbelor.zuiyouLite.ui.postdetail.weight.TouchListenerLayout;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

/**
 * @Description 话题选择页面
 */
public class ActivitySelectTopic extends BaseActivity {

    /**
     * Browse-mode views. ButterKnife binds them in onCreate and unbind sets them back to null in
     * onDestroy, which is why the callbacks check them for null before use.
     */
    @BindView(R.id.select_topic_listener_layout)
    TouchListenerLayout selectListenerLayout;

    @BindView(R.id.select_topic_refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.select_topic_name_list)
    RecyclerView nameList;

    @BindView(R.id.select_topic_type_list)
    RecyclerView typeList;

    @BindView(R.id.topic_list_empty_view)
    CustomEmptyView emptyViewTopic;

//    搜索

    @BindView(R.id.search_topic_listener_layout)
    TouchListenerLayout searchListenerLayout;

    /**
     * Search panel container. Its visibility follows whether the edit text is empty.
     */
    @BindView(R.id.select_topic_search_layout)
    View searchLayout;

    @BindView(R.id.select_topic_search_refresh)
    SmartRefreshLayout searchRefresh;

    @BindView(R.id.select_topic_search_recycler)
    RecyclerView searchTopicList;

    @BindView(R.id.select_topic_search_loading)
    CustomLoadingView searchLoading;

    @BindView(R.id.select_topic_search_empty)
    CustomEmptyView searchEmpty;

    @BindView(R.id.select_topic_empty_view)
    CustomEmptyView emptyViewMain;

    @BindView(R.id.select_topic_edit_text)
    EditText editText;

    @BindView(R.id.select_topic_edit_cancel)
    View editCancel;

    @BindView(R.id.select_topic_cancel)
    View cancelView;

    /**
     * Adapters for the topics of the selected category, the category column and the search
     * results.
     */
    private TopicListAdapter nameAdapter;
    private TopicTypeAdapter typeAdapter;
    private SearchTopicAdapter searchAdapter;

    /**
     * Obtained through ViewModelProviders for this activity, so the same instance is kept across
     * configuration changes.
     */
    private SelectTopicModel viewModel;
    private Unbinder unbinder;

    /**
     * Starts the screen with startActivityForResult. The caller receives name and id under
     * key_topic_name and key_topic_id with RESULT_OK, or RESULT_CANCELED if the screen finishes
     * without a pick.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivitySelectTopic.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_topic);
        // Binding must happen before the init methods because each of them touches bound views.
        unbinder = ButterKnife.bind(this);

        initTypeList();
        initNameList();
        initRefresh();
        // Runs after both adapters exist, because its category callback writes into them.
        initViewModel();
        initSearch();
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the bound fields, so callbacks that arrive later find them null and skip
        // their view updates.
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Category column. Choosing a category reloads the topic column for that category's mcid.
     */
    private void initTypeList() {
        typeList.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new TopicTypeAdapter(this);
        typeList.setAdapter(typeAdapter);
        // Keeps up to 16 spare views of type 0 for reuse while scrolling.
        typeList.getRecycledViewPool().setMaxRecycledViews(0, 16);
        typeList.setItemAnimator(null);

        typeAdapter.setOnCategorySelectedListener(new TopicTypeAdapter.CategorySelectedListener() {
            @Override
            public void onCategorySelected(TypeTopicList.Category category) {
                loadTopicsByCategory(category.mcid);
            }
        });
    }

    /**
     * Topic column. A tap returns the topic's name and id to the caller and closes the screen.
     */
    private void initNameList() {
        nameList.setLayoutManager(new LinearLayoutManager(this));
        nameAdapter = new TopicListAdapter(this);
        nameList.setAdapter(nameAdapter);
        nameList.getRecycledViewPool().setMaxRecycledViews(0, 12);
        nameList.setItemAnimator(null);

        nameAdapter.setOnTopicClickListener(new TopicListAdapter.TopicClickListener() {
            @Override
            public void onTopicSelected(String topicName, long topicId) {
                Intent intent = new Intent();
                intent.putExtra("key_topic_name", topicName);
                intent.putExtra("key_topic_id", topicId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Pull-to-refresh is off. Only the footer's load-more fetches the next page of the current
     * category, and it is started by dragging, not automatically at the end of the list.
     */
    private void initRefresh() {
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreTopics();
            }
        });
        // Limits how far the footer can be dragged, relative to its own height.
        refreshLayout.setFooterMaxDragRate(1.0F);

        // Pressing anywhere on the browse area hides the soft keyboard.
        selectListenerLayout.setOnPressListener(new OnPressListener() {
            @Override
            public void onPress() {
                super.onPress();
                KeyboardUtil.hideSoftInput(ActivitySelectTopic.this);
            }
        });
    }

    /**
     * First load: the categories, plus the topics of the category the model marks as selectedMcid.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(SelectTopicModel.class);
        viewModel.loadCategories(new SelectTopicModel.CategoryCallback() {
            @Override
            public void onLoaded(List<TypeTopicList.Category> categories, List<TopicInfoBean> topics, long selectedMcid, boolean hasMore) {
                // 更新话题列表
                if (nameAdapter != null) {
                    // The second argument is true for this load and for category switches, and
                    // false in loadMoreTopics when a further page arrives.
                    nameAdapter.updateTopics(topics, true);
                }

                if (null != emptyViewMain) {
                    emptyViewMain.hide();
                }

                // 更新分类
                if (typeAdapter != null) {
                    // Passes selectedMcid to the category adapter. loadMoreTopics later pages
                    // through whatever mcid getSelectedMcid reports.
                    typeAdapter.setCategories(categories, selectedMcid);
                }

                // If there are categories but no topics, the main empty view stays hidden, the
                // topic-area empty view shows, and paging is switched off.
                if (topics == null || topics.isEmpty()) {
                    if (emptyViewTopic != null) {
                        emptyViewTopic.updateEmptyState();
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setEnableLoadMore(false);
                    }
                    return;
                }

                // Paging follows the model's hasMore flag for this first page.
                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(hasMore);
                }

                if (emptyViewTopic != null) {
                    emptyViewTopic.hide();
                }
            }

            @Override
            public void onEmpty() {
                if (null != emptyViewMain) {
                    emptyViewMain.updateEmptyState();
                }
            }
        });
    }

    /**
     * Reloads the topic column for a newly chosen category. The empty branch shows the topic empty
     * view and leaves the list and load-more setting unchanged.
     */
    private void loadTopicsByCategory(long mcid) {
        // 切换分类
        viewModel.loadTopics(mcid, new SelectTopicModel.TopicCallback() {
            @Override
            public void onLoaded(List<TopicInfoBean> topics, boolean hasMore) {
                if (nameAdapter != null) {
                    nameAdapter.updateTopics(topics, true);
                }
                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(hasMore);
                }
                if (emptyViewTopic != null) {
                    emptyViewTopic.hide();
                }
            }

            @Override
            public void onEmpty() {
                if (emptyViewTopic != null) {
                    emptyViewTopic.updateEmptyState();
                }
            }
        });
    }

    /**
     * Fetches the next page for the category currently selected in typeAdapter.
     */
    private void loadMoreTopics() {
        viewModel.loadMoreTopics(typeAdapter.getSelectedMcid(), new SelectTopicModel.TopicCallback() {
            @Override
            public void onLoaded(List<TopicInfoBean> topics, boolean hasMore) {
                if (nameAdapter != null) {
                    nameAdapter.updateTopics(topics, false);
                }
                if (refreshLayout != null) {
                    // An empty page switches the footer to its no-more-data state. Otherwise the
                    // footer closes and load-more stays enabled only if hasMore is true.
                    if (topics.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setEnableLoadMore(hasMore);
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onEmpty() {
                // Closes the footer so it does not remain in its loading state.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * The watcher searches on every text change, so each typed or deleted character issues a new
     * searchTopics request.
     */
    private void initSearch() {
        //搜索输入框
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty keyword hides the panel and the clear button without searching. Any
                // other text shows both and searches for it.
                String keyword = editText.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    searchLayout.setVisibility(View.GONE);
                    editCancel.setVisibility(View.GONE);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    editCancel.setVisibility(View.VISIBLE);
                    searchTopics(keyword);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });

        //初始化搜索结果的下拉刷新
        searchRefresh.setEnableAutoLoadMore(false);
        // Same paging setup as the browse list: no pull-to-refresh, and load-more only when the
        // footer is dragged.
        searchRefresh.setEnableRefresh(false);
        searchRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreSearchResults();
            }
        });
        searchRefresh.setFooterMaxDragRate(1.0F);

        //初始化搜索结果列表
        searchAdapter = new SearchTopicAdapter(this);
        // Same result contract as the browse list: name and id under key_topic_name and
        // key_topic_id, then finish.
        searchAdapter.setOnTopicClickListener(new SearchTopicAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(TopicInfoBean bean) {
                Intent intent = new Intent();
                intent.putExtra("key_topic_name", bean.topicName);
                intent.putExtra("key_topic_id", bean.topicID);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onClearClick() {
            }
        });
        searchTopicList.setLayoutManager(new LinearLayoutManager(this));
        searchTopicList.setAdapter(searchAdapter);
        // Spare pool of 16 type-0 views, the same as for the category column.
        searchTopicList.getRecycledViewPool().setMaxRecycledViews(0, 16);
        searchTopicList.setItemAnimator(null);

        //初始化Layout，与搜索有关的Layout
        searchEmpty.showWithBackground("哎呦，什么都没有找到", R.mipmap.image_empty_placeholder_5, 0xfff8f8fb);
        searchLoading.setBackgroundColor(0xfff8f8fb);
        searchListenerLayout.setOnPressListener(new OnPressListener() {
            @Override
            public void onPress() {
                super.onPress();
                KeyboardUtil.hideSoftInput(ActivitySelectTopic.this);
            }
        });

        //清除editText内容的按钮
        editCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which hides the search panel and this
                // button.
                editText.setText("");
            }
        });
    }

    /**
     * Shows the loading view until the callback arrives, and both outcomes hide it again. A result
     * hides the not-found view and sets paging from hasMore. No result shows the not-found view.
     */
    private void searchTopics(String keyword) {
        searchLoading.show(this);
        viewModel.searchTopics(keyword, new SelectTopicModel.SearchCallback() {
            @Override
            public void onLoaded(List<TopicInfoBean> topics, boolean hasMore) {
                if (searchAdapter != null) {
                    searchAdapter.replaceItems(topics, false);
                }
                if (searchRefresh != null) {
                    searchRefresh.setEnableLoadMore(hasMore);
                }
                if (searchEmpty != null) {
                    searchEmpty.hide();
                }
                if (searchLoading != null) {
                    searchLoading.hide(ActivitySelectTopic.this);
                }
            }

            @Override
            public void onEmpty() {
                if (searchLoading != null) {
                    searchLoading.hide(ActivitySelectTopic.this);
                }
                if (searchEmpty != null) {
                    searchEmpty.updateEmptyState();
                }
            }
        });
    }

    /**
     * No keyword is passed here, so the view model decides which search is continued.
     */
    private void loadMoreSearchResults() {
        viewModel.loadMoreSearchResults(new SelectTopicModel.SearchCallback() {
            @Override
            public void onLoaded(List<TopicInfoBean> topics, boolean hasMore) {
                if (searchAdapter != null) {
                    searchAdapter.appendItems(topics);
                }
                if (searchRefresh != null) {
                    // The footer stays open for more only when this page had items and hasMore is
                    // true. Otherwise it switches to no-more-data.
                    if (!topics.isEmpty() && hasMore) {
                        searchRefresh.finishLoadMore();
                    } else {
                        searchRefresh.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onEmpty() {
                if (searchRefresh != null) {
                    searchRefresh.finishLoadMore();
                }
            }
        });
    }
}
