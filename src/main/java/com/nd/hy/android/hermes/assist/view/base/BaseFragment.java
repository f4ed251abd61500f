/*
 * Fragment base that injects views into the inflated layout, then in afterCreate binds a header
 * back button and title and hands control to onInit.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.R;
import com.nd.sdp.imapp.fix.Hack;

public abstract class BaseFragment extends AssistFragment {

    public ImageView backButton;
    public TextView titleView;

    public BaseFragment() {
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Looks up views in the fragment's own view, so both ids must exist in the layout; a
        // missing back button makes bindBackButton throw.
        backButton = (ImageView) getViewById(R.id.btn_back);
        titleView = (TextView) getViewById(R.id.tv_header_title);
        bindBackButton();
        // Called last, so subclasses can rely on the header fields being set.
        onInit(savedInstanceState);
    }

    /** The fragment sets itself up here, once its view and header are bound. */
    protected void onInit(Bundle savedInstanceState) {
    }

    protected void setTitle(String title){
        titleView.setText(title);
    }

    protected void bindBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            {
                // Never runs; only references the Hack class
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not just this fragment; getActivity() must not
                // be null when the click arrives.
                getActivity().finish();
            }
        });
    }
}
