/*
 * Shows the super checklist screen as a vertical list driven by SuperChecklistAdapter.
 * onCreateView sets the activity title and inflates the layout, and onViewCreated then finds the
 * RecyclerView, gives it a linear layout manager and attaches a new adapter built from the current
 * context.
 */
package com.dornetra.mycart.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornetra.mycart.R;
import com.dornetra.mycart.adapters.SuperChecklistAdapter;

public class SuperChecklistFragment extends Fragment {
    /**
     * Takes no arguments and sets no bundle, so it does the same as calling the empty constructor.
     */
    public static SuperChecklistFragment newInstance() {
        return new SuperChecklistFragment();
    }

    public SuperChecklistFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String appName = getString(R.string.app_name), superChecklist = getString(R.string.super_checklist);
        // The title is the app name and the super checklist label joined by one space, and it is
        // set again each time the view is recreated.
        getActivity().setTitle(appName + " " + superChecklist);
        return inflater.inflate(R.layout.fragment_super_checklist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is built on every view creation, so returning from the back stack rebuilds
        // the list.
        RecyclerView rvSuperChecklist = view.findViewById(R.id.rvSuperChecklist);

        // improves performance
        rvSuperChecklist.setHasFixedSize(true);

        // provides positioning for the items
        rvSuperChecklist.setLayoutManager(new LinearLayoutManager(getContext()));

        // carts adapter
        SuperChecklistAdapter superChecklistAdapter = new SuperChecklistAdapter(getContext());

        // set the carts adapter to the recycler view
        rvSuperChecklist.setAdapter(superChecklistAdapter);
    }
}
