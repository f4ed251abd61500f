/*
 * Shows a bottom dialog with four wheels for choosing a paper filter: bank, year, area and answer
 * status. The Simulate passed in the arguments supplies the year, area and bank lists, and each of
 * those wheels puts an "all" entry ahead of them. A condition cached per user and course restores
 * the wheel positions when the dialog opens. Confirm turns the positions into ids and names,
 * stores them in the cache and posts an event when the choice changed. Taps on confirm, cancel or
 * the root layout all close the dialog, and so does pausing.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.hy.up91.android.edu.model.PaperSelectionCondition;
import com.hy.up91.android.edu.service.model.module.CourseModule;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.adapter.WheelTextAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.up91.p18.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 筛选试卷弹出界面.<br>
 */
public class FilterPaperFragmentDialog extends AssistDialogFragment
implements View.OnClickListener{

    public static final String TAG = FilterPaperFragmentDialog.class.getSimpleName();
    /**
     * Argument key under which the caller stores the Simulate that afterCreate reads.
     */
    private static String simulateArgKey="simulate";

    @InjectView(R.id.ll_share_root)
    LinearLayout mRoot;

    @InjectView(R.id.tv_cancle)
    TextView tvCancle;

    @InjectView(R.id.tv_confirm)
    TextView tvConfirm;

    @InjectView(R.id.wv_bank)
    WheelView wvBank;

    @InjectView(R.id.wv_year)
    WheelView wvYear;

    @InjectView(R.id.wv_area)
    WheelView wvArea;

    @InjectView(R.id.wv_answer_status)
    WheelView wvStatus;

    private List<Integer>filterYears;
    private List<Simulate.FilterArea>filterAreas;
    private List<CourseModule.Bank>banks;
    private String []yearNames;
    private String []areaNames;
    private String []bankNames;
    private String []statusNames;

    //选择的模拟才试卷的类型
    private int paperType;
    //选择的模拟试卷的年份
    private int year;
    //选择的模拟试卷的区域id
    private int areaId;
    //选择试卷的答案状态
    private int status;

    //选择的模拟试卷的区域名字
    private String areaName;

    //选择试卷的类型名字
    private String paperTypeName;

    private Simulate simulate;

    /**
     * Condition read from the cache when the dialog opens, or null when nothing was stored under
     * this key. It is used both to restore the wheels and to decide whether confirm posts a change
     * event.
     */
    private PaperSelectionCondition savedCondition;

    private PaperSelectionCondition selectedCondition;

    private CacheStore<String, PaperSelectionCondition> conditionCache;
    /**
     * Built in initCache from the user id and the course id, so each user and course keep their
     * own condition.
     */
    private String cacheKey;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_paper_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Status names come from a resource array, unlike the other three wheel lists, which
        // loadFilterData builds from the Simulate.
        this.statusNames=getResources().getStringArray(R.array.paperStatus);
        setStyle(STYLE_NO_TITLE,R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        // Order matters here: the cache must exist before it is read, the Simulate must be read
        // before loadFilterData uses it, and the name arrays must be filled before setupWheelViews
        // hands them to the adapters.
        initCache();
        savedCondition = conditionCache.get(cacheKey);
        simulate=(Simulate)getArguments().get(simulateArgKey);
        bindListeners();
        loadFilterData();
        setupWheelViews();
    }

    private void setupWheelViews(){

        wvBank.setVisibleItems(7);
        wvYear.setVisibleItems(7);
        wvArea.setVisibleItems(7);
        wvStatus.setVisibleItems(7);
        wvBank.setWheelBackground(ActivityInjector.resolveAttr(R.attr.common_wheel_view_wheel_bg));
        wvBank.setWheelForeground(R.drawable.wheel_val_holo);
        wvYear.setWheelBackground(ActivityInjector.resolveAttr(R.attr.common_wheel_view_wheel_bg));
        wvYear.setWheelForeground(R.drawable.wheel_val_holo);
        wvArea.setWheelBackground(ActivityInjector.resolveAttr(R.attr.common_wheel_view_wheel_bg));
        wvArea.setWheelForeground(R.drawable.wheel_val_holo);
        wvStatus.setWheelBackground(ActivityInjector.resolveAttr(R.attr.common_wheel_view_wheel_bg));
        wvStatus.setWheelForeground(R.drawable.wheel_val_holo);

        wvBank.setViewAdapter(new StringArrayAdapter(getActivity(), bankNames));
        wvYear.setViewAdapter(new StringArrayAdapter(getActivity(), yearNames));
        wvArea.setViewAdapter(new StringArrayAdapter(getActivity(), areaNames));
        wvStatus.setViewAdapter(new StringArrayAdapter(getActivity(), statusNames));

        // Positions are restored only when a condition was cached; otherwise setCurrentItem is
        // never called on these wheels.
        if(savedCondition != null) {

            wvYear.setCurrentItem(savedCondition.getYearPosition());
            wvBank.setCurrentItem(savedCondition.getPaperTypePosition());
            wvArea.setCurrentItem(savedCondition.getAreaIdPosition());
            wvStatus.setCurrentItem(savedCondition.getStatusPosition());

        }
    }

    /**
     * Builds each name array one longer than its source list, with "all" at index 0 and list
     * element i at index i+1. For example, a year list of two entries gives a three-entry array.
     * The Simulate and its three lists must be non-null, or size() throws.
     */
    private void loadFilterData(){

        filterYears=new ArrayList<>();
        filterAreas=new ArrayList<>();
        banks=new ArrayList<>();
        filterYears= simulate.getFilterYears();
        filterAreas= simulate.getFilterAreas();
        banks= simulate.getBanks();

        yearNames=new String[filterYears.size()+1];
        yearNames[0]=getString(R.string.all);
        for(int i = 0; i < filterYears.size(); i++)
            yearNames[i+1]=filterYears.get(i).toString();

        areaNames=new String[filterAreas.size()+1];
        areaNames[0]=getString(R.string.all);
        for(int i = 0; i < filterAreas.size(); i++)
            areaNames[i+1]=filterAreas.get(i).getName();

        bankNames=new String[banks.size()+1];
        bankNames[0]=getString(R.string.all);
        for(int i = 0; i < banks.size(); i++)
            bankNames[i+1]=banks.get(i).getName();

    }

    private void bindListeners(){

        tvConfirm.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        mRoot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Confirm saves the selection and then, having no break, falls into the shared dismiss
        // used by cancel and by taps on the root layout.
        switch (v.getId()){

            case R.id.tv_confirm:

                confirmSelection();

            case R.id.tv_cancle:

            case R.id.ll_share_root:

                dismissAllowingStateLoss();
                break;
        }
    }
    /**
     * Maps each wheel position back to data. Position 0 means "all" and gives id 0 (or year 0)
     * with the "all" string as the name; a position p above 0 reads list element p-1. For example,
     * the area wheel at position 2 takes its id and name from filterAreas.get(1).
     */
    private void confirmSelection(){

        //取第一个的时候表示选择的是全部,属于特殊情况,id先置为0
        year=wvYear.getCurrentItem()==0?0:filterYears.get(wvYear.getCurrentItem()-1);
        areaId=wvArea.getCurrentItem()==0?0:filterAreas.get(wvArea.getCurrentItem()-1).getId();
        areaName=wvArea.getCurrentItem()==0?getString(R.string.all):filterAreas.get(wvArea.getCurrentItem()-1).getName();
        // Status has no "all" special case: wheel position 0 becomes -1, position 1 becomes 0, and
        // so on.
        status=wvStatus.getCurrentItem()-1;
        paperType=wvBank.getCurrentItem()==0?0:banks.get(wvBank.getCurrentItem()-1).getId();
        paperTypeName=wvBank.getCurrentItem()==0?getString(R.string.all):banks.get(wvBank.getCurrentItem()-1).getName();

        selectedCondition = new PaperSelectionCondition();
        selectedCondition.setPaperType(paperType);
        selectedCondition.setYear(year);
        selectedCondition.setYearPosition(wvYear.getCurrentItem());
        selectedCondition.setAreaId(areaId);
        selectedCondition.setAreaIdPosition(wvArea.getCurrentItem());
        selectedCondition.setAreaName(areaName);
        selectedCondition.setStatus(status);
        selectedCondition.setPaperTypeName(paperTypeName);
        selectedCondition.setStatusPosition(wvStatus.getCurrentItem());
        selectedCondition.setPaperTypePosition(wvBank.getCurrentItem());
        saveCondition();
    }
    /**
     * The cache is written on every confirm, but the event is posted only when no condition was
     * cached before or the new one is not equal to it by PaperSelectionCondition.equals.
     */
    private void saveCondition() {
        conditionCache.put(cacheKey,selectedCondition);
        if (savedCondition == null || !savedCondition.equals(selectedCondition)) {
            EventBus.post("paper_select_condition_change");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog never outlives a pause of the fragment; the state-loss variant avoids the
        // exception a plain dismiss can throw once state has been saved.
        dismissAllowingStateLoss();
    }

    /**
     * 滚轮适配数据
     */
    private class StringArrayAdapter extends WheelTextAdapter {

        /**
         * Text shown on the wheel: the item count is the array length and the item text is the
         * entry at the given index, so indexes run from 0 to length-1.
         */
        final String[] items;

        protected StringArrayAdapter(Context context, String[] items) {

            super(context, R.layout.city_holo_layout, 0);
            setItemTextResource(R.id.tv_filter_name);
            this.items = items;
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            return super.getItemView(index, convertView, parent);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items[index];
        }
    }
    private void initCache() {
        cacheKey =  "PAPER_SELECTION_CONDITION_" + AssistModule.INSTANCE.getUserState().getUserId() + "_" + AssistModule.INSTANCE.getUserState().getCourseId();
        conditionCache = new CacheStore<>(AppContextUtil.getContext(), "PAPER_SELECTION_CONDITION_", PaperSelectionCondition.class);

    }
}
