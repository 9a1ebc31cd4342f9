// Stand-in for ShareSDK's Platform (WeChat): showUser signs in with the account in the JSON file named by
// the system property "wechat.account" (onError when unset or unreadable); share always succeeds.
// Results are posted to the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public boolean isAuthValid() {
        return mDb.getToken() != null;
    }

    /**
     * The removeCookie flag is ignored in this stub and every stored field is cleared either way,
     * whereas ShareSDK clears cookies only when the flag is true.
     */
    public void removeAccount(boolean removeCookie) {
        mDb.data.clear();
    }

    public void showUser(String account) {
        final HashMap<String, Object> profile = new HashMap<>();
        Throwable error = null;
        try {
            String file = System.getProperty("wechat.account");
            profile.putAll(JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8")));
            mDb.data.putAll(profile);
        } catch (Exception e) {
            error = e;
        }
        final Throwable failure = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    mListener.onComplete(Platform.this, ACTION_USER_INFOR, profile);
                } else {
                    mListener.onError(Platform.this, ACTION_USER_INFOR, failure);
                }
            }
        });
    }

    public void share(ShareParams params) {
        if (mListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Nothing is sent anywhere, so the values are not kept.
    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setShareType(int shareType) {
        }
    }
}
