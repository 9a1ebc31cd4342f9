/*
 * Bridges Fragment.onCreateView to an activity-style hook. The framework call stores the inflater
 * and container, runs the subclass's onCreateView(Bundle), and returns whatever root
 * setContentView inflated.
 */
package com.ralritec.supers.wawa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lets a fragment build its view activity-style: onCreateView(Bundle), setContentView, findViewById.
 */
public class BaseFragment extends Fragment {
    private LayoutInflater inflater;
    private ViewGroup container;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        // This is null if the subclass never called setContentView, which leaves the fragment with
        // no view.
        return root;
    }

    protected void onCreateView(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutResID) {
        root = inflater.inflate(layoutResID, container, false);
    }

    /**
     * Valid only after setContentView; before that, root is null.
     */
    public View findViewById(int id) {
        return root.findViewById(id);
    }
}
