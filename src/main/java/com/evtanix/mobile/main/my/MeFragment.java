/*
 * "Me" tab whose four order entries share one click handler. It maps the clicked view's id to a
 * tab index and starts MyOrderActivity with that index in the "index" extra.
 */
package com.evtanix.mobile.main.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.mobile.MyOrder.view.MyOrderActivity;
import com.evtanix.mobile.R;

/**
 * "Me" tab of MainActivity: four entries that open MyOrderActivity on the matching tab
 * ("index" 0 unpaid, 1 awaiting pickup, 2 finished, 3 cancelled).
 */
@SuppressLint("ValidFragment")
public class MeFragment extends Fragment implements View.OnClickListener {

    public MeFragment() {
    }

    /**
     * The Activity argument is ignored, so this builds the same empty fragment as the no-argument
     * constructor. The lint suppression allows this extra constructor.
     */
    public MeFragment(Activity activity) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters on the root of me_fragment are not
        // applied against the container.
        View view = inflater.inflate(R.layout.me_fragment, null);
        view.findViewById(R.id.me_order_unpaid).setOnClickListener(this);
        view.findViewById(R.id.me_order_pickup).setOnClickListener(this);
        view.findViewById(R.id.me_order_finished).setOnClickListener(this);
        view.findViewById(R.id.me_order_cancelled).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Starts at 0, so a click from any view outside the four cases opens the unpaid tab.
        int index = 0;
        switch (v.getId()) {
            case R.id.me_order_unpaid:
                index = 0;
                break;
            case R.id.me_order_pickup:
                index = 1;
                break;
            case R.id.me_order_finished:
                index = 2;
                break;
            case R.id.me_order_cancelled:
                index = 3;
                break;
        }
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        intent.putExtra("index", index);
        startActivity(intent);
    }
}
