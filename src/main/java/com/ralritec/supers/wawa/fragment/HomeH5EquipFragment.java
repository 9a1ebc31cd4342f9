/*
 * Shows the parcelable "list" argument in a two-column grid, revealing it REQUEST_COUNT items at a
 * time from data already held. initData shows the first batch, and reaching the bottom sets the
 * footer to Loading and calls requestData. requestData waits 500 ms on a worker thread and sends
 * -1 or -3 to mHandler depending on network availability. On -1 the next slice of gridViewList is
 * appended; on -3 the footer shows a network error, and tapping it retries. Loading stops once
 * mCurrentCounter reaches TOTAL_COUNTER.
 */
package com.ralritec.supers.wawa.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.adapter.HomeH5EquipFragmentAdapter;
import com.ralritec.supers.wawa.infos.HomeH5EquipItem;
import com.ralritec.supers.wawa.recyutil.EndlessRecyclerOnScrollListener;
import com.ralritec.supers.wawa.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.ralritec.supers.wawa.recyutil.HeaderSpanSizeLookup;
import com.ralritec.supers.wawa.recyutil.LoadingFooter;
import com.ralritec.supers.wawa.recyutil.RecyclerViewStateUtils;
import com.ralritec.supers.wawa.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeH5EquipFragment extends BaseFragment {

    private RecyclerView rv_lists;
    private LinearLayout ll_loading;
    private List<HomeH5EquipItem> gridViewList;
    private HomeH5EquipFragmentAdapter gv_adapter;

    /**
     * Batch size for both the first display and each later page.
     */
    private int REQUEST_COUNT = 20;       // 每次加载REQUEST_COUNT个
    /**
     * Set once in initData to the size of the argument list.
     */
    private int TOTAL_COUNTER = 0;    // 数据总数
    private int mCurrentCounter = 0;    // 当前共加载了多少数据

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_homevideo);

        // The fragment needs arguments, because getArguments is used outside the try; a missing
        // "list" key leaves gridViewList null, and initData is skipped.
        gridViewList = getArguments().getParcelableArrayList("list");

        initView();
        try {
            if (gridViewList != null)
                initData(gridViewList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        rv_lists = (RecyclerView) findViewById(R.id.homevideofragment_rv_lists);
        ll_loading = (LinearLayout) findViewById(R.id.homevideofragment_ll_loading);

    }

    private void initData(List<HomeH5EquipItem> equipItems) {

        try {
            TOTAL_COUNTER = equipItems.size();
            if (equipItems.size() > 0) {
                ll_loading.setVisibility(View.GONE);
                // Example: with 15 items all 15 are shown and mCurrentCounter is 15; with 45 items
                // only indexes 0 to 19 are shown and mCurrentCounter is 20.
                if (TOTAL_COUNTER <= REQUEST_COUNT) {
                    mCurrentCounter = equipItems.size();
                    gv_adapter = new HomeH5EquipFragmentAdapter(getContext());
                    // The cast holds because getParcelableArrayList returns an ArrayList.
                    gv_adapter.addItems((ArrayList<HomeH5EquipItem>) equipItems);
                } else {
                    //最开始默认加载REQUEST_COUNT个
                    mCurrentCounter = REQUEST_COUNT;
                    List<HomeH5EquipItem> list_firstDatas = new ArrayList<>();
                    for (int i = 0; i < REQUEST_COUNT; i++) {
                        list_firstDatas.add(equipItems.get(i));
                    }
                    gv_adapter = new HomeH5EquipFragmentAdapter(getContext());
                    gv_adapter.addItems((ArrayList<HomeH5EquipItem>) list_firstDatas);
                }
            } else {
                ll_loading.setVisibility(View.VISIBLE);
                UIUtils.showToast("获取娃娃列表失败", getActivity());
            }


            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(gv_adapter);
            rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv_lists.getAdapter(), manager.getSpanCount()));
            rv_lists.setLayoutManager(manager);

            // init DefaultItemAnimator
            rv_lists.setItemAnimator(new DefaultItemAnimator());
            // Paging only starts once initData has run, because the scroll listener is attached
            // here.
            rv_lists.addOnScrollListener(mOnScrollListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * 滚动到底部时加载下一页
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv_lists);
            // A load is already in progress, so repeated bottom-of-list events while Loading do
            // not start a second one.
            if (state == LoadingFooter.State.Loading) {
                Log.d("FoodRecy", "the state is Loading, just wait..");
                return;
            }

            // Items remain, so the next batch is loaded; otherwise the footer goes back to Normal
            // and nothing more is requested.
            if (mCurrentCounter < TOTAL_COUNTER) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_lists, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                requestData();
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_lists, REQUEST_COUNT, LoadingFooter.State.Normal, null);
            }


        }
    };

    private void requestData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The pause before the network check is what keeps the Loading footer visible;
                    // no data is fetched on this thread.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (UIUtils.isNetworkAvailable(getActivity())) {
                    // The result goes through mHandler so that adapter changes happen on the
                    // handler's thread, not on this worker.
                    mHandler.sendEmptyMessage(-1);
                } else {
                    mHandler.sendEmptyMessage(-3);
                }
            }
        }.start();

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    // The inner adapter's count is the number of items already shown, so it serves
                    // as the start index into gridViewList.
                    int currentSize = gv_adapter.getItemCount();
                    ArrayList<HomeH5EquipItem> newList = new ArrayList();
                    for (int i = 0; i < REQUEST_COUNT; i++) {

                        // Checked before each get so that the index never passes the end. Example:
                        // with 45 items and currentSize 40, indexes 40 to 44 are added, then the
                        // loop breaks because 5 + 40 >= 45.
                        if (newList.size() + currentSize >= TOTAL_COUNTER) {
                            break;
                        }
                        HomeH5EquipItem equipItem = gridViewList.get(currentSize + i);
                        newList.add(equipItem);
                    }

                    addItems(newList);

                    // Resetting to Normal lets the scroll listener trigger the next batch.
                    RecyclerViewStateUtils.setFooterViewState(rv_lists, LoadingFooter.State.Normal);
                    break;
                case -3:
                    // The error footer carries mFooterClick so the user can retry the same batch.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_lists, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                    break;
            }
        }
    };

    private void addItems(ArrayList<HomeH5EquipItem> list) {
        gv_adapter.addItems(list);
        // Keeps mCurrentCounter equal to the number of items shown, which is what onLoadNextPage
        // compares with TOTAL_COUNTER.
        mCurrentCounter += list.size();
    }

    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sets the footer to Loading before retrying, so scroll events during the retry return
            // early.
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rv_lists, REQUEST_COUNT, LoadingFooter.State.Loading, null);
            requestData();
        }
    };

}
