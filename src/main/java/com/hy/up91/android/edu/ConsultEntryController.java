/*
 * Builds a "人工客服" text button and an inflated entry banner, and attaches both to the chat screen
 * only when the fragment tagged "chat" is the ChatFragment_Psp class. The button sits at the top
 * right, 56dp tall. The banner spans the width, 28dp tall, directly below it. Whether the button
 * has a parent is the only record of whether the entry is shown. Clicking either view opens the
 * consult screen.
 */
package com.hy.up91.android.edu;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.ConsultHelper;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.sdp.imapp.fix.Hack;
import com.up591.android.R;

public class ConsultEntryController implements View.OnClickListener, ConsultEntryView {

    private TextView serviceButton = null;

    private LinearLayout entryLayout;

    public ConsultEntryController(Activity activity){
        initViews(activity);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Runs once per controller, so every show and hide call reuses the same two views.
     */
    protected void initViews(Activity activity) {
        serviceButton = new TextView(activity);
        serviceButton.setBackgroundResource(R.drawable.bg_primary_color_selector);
        serviceButton.setTextColor(AppContext.getColor(R.color.white));
        serviceButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        serviceButton.setText("人工客服");
        serviceButton.setGravity(Gravity.CENTER);

        // The padding is horizontal only; the height comes from the 56dp layout params applied
        // when the button is added.
        serviceButton.setPadding(DisplayUtil.dpToPx(activity, 8), 0, DisplayUtil.dpToPx(activity, 8), 0);

        serviceButton.setOnClickListener(this);

        // The banner is inflated without a parent, so the real size and position come from
        // entryConfig when it is added.
        entryLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.layout_consult_entry, null
        );

        entryLayout.setOnClickListener(this);
    }


    @Override
    public void showConsultEntry(Activity activity) {
        // The activity must be an AppCompatActivity holding a fragment tagged "chat"; otherwise
        // the cast or the getClass call fails.
        Fragment fragment = ((AppCompatActivity)activity).getSupportFragmentManager().
                findFragmentByTag("chat");
        if (fragment.getClass().getCanonicalName().equals("com.nd.module_im.psp.ui.activity.ChatFragment_Psp")) {
            // A non-null parent means both views are already attached, so repeated calls do not
            // add them twice.
            if ((RelativeLayout)serviceButton.getParent() == null) {
                RelativeLayout root = (RelativeLayout) fragment.getView();
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(activity, 56));
                rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                RelativeLayout.LayoutParams entryConfig = new RelativeLayout
                        .LayoutParams(ViewGroup
                        .LayoutParams
                        .FILL_PARENT, DisplayUtil.dpToPx(activity, 28));
                // The 56dp top margin equals the button's height, placing the banner just under
                // the button row.
                entryConfig.topMargin = DisplayUtil.dpToPx(activity, 56);


                root.addView(serviceButton, rp);
                root.addView(entryLayout, entryConfig);
                Log.d("ConsultEntryControllerI", "显示人工咨询入口图标");
            }
        }
    }

    @Override
    public void hideConsultEntry(Activity activity) {
        // Both views were added to the same parent together, so the button's parent is used to
        // remove both.
        RelativeLayout parent = (RelativeLayout) serviceButton.getParent();
        if (parent != null) {
            parent.removeView(serviceButton);
            parent.removeView(entryLayout);
        }

    }

    @Override
    public void onClick(View v) {
        // The consult screen is opened with the application context, not the activity shown on
        // screen.
        ConsultHelper.openConsult(AppContext.getContext());
    }
}
