/*
 * Loads equip items and their tags from the server and shows them as tabbed pages: one page per
 * tag, plus a first page that holds every item. initData posts the request, parses the reply on
 * the main thread into list_equip and list_tags, and then calls initAdapter. initAdapter builds
 * one HomeH5EquipFragment per tag by looking up each tag's ids with getListEquipItem.
 * setRefreshData lets outside code replace both lists and rebuild the pages. list_tags and
 * list_fragment stay index for index so the adapter can pair each tab with its page.
 */
package com.ralritec.supers.wawa.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ralritec.supers.wawa.R;
import com.ralritec.supers.wawa.adapter.HomeH5FragmentAdapter;
import com.ralritec.supers.wawa.infos.HomeH5EquipItem;
import com.ralritec.supers.wawa.infos.HomeH5TagItem;
import com.ralritec.supers.wawa.utils.ConstantIUtil;
import com.ralritec.supers.wawa.utils.LogUtil;
import com.ralritec.supers.wawa.utils.OkhttpUtil;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.utils.T;
import com.ralritec.supers.wawa.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class HomeH5Fragment extends BaseFragment {

    private RefreshLayout refreshLayout;

    private TabLayout    tl_layout;
    private ViewPager    viewPager;
    private LinearLayout ll_loading;
    /**
     * Tag entries in server order; after initAdapter, index 0 holds the added 全部 entry, so indexes
     * line up with list_fragment.
     */
    private List<HomeH5TagItem>         list_tags;
    /**
     * Every equip item from the reply or the last refresh; it is the source for the first page and
     * for the id lookups in getListEquipItem.
     */
    private List<HomeH5EquipItem>        list_equip;
    /**
     * Pages handed to the adapter, one per entry of list_tags at the same index.
     */
    private List<BaseFragment>          list_fragment;
    private HomeH5FragmentAdapter       viewPagerAdapter;
    private String                      userToken;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_homeh5);
        // The lists must exist before initData runs, because its observer appends to list_equip
        // and list_tags as soon as a reply arrives.
        list_tags=new ArrayList<>();
        list_fragment=new ArrayList<>();
        list_equip=new ArrayList<>();
        initView();
        initData();
    }

    private void initView() {
        refreshLayout= (RefreshLayout) findViewById(R.id.homefragment_smartrefresh);
        tl_layout= (TabLayout) findViewById(R.id.homeh5fragment_tl_tab);
        viewPager= (ViewPager) findViewById(R.id.homeh5fragment_vp_viewpager);
        ll_loading= (LinearLayout) findViewById(R.id.homeh5fragment_ll_loading);
        // Stays visible until initAdapter builds pages or the request fails; setRefreshData reads
        // this visibility to decide whether to rebuild at once.
        ll_loading.setVisibility(View.VISIBLE);
    }

    private void initData(){

        // With no network only a toast is shown, no request is made and the loading view stays
        // visible.
        if(UIUtils.isNetworkAvailable(getActivity())){
            // Wraps the callback-based post in an Observable that emits the body once or an error.
            // observeOn moves the observer onto the main thread, where the toasts and view changes
            // run; false means an error is not held back behind queued values, and 100 is the size
            // of that queue.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params= T.commonJson(getActivity());
                    OkhttpUtil.post("https://game.server.example/api/game/doll/home/wawa/list", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            //请求失败
                            LogUtil.e("okhttp","onFailure");
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            //成功回调
                            if (response.isSuccessful()) {
                                String result=response.body().string();
                                // A blank body emits nothing, so neither onNext nor onComplete
                                // reaches the observer in that case.
                                if(StringUtils.isNotBlank(result)){
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                LogUtil.e("okhttp","请求失败");
                                // The body is not read on this path, so the response is closed
                                // here; on the success path OkHttp's string() reads and releases
                                // it.
                                response.close();
                                emitter.onError(new IOException("请求失败"));
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if(StringUtils.isNotBlank(value)){
                                try {
                                    JSONObject jsonObject= JSON.parseObject(value);
                                    // fastjson's getIntValue gives 0 for a missing key, so a reply
                                    // without an error field also counts as success; any other
                                    // code shows the server's msg.
                                    if(jsonObject.getIntValue("error")==0){
                                        JSONObject jsonObject_ret=jsonObject.getJSONObject("ret");
                                        if(jsonObject_ret!=null){
                                            String cdndomain=jsonObject_ret.getString("cdn");
                                            // Saved only when present, so a reply without cdn
                                            // leaves the value stored earlier in place.
                                            if(cdndomain!=null){PreferenceUtils.setPrefString(getActivity(),"homecdndomain",cdndomain);}
                                            JSONArray jsonArray_list=jsonObject_ret.getJSONArray("equips");
                                            JSONArray jsonArray_taglist=jsonObject_ret.getJSONArray("tags");
                                            // Items are appended to whatever list_equip already
                                            // holds; nothing is cleared here.
                                            for (int i = 0; i <jsonArray_list.size() ; i++) {
                                                JSONObject jsonObject_machine= jsonArray_list.getJSONObject(i);
                                                HomeH5EquipItem homeH5EquipItem=new HomeH5EquipItem();
                                                homeH5EquipItem.setEid(jsonObject_machine.getString("eid"));
                                                homeH5EquipItem.setName(jsonObject_machine.getString("name"));
                                                homeH5EquipItem.setPic(jsonObject_machine.getString("pic"));
                                                homeH5EquipItem.setTagPrice(jsonObject_machine.getString("tagPrice"));
                                                homeH5EquipItem.setPrice(jsonObject_machine.getString("price"));
                                                homeH5EquipItem.setDollSize(jsonObject_machine.getString("dollSize"));
                                                homeH5EquipItem.setFlag(jsonObject_machine.getString("flag"));
                                                homeH5EquipItem.setFlag2(jsonObject_machine.getString("flag2"));
                                                list_equip.add(homeH5EquipItem);
                                            }
                                            for (int i = 0; i <jsonArray_taglist.size() ; i++) {
                                                JSONObject jsonObject_tag= jsonArray_taglist.getJSONObject(i);
                                                HomeH5TagItem homeH5TagItem=new HomeH5TagItem();
                                                homeH5TagItem.setName(jsonObject_tag.getString("name"));
                                                homeH5TagItem.setSortId(jsonObject_tag.getString("id"));
                                                JSONArray jsonArray_tagequiplist=jsonObject_tag.getJSONArray("equip_list");
                                                List<String> list_tagequiplist=new ArrayList<>();
                                                for (int j = 0; j < jsonArray_tagequiplist.size(); j++) {
                                                    // Ids arrive as numbers and become strings, e.g. 12
                                                    // becomes "12", so they can be compared with each
                                                    // item's eid string in getListEquipItem.
                                                    list_tagequiplist.add(""+jsonArray_tagequiplist.getIntValue(j));
                                                }
                                                homeH5TagItem.setEquip_list(list_tagequiplist);
                                                list_tags.add(homeH5TagItem);
                                            }
                                            // Called only after both lists are filled, because
                                            // each tag page is assembled from list_equip.
                                            initAdapter();
                                        }
                                    }else{
                                        UIUtils.showToast(jsonObject.getString("msg"),getActivity());
                                    }
                                }catch (Exception e){
                                    // A parse failure is only printed; the loading view then stays
                                    // visible and no pages are built.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            UIUtils.showToast("获取娃娃列表失败",getActivity());
                            // Hiding the view here also means a later setRefreshData call rebuilds
                            // the pages straight away.
                            ll_loading.setVisibility(View.GONE);//下拉刷新可重新加载
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else{
            UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED,getActivity());
        }
    }

    /**
     * Replaces the contents of both lists with the given entries and keeps the same list objects.
     * While the loading view is visible, the data is only stored. Once it is hidden, initAdapter
     * runs at once and re-adds the 全部 entry to the freshly cleared tag list.
     */
    public void setRefreshData(List<HomeH5TagItem> tags, List<HomeH5EquipItem> equipItems){
        if(list_tags!=null){list_tags.clear();}else{list_tags=new ArrayList<>();}
        if(list_equip!=null){list_equip.clear();}else{list_equip=new ArrayList<>();}
        for (int i = 0; i <tags.size() ; i++) {
            list_tags.add(tags.get(i));
        }
        for (int i = 0; i <equipItems.size() ; i++) {
            list_equip.add(equipItems.get(i));
        }
        if(ll_loading.getVisibility()!=View.VISIBLE){
            initAdapter();
        }
    }

    /**
     * Rebuilds every page from list_tags and list_equip. Example: items with eids "3", "5" and
     * "7", and tags A=[3,5] and B=[5], give three pages: 全部 with all three items, A with items 3
     * and 5, and B with item 5.
     */
    private void initAdapter(){
        // With no items at all, no pages are built, a toast is shown and the loading view is shown
        // again.
        if(list_equip.size()>0){
            if(list_fragment!=null){list_fragment.clear();}
            for (int i = 0; i < list_tags.size(); i++) {
                List<HomeH5EquipItem> list_equipitem=new ArrayList<>();
                for (int j = 0; j < list_tags.get(i).getEquip_list().size() ; j++) {
                    HomeH5EquipItem homeH5EquipItem=getListEquipItem(list_tags.get(i).getEquip_list().get(j));
                    // An id with no matching eid is skipped, so a tag page can hold fewer items
                    // than its id list.
                    if(homeH5EquipItem!=null){
                        list_equipitem.add(homeH5EquipItem);
                    }
                }
                HomeH5EquipFragment homeH5EquipFragment=new HomeH5EquipFragment();
                Bundle bundle = new Bundle();
                // The cast holds because list_equipitem is created as an ArrayList just above.
                bundle.putParcelableArrayList("list",(ArrayList<? extends Parcelable>) list_equipitem);
                homeH5EquipFragment.setArguments(bundle);
                list_fragment.add(homeH5EquipFragment);
            }

            // The page with every item goes in at index 0, and the 全部 tag goes in at index 0
            // below, so both lists keep the same order.
            HomeH5EquipFragment homeH5EquipFragment_all=new HomeH5EquipFragment();
            Bundle bundle_all = new Bundle();
            bundle_all.putParcelableArrayList("list",(ArrayList<? extends Parcelable>) list_equip);
            homeH5EquipFragment_all.setArguments(bundle_all);
            list_fragment.add(0,homeH5EquipFragment_all);

            // This tag has no id and no id list; it only carries the name for the first entry.
            HomeH5TagItem homeH5TagItem=new HomeH5TagItem();
            homeH5TagItem.setName("全部");
            list_tags.add(0,homeH5TagItem);

            // A new adapter is made on each build and replaces the previous one on the pager.
            viewPagerAdapter=new HomeH5FragmentAdapter(getActivity().getSupportFragmentManager(),list_tags,list_fragment);
            viewPager.setAdapter(viewPagerAdapter);
            // Keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);

            // Tabs are regenerated from the adapter's page titles, and fixed mode shares the width
            // among all tabs.
            tl_layout.setupWithViewPager(viewPager);
            tl_layout.setTabMode(TabLayout.MODE_FIXED);
            ll_loading.setVisibility(View.GONE);
        }else{
            UIUtils.showToast("获取娃娃列表失败",getActivity());
            ll_loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear search that returns the first item whose eid equals the given string, or null when
     * none does. It is called once per tag id, so a build costs tags × ids × items comparisons.
     */
    private HomeH5EquipItem getListEquipItem(String eid){
        HomeH5EquipItem homeH5EquipItem=null;
        for (int i = 0; i < list_equip.size(); i++) {
            if (list_equip.get(i).getEid().equals(eid)){
                homeH5EquipItem=list_equip.get(i);
                break;
            }
        }
        return homeH5EquipItem;
    }

}
