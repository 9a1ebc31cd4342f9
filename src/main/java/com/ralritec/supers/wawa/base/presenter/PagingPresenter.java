/*
 * Drives paged list loading on top of BasePresenter. refreshData resets to page 1, and loadData
 * asks the subclass for a request map, adds page_no and page_size, and passes it with a subscriber
 * to postRequest. Page 1 results go to handleFirstResult and later pages to handleMoreResult, and
 * each result then advances pageNo. loadCompleted runs on completion or on error, and every
 * callback does nothing when the view is detached.
 */
package com.ralritec.supers.wawa.base.presenter;

import com.ralritec.supers.wawa.network.HttpResultCallback;
import com.ralritec.supers.wawa.network.MySubcriber;
import com.ralritec.supers.wawa.utils.T;

import java.util.List;
import java.util.Map;

/**
 * 分页
 */

public abstract class PagingPresenter<P> extends BasePresenter<P> {

    /**
     * The page the next loadData call requests. It starts at 1 and rises only after a result is
     * delivered to an attached view.
     */
    protected int pageNo = 1;
    protected int pageSize = 10;

    /**
     * 刷新数据
     */
    public void refreshData() {
        pageNo = 1;
        loadData();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        Map<String, String> req = createRequest();
        // Both values are sent as decimal strings; pageSize stays 10 unless a subclass changes it.
        req.put("page_no", "" + pageNo);
        req.put("page_size", "" + pageSize);

        postRequest(req, new MySubcriber(new HttpResultCallback<List>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                if (isAttached()) {
                    loadCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isAttached()) {
                    loadCompleted();
                }
            }

            @Override
            public void onNext(List data) {
                if (isAttached()) {
                    // Example: after refreshData, page 1 goes to handleFirstResult and pageNo
                    // becomes 2, so the next loadData asks for page 2 and its data goes to
                    // handleMoreResult.
                    if (pageNo != 1) {

                        // An empty later page shows a "no more data" toast but is still passed on,
                        // and pageNo still advances.
                        if (data.size() == 0) {
                            T.showShort("已无更多数据");
                        }

                        handleMoreResult(data);

                    } else {
                        if (data.size() == 0) {
                            handleFirstResult(data);
                        } else {
                            handleFirstResult(data);
                        }
                    }
                    // When the view is detached this line is skipped, so the same page is
                    // requested again next time.
                    pageNo++;

                }
            }
        }, req));
    }

    /**
     * 创建请求对象
     *
     * @return
     */
    protected abstract Map<String, String> createRequest();

    /**
     * 第一页分页返回数据
     *
     * @param data
     */
    protected abstract void handleFirstResult(List data);

    /**
     * 更多返回数据
     *
     * @param data
     */
    protected abstract void handleMoreResult(List data);

    /**
     * 上一步请求完成
     */
    protected abstract void loadCompleted();

    /**
     * 从网络获取数据
     *
     * @param request
     * @param subscriber
     */
    protected abstract void postRequest(Map<String, String> request, MySubcriber subscriber);

}
