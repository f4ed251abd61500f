/*
 * Lets the user filter notes by first catalog, second catalog and note type using three wheels in
 * a bottom dialog, and remembers the choice per user. The CatalogName in the arguments supplies
 * the lists. addAllOption inserts an "all" entry at index 0, then setupAdapters binds the wheels
 * and restores the condition saved in a CacheStore. Turning the first wheel rebuilds the second
 * wheel through onChanged. Confirm turns the wheel positions into a MyNoteSelectionCondition,
 * where index 0 means no filter, saves it, and posts an event only when it differs from the saved
 * one. Cancel, a tap on the root layout and pausing all dismiss the dialog.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.model.MyNoteSelectionCondition;
import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.hy.up91.android.edu.view.adapter.CatalogNameAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.listener.OnWheelChangedListener;
import com.nd.hy.android.hermes.assist.view.adapter.StringWheelAdapter;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterMyNoteFragmentDialog extends AssistDialogFragment implements View.OnClickListener, OnWheelChangedListener {

    public static final String TAG = FilterMyNoteFragmentDialog.class.getSimpleName();
    TextView cancelText;
    TextView confirmText;
    LinearLayout rootLayout;

    WheelView firstCatalogWheel;
    WheelView secondCatalogWheel;
    WheelView noteTypeWheel;

    private List<CatalogName.CatalogNameItem> firstCatalogItems;
    /**
     * Maps a first catalog name to its second catalogs; addAllOption adds a key for the all label
     * that holds every second catalog.
     */
    private HashMap<String, List<CatalogName.CatalogNameItem>> secondCatalogMap;
    private String[] noteTypes;
    private CatalogName catalogName;
    private String conditionKey;
    private CacheStore<String, MyNoteSelectionCondition> conditionCache;
    /**
     * Built fresh on each confirm from the current wheel positions.
     */
    private MyNoteSelectionCondition selectedCondition;
    /**
     * Loaded in initCondition; used to restore the wheel positions and to detect a change on save.
     */
    private MyNoteSelectionCondition savedCondition;

    public static FilterMyNoteFragmentDialog newInstance(Bundle data) {
        FilterMyNoteFragmentDialog filterMyNoteFragmentDialog = new FilterMyNoteFragmentDialog();
        filterMyNoteFragmentDialog.setArguments(data);
        return filterMyNoteFragmentDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter_my_note_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        cancelText = getViewById(R.id.tv_cancle);
        confirmText = getViewById(R.id.tv_confirm);
        rootLayout = getViewById(R.id.ll_share_root);

        firstCatalogWheel = getViewById(R.id.wv_first_catalog_name);
        secondCatalogWheel = getViewById(R.id.wv_second_catalog_name);
        noteTypeWheel = getViewById(R.id.wv_note_type);

        // Without a catalog list the dialog closes before any wheel is set up. The remaining order
        // matters: initCondition must load savedCondition, and addAllOption must shift the
        // indexes, before setupAdapters binds the lists and restores the saved positions.
        if (!parseArguments()) {
            dismissAllowingStateLoss();
        } else {
            initWheels();
            bindListeners();
            initCondition();
            addAllOption();
            setupAdapters();
        }
    }

    private void initWheels(){
        //设置展示item数量
        firstCatalogWheel.setVisibleItems(7);
        secondCatalogWheel.setVisibleItems(7);
        noteTypeWheel.setVisibleItems(7);

        //设置背景颜色
        firstCatalogWheel.setWheelBackground(ActivityInjector.resolveAttr(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        //设置中间样式
        firstCatalogWheel.setWheelForeground(R.drawable.wheel_val_holo);

        //设置背景颜色
        secondCatalogWheel.setWheelBackground(ActivityInjector.resolveAttr(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        //设置中间样式
        secondCatalogWheel.setWheelForeground(R.drawable.wheel_val_holo);

        //设置背景颜色
        noteTypeWheel.setWheelBackground(ActivityInjector.resolveAttr(com.up91.android.exercise.R.attr.common_wheel_view_wheel_bg));
        //设置中间样式
        noteTypeWheel.setWheelForeground(R.drawable.wheel_val_holo);
    }
    /**
     * 解析参数
     */
    private boolean parseArguments() {
        // Succeeds only when the bundle carries a CatalogName under CATALOG_NAME whose first-level
        // list is non-empty; the second-level map and the note types may still be null or empty.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            catalogName = (CatalogName) mBundle.getSerializable("CATALOG_NAME");
            if (catalogName != null) {
                firstCatalogItems = catalogName.getFirstCatalogNameList();
                secondCatalogMap = catalogName.getSecondCatalogNameMap();
                noteTypes = catalogName.getNoteTypeList(getActivity());
                if (firstCatalogItems != null && firstCatalogItems.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by catalog id rather than by reference. Returns the first matching position, or -1
     * for a null or empty list, a null condition or no match.
     */
    private int indexOfCatalog(List<CatalogName.CatalogNameItem> catalogList, CatalogName.CatalogNameItem condition) {
        if (catalogList != null && catalogList.size() > 0 && condition != null) {
            for (int i = 0; i < catalogList.size(); i++) {
                if (condition.getCatalogId() ==
                        (catalogList.get(i).getCatalogId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void setupAdapters() {
        if (firstCatalogItems != null && firstCatalogItems.size() > 0) {
            CatalogNameAdapter catalogNameAdapter = new CatalogNameAdapter(getActivity(), firstCatalogItems);
            firstCatalogWheel.setViewAdapter(catalogNameAdapter);
            StringWheelAdapter arrayWheelAdapter = new StringWheelAdapter(getActivity(), noteTypes);
            noteTypeWheel.setViewAdapter(arrayWheelAdapter);
            // updateSecondWheel fills the second wheel for the first wheel's current position,
            // which at this point is 0, the all entry.
            updateSecondWheel();
        }

        if (savedCondition != null) {
            if (savedCondition.getFirstCatalogNameItem() != null) {
                int firstIndex = indexOfCatalog(firstCatalogItems, savedCondition.getFirstCatalogNameItem());
                if (firstIndex >= 0) {
                    // Moving the first wheel triggers onChanged, which rebuilds the second wheel
                    // and resets it to 0, so the second index is restored only after this step.
                    firstCatalogWheel.setCurrentItem(firstIndex);
                }
            }
            if (savedCondition.getNoteTypeName() != null &&
                    !TextUtils.isEmpty(savedCondition.getNoteTypeName())) {
                // There is no break: if several note types equal the saved name, the last one
                // wins.
                for (int i = 0; i < noteTypes.length; i++) {
                    if (savedCondition.getNoteTypeName().equals(noteTypes[i])) {
                        noteTypeWheel.setCurrentItem(i);
                    }
                }
            }

            if (savedCondition.getSecondCatalogNameItem() != null &&
                    secondCatalogMap != null && secondCatalogMap.size() > 0) {
                // Looks up the second list under the first wheel's restored name, so the saved
                // second item is found only if it belongs to that first catalog.
                String firstCatalogName = firstCatalogItems.get(firstCatalogWheel.getCurrentItem()).getCatalogName();
                List<CatalogName.CatalogNameItem> secondCatalogNameList = secondCatalogMap.get(firstCatalogName);
                if (secondCatalogNameList != null && secondCatalogNameList.size() > 0) {
                    int secondIndex = indexOfCatalog(secondCatalogNameList, savedCondition.getSecondCatalogNameItem());
                    if (secondIndex >= 0) {
                        secondCatalogWheel.setCurrentItem(secondIndex);
                    }
                }
            }
        }
    }

    /**
     * Example: first items [A, B] with map {A:[a1,a2], B:[b1]} become [All, A, B], A:[All,a1,a2],
     * B:[All,b1], plus a new key All:[All,a1,a2,b1].
     */
    private void addAllOption() {
        if (firstCatalogItems != null && firstCatalogItems.size() > 0) {
            CatalogName.CatalogNameItem firstAllOption = new CatalogName.CatalogNameItem();
            firstAllOption.setCatalogName(getString(R.string.all));
            // The list is the one held by catalogName, so the all entry is inserted into it in
            // place.
            firstCatalogItems.add(0,firstAllOption);

            if (secondCatalogMap != null && secondCatalogMap.size() > 0) {
                List<CatalogName.CatalogNameItem> secondCatalogList = new ArrayList<>();
                for (int i = 0; i < firstCatalogItems.size();i++){
                    if (secondCatalogMap.get(firstCatalogItems.get(i).getCatalogName()) != null){
                        List<CatalogName.CatalogNameItem> secondCatalogItemChild = secondCatalogMap.get(firstCatalogItems.get(i).getCatalogName());
                        secondCatalogList.addAll(secondCatalogItemChild);
                        // Each child list gets the same all object at index 0 only after its items
                        // are copied, so the combined list holds only real items until the final
                        // insert.
                        secondCatalogItemChild.add(0, firstAllOption);
                    }
                }
                secondCatalogList.add(0, firstAllOption);
                // Keyed by the all label, the same name the first-level all entry carries, so
                // choosing all on the first wheel shows every second catalog.
                secondCatalogMap.put(getString(R.string.all), secondCatalogList);
            }
        }
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        firstCatalogWheel.addChangingListener(this);
        secondCatalogWheel.addChangingListener(this);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            collectSelection();
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_cancle || id == R.id.ll_share_root) {
            dismissAllowingStateLoss();
        }
    }

    private void collectSelection() {
        selectedCondition = new MyNoteSelectionCondition();
        // Index 0 is the all entry, so it leaves the first catalog unset; the same rule applies to
        // the second wheel and to the note type.
        if (firstCatalogWheel.getCurrentItem() > 0) {
            selectedCondition.setFirstCatalogNameItem(firstCatalogItems.get
                    (firstCatalogWheel.getCurrentItem()));
        }
        if (secondCatalogMap != null && secondCatalogMap.size() > 0) {
            // Second items come from the list for the first wheel's current name, which matches
            // what updateSecondWheel displayed.
            String firstCatalogName = firstCatalogItems.get(firstCatalogWheel.getCurrentItem()).getCatalogName();
            List<CatalogName.CatalogNameItem> secondCatalogNameList = secondCatalogMap.get(firstCatalogName);
            if (secondCatalogNameList != null && secondCatalogNameList.size() > 0 && secondCatalogWheel.getCurrentItem() > 0) {
                selectedCondition.setSecondCatalogNameItem(secondCatalogNameList.get(secondCatalogWheel.getCurrentItem()));
            }
        }
        if (noteTypeWheel.getCurrentItem() > 0) {
            selectedCondition.setNoteTypeName(noteTypes[noteTypeWheel.getCurrentItem()]);
        }
        saveSelection();
    }

    private void saveSelection() {
        conditionCache.put(conditionKey, selectedCondition);

        // The condition is always stored; the event is posted only when nothing was stored before
        // or the new condition differs by equals.
        if (savedCondition == null || !savedCondition.equals(selectedCondition)) {
            EventBus.post("my_note_select_condition_change");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing dismisses, so the dialog does not outlive a move to the background;
        // dismissAllowingStateLoss still works after the instance state has been saved.
        dismissAllowingStateLoss();
    }

    private void initCondition() {
        // The key ties the condition to the current user; for example, id 42 and name u1 give
        // MY_NOTE_SELECTION_CONDITION42_u1. All users share one store name.
        conditionKey = "MY_NOTE_SELECTION_CONDITION" + AssistModule.INSTANCE.getUserState().getUserId() + "_"
                + AssistModule.INSTANCE.getUserState().getUserName();
        conditionCache = new CacheStore<>(AppContext.getContext(), "MY_NOTE_SELECTION_CONDITION",
                MyNoteSelectionCondition.class);
        savedCondition = conditionCache.get(conditionKey);
    }

    private void updateSecondWheel() {
        if (secondCatalogMap != null && secondCatalogMap.size() > 0) {
            String firstCatalogName = firstCatalogItems.get(firstCatalogWheel.getCurrentItem()).getCatalogName();
            List<CatalogName.CatalogNameItem> secondCatalogNameList = secondCatalogMap.get(firstCatalogName);
            // When the chosen first catalog has no second catalogs, a single placeholder titled
            // no_second_catalog_name is shown; because it sits at index 0, collectSelection never
            // selects it.
            if (secondCatalogNameList == null || secondCatalogNameList.size() <= 0) {
                if (secondCatalogNameList == null) {
                    secondCatalogNameList = new ArrayList<>();
                }
                CatalogName.CatalogNameItem noOption = new CatalogName.CatalogNameItem();
                noOption.setCatalogName(getString(R.string.no_second_catalog_name));
                secondCatalogNameList.add(noOption);
            }
            CatalogNameAdapter catalogNameAdapter = new CatalogNameAdapter(getActivity(), secondCatalogNameList);
            secondCatalogWheel.setViewAdapter(catalogNameAdapter);
            // Every rebuild resets the second wheel to its first entry, which is the all option
            // where addAllOption added one.
            secondCatalogWheel.setCurrentItem(0);

        } else {
            // With no second-level map at all, the wheel is hidden and collectSelection leaves the
            // second catalog unset.
            secondCatalogWheel.setVisibility(View.GONE);

        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the first wheel drives a rebuild; changes on the second wheel, also registered in
        // bindListeners, are ignored here.
        if (firstCatalogWheel == wheel) {
            updateSecondWheel();
        }
    }
}
