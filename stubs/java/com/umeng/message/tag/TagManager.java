// Stand-in for the Umeng push SDK's tag manager: tags are kept in a local set and every call succeeds.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
    private final Set<String> mTags = new LinkedHashSet<>();

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public void addTags(TCallBack callBack, String... tags) {
        Collections.addAll(mTags, tags);
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void deleteTags(TCallBack callBack, String... tags) {
        mTags.removeAll(Arrays.asList(tags));
        callBack.onMessage(true, new ITagManager.Result());
    }
}
