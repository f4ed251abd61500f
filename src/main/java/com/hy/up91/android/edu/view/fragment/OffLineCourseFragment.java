/*
 * Lists the courses available offline and shows how much device storage their downloads take.
 * afterCreate binds the views, reads the saved DownloadPosition for the current user, makes sure
 * DownloadManager has a download path, and attaches an adapter to the shared courses list. Every
 * onResume reloads the course list and the storage figures on the io scheduler and applies them on
 * the main thread. cacheSize, usedPercent and storageSummary are written in the background step
 * and read in the main-thread callback. Tapping a course opens CourseDownloadActivity, and the
 * back button finishes the host activity.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.data.DownloadPathProvider;
import com.nd.android.lesson.download.DownloadPosition;
import com.nd.android.lesson.helper.OfflineCourseHelper;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.view.activity.CourseDownloadActivity;
import com.nd.android.lesson.view.adapter.OfflineCourseAdapter;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.commons.util.code.EncodeUtil;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.util.FileSizeUtil;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.StorageUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.sdp.imapp.fix.Hack;
import com.up591.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class OffLineCourseFragment extends AssistFragment implements View.OnClickListener,OfflineCourseAdapter.OnCourseClickListener{

    ImageView backButton;

    TextView headerTitle;

    RecyclerView courseList;

    RelativeLayout networkErrorLayout;

    ImageView networkErrorIcon;//网络异常界面

    TextView loadFailText; //加载失败Text

    TextView retryText; //重试Text

    ProgressBar storageProgress; //存储进度的进度条

    TextView storageInfo;//存储信息

    /**
     * The adapter holds this same list instance, so loadCourses refills it in place instead of
     * reassigning it.
     */
    private List<EnrolmentsCourse> courses = new ArrayList<>();

    private OfflineCourseAdapter adapter;

    /**
     * The full download directory. loadStorageInfo strips its last path segment to get the storage
     * volume root.
     */
    private String cachePath = null;

    private long cacheSize;

    /**
     * A percentage from 0 to 100. It is only updated when the volume reports valid sizes,
     * otherwise it keeps its previous value (0 at first).
     */
    private int usedPercent;

    private String storageSummary;

    private RecyclerView.LayoutManager layoutManager;

    private DownloadPosition downloadPosition;

    public OffLineCourseFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_off_line_course;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        backButton = (ImageView) getViewById(R.id.btn_back);
        headerTitle = (TextView) getViewById(R.id.tv_header_title);
        courseList = (RecyclerView) getViewById(R.id.rv_course);
        networkErrorLayout = (RelativeLayout) getViewById(R.id.rl_network_connet_fail);
        networkErrorIcon = (ImageView) getViewById(R.id.iv_network_connet_fail);
        loadFailText = (TextView) getViewById(R.id.tv_load_fail);
        retryText = (TextView) getViewById(R.id.tv_load_fail_retry);
        storageProgress = (ProgressBar) getViewById(R.id.pb_storage);
        storageInfo = (TextView) getViewById(R.id.tv_storage_info);

        CacheStore<String, DownloadPosition> downloadCache = new CacheStore<>(getActivity(), "DOWNLOAD_POSITION_CACHE", DownloadPosition.class);
        // Download positions are kept per user by appending the user id to the cache key.
        downloadPosition = downloadCache.get("DOWNLOAD_POSITION_CACHE_"+ AssistModule.INSTANCE.getUserState().getUserId());

        // A RuntimeException from getDownloadPath is taken to mean the download module has not
        // been initialised yet.
        try {
            cachePath = DownloadManager.getInstance().getDownloadPath();
        }catch (RuntimeException e){
            // 下载模块未初始化时，先初始化再选择可用的存储位置
            DownloadManager.init(getActivity(), Environment.getExternalStorageDirectory().getPath() + File.separator
                    + "." + EncodeUtil.encode(getActivity().getPackageName()));
            // The saved position is used only if its volume reports a nonzero total size.
            // Otherwise the second storage path is used when there is more than one, and if
            // neither applies, the default path set by init remains.
            if (downloadPosition != null && StorageUtil.getTotalSize(downloadPosition.getPath()) > 0){
                DownloadManager.getInstance().setDownloadPath(downloadPosition.getPath() + File.separator + "." + EncodeUtil.encode(getActivity().getPackageName()));
            } else {
                List<String> storageList = StorageUtil.getStoragePaths(getActivity());
                if (storageList.size() > 1) {
                    DownloadManager.getInstance().setDownloadPath(storageList.get(1) + File.separator + "." + EncodeUtil.encode(getActivity().getPackageName()));
                }
            }
            cachePath = DownloadManager.getInstance().getDownloadPath();
        }

        // The error layout is reused as the empty state, with a no-course icon and offline-course
        // texts instead of a network message.
        networkErrorIcon.setImageResource(ActivityInjector.resolveAttr(R.attr.ic_no_course));
        loadFailText.setText(getString(R.string.has_no_off_line_course));
        retryText.setText(getString(R.string.loading_off_line_course_tip));
        headerTitle.setText(getString(R.string.off_line_course));
        backButton.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        courseList.setLayoutManager(layoutManager);
        courseList.setHasFixedSize(true);
        // The adapter receives the courses list itself and this fragment as its click listener.
        adapter = new OfflineCourseAdapter(getActivity(), courses, this);
        adapter.setOfflineMode(true);
        courseList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loads run on every resume, so courses downloaded or deleted elsewhere show up when
        // returning to this screen.
        loadCourses();
        loadStorageInfo();
    }

    private void loadStorageInfo() {
        Observable.defer(new Func0<Observable<Void>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<Void> call() {
                cachePath = DownloadManager.getInstance().getDownloadPath();
                // For example, "/storage/emulated/0/.x" becomes "/storage/emulated/0". Any
                // exception in this deferred call reaches the empty error action, and the views
                // are left unchanged.
                String storagePath = cachePath.substring(0, cachePath.lastIndexOf(File.separator));
                cacheSize = calculateCacheSize();
                // A total size of 0 means the volume is not usable, so the figures fall back to
                // the second storage path if there is one, and to the first otherwise.
                if (StorageUtil.getTotalSize(storagePath) == 0) {
                    List<String> storageList = StorageUtil.getStoragePaths(getActivity());
                    if (storageList.size() > 1) {
                        storagePath = storageList.get(1);
                    }else {
                        storagePath = storageList.get(0);
                    }
                }
                storageSummary = StorageUtil.getStorageDescription(storagePath);
                long budgetSize = StorageUtil.getTotalSize(storagePath);
                long freeSpace = StorageUtil.getAvailableSize(storagePath);

                if (budgetSize > 0 && freeSpace <= budgetSize){
                    // With 64,000 MB in total and 16,000 MB free, this gives (48,000 × 100 /
                    // 64,000) = 75. The float arithmetic avoids overflow of the long product on
                    // large volumes.
                    usedPercent = (int) ((budgetSize - freeSpace) * 100.0f / budgetSize);
                }

                // Emits a single null only to trigger the main-thread callback that reads the
                // fields set above.
                return Observable.just((Void) null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Void aVoid) {
                storageProgress.setProgress(usedPercent);
                // With no cached data, only the storage summary is shown. Otherwise the formatted
                // cache size comes first, followed by the summary.
                if (cacheSize <= 0){
                    storageInfo.setText(String.format(getString(R.string.no_cache_data), storageSummary));
                } else {
                    storageInfo.setText(String.format(getString(R.string.has_cache_data), StorageUtil.formatSize(cacheSize), storageSummary));
                }
            }
        }, new Action1<Throwable>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Adds up the on-disk size of each download path returned for the false flag, and returns 0
     * when there are none.
     */
    private long calculateCacheSize(){
        long size = 0L;
        for (String path : DownloadPathProvider.getDownloadPaths(false)) {
            size += FileSizeUtil.getSize(new File(path));
        }

        return size;
    }

    private void loadCourses() {
        Observable.defer(new Func0<Observable<List<EnrolmentsCourse>>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<List<EnrolmentsCourse>> call() {
                // Because of defer, getOfflineCourses runs on the io thread at subscription time
                // and not when the chain is built.
                return Observable.just(OfflineCourseHelper.getOfflineCourses());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<EnrolmentsCourse>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(List<EnrolmentsCourse> courseList) {
                // Clears the list first so stale courses vanish. A null or empty result shows the
                // empty-state layout, and any other result hides it and fills the list.
                courses.clear();
                if (courseList != null && courseList.size() > 0){
                    networkErrorLayout.setVisibility(View.GONE);
                    courses.addAll(courseList);
                } else {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_back == v.getId()){
            getActivity().finish();
        }
    }

    @Override
    public void onCourseClick(EnrolmentsCourse course) {
        // The course id is narrowed to int for the activity's start method.
        CourseDownloadActivity.start(getContext(), (int) course.getCourseId(), false);
    }
}
