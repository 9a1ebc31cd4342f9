/*
 * Declares an activity that adds nothing to the FragmentActivity it extends.
 */
package com.ralritec.supers.wawa.activity;

import android.support.v4.app.FragmentActivity;

public class RankListActivity extends FragmentActivity {
}
