/*
 * WebChromeClient whose progress callback only delegates to the superclass, leaving the default
 * progress handling unchanged.
 */
package com.ralritec.supers.wawa.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress){
        super.onProgressChanged(view, newProgress);
    }
}
