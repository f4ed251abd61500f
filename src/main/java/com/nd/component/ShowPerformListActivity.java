/*
 * Lists stored launch-timing records and offers three actions on them: clear, upload to a server,
 * and export as JSON files. refreshTask reloads the records on the AppFactory executor and posts
 * the result to the UI thread, which replaces the shared entries list behind the adapter; onResume
 * runs it each time the screen returns. Each button starts a new AsyncTask that disables that
 * button in onPreExecute, does its work in doInBackground through uploadAll, clearData or
 * generateJson, and re-enables the button in onPostExecute after showing a toast for the returned
 * code. Tapping a record opens ShowPerformActivity for that record's tag.
 */
package com.nd.component;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.component.devtool.DevToolSender;
import com.nd.component.launchreport.PerfReport;
import com.nd.component.launchreport.StartTimeAssembler;
import com.nd.component.launchreport.StartTimeReporter;
import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBean;
import com.nd.smartcan.appfactory.defaultfactorybusiness.ApfEventBeanOrmDao;
import com.nd.smartcan.appfactory.defaultfactorybusiness.PerformanceUtils;
import com.nd.smartcan.appfactory.utils.StatusBarUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ShowPerformListActivity extends CommonBaseCompatActivity
        implements View.OnClickListener {

    /**
     * Backed by entries, so entries must only change on the UI thread, followed by
     * notifyDataSetChanged.
     */
    private ArrayAdapter adapter;
    private List<StartTimeReporter.StartTimeRecord> entries = new ArrayList<>();

    private Button clearButton;
    private Button uploadButton;
    private Button generateButton;

    /**
     * Result codes returned by uploadAll and matched by UploadResult; they are compile-time
     * constants, so they can serve as switch case labels.
     */
    private final int resultSuccess = 0;
    private final int resultAlreadyUploaded = 1;
    private final int resultFailed = 2;
    private final int resultPartial = 3;
    private final int resultInitHostFailed = 4;

    /**
     * Result codes returned by generateJson and matched by GenerateResult.onGenerateResult.
     */
    private final int generateSuccess = 0;
    private final int generateNoRecord = 1;
    private final int generateFailed = 2;

    /**
     * Both are set by generateJson on the background thread and read afterwards in
     * onGenerateResult; jsonFile ends up as the last file written.
     */
    private File jsonFile;
    private String rootDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.maincomponent_showperform_activity);

        StatusBarUtils.setDefaultWindowStatusBarColor(this);

        // Method tracing is stopped as soon as this screen is created.
        DataCollection.stopAllMethodTracing();

        ListView lv = (ListView) findViewById(R.id.myListView);
        adapter = new ArrayAdapter<StartTimeReporter.StartTimeRecord>(
                this,
                R.layout.maincomponent_showperform_item,
                android.R.id.text1,
                entries);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0 || position >= entries.size()) {
                    return;
                }

                StartTimeReporter.StartTimeRecord record = entries.get(position);
                // Records with an empty name have no tag to look up, so they are not opened.
                if (record == null || record.getName().isEmpty()) {
                    return;
                }

                Intent intent = new Intent(ShowPerformListActivity.this, ShowPerformActivity.class);
                // The record name is passed unchanged as the tag that ShowPerformActivity queries
                // by and parses its timestamp from.
                intent.putExtra("appfactory_per@@", record.getName());
                startActivity(intent);
            }
        });

        clearButton = (Button) findViewById(R.id.clearBenchMarks);
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(this);

        uploadButton = (Button) findViewById(R.id.uploadToServer);
        uploadButton.setVisibility(View.VISIBLE);
        uploadButton.setOnClickListener(this);

        generateButton = (Button) findViewById(R.id.generateJsonFiles);
        generateButton.setVisibility(View.VISIBLE);
        generateButton.setOnClickListener(this);
    }

    /**
     * Loading runs off the UI thread, but the list swap is posted back to it, because the adapter
     * reads entries on the UI thread. A null or empty result leaves the list empty.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            final List<StartTimeReporter.StartTimeRecord> list = StartTimeReporter.loadStartTimes();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    entries.clear();
                    if (list != null && list.size() != 0) {
                        entries.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    class UploadResult extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            // uploadButton clickable is disabled in order to prevent clicking repeatedly
            uploadButton.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Runs the whole upload on the background thread; the returned code picks the toast in
            // onPostExecute.
            return uploadAll();
        }

        @Override
        protected void onPostExecute(Integer result) {
            Activity activity = ShowPerformListActivity.this;
            // Each code from uploadAll maps to one toast; the button is re-enabled whatever the
            // outcome.
            switch (result) {
                case resultSuccess:
                    Toast.makeText(activity,
                            activity.getString(R.string.maincomponent_start_time_upload_success),
                            Toast.LENGTH_SHORT)
                            .show();
                    break;

                case resultAlreadyUploaded:
                    Toast.makeText(activity,
                            activity.getString(R.string.maincomponent_start_time_upload_already),
                            Toast.LENGTH_SHORT)
                            .show();
                    break;

                case resultPartial:
                    Toast.makeText(activity,
                            activity.getString(R.string.maincomponent_start_time_upload_success_partially),
                            Toast.LENGTH_SHORT)
                            .show();
                    break;

                case resultInitHostFailed:
                    Toast.makeText(activity,
                            activity.getString(R.string.maincomponent_start_time_init_upload_host_fail),
                            Toast.LENGTH_SHORT)
                            .show();
                    break;

                case resultFailed:
                    Toast.makeText(activity,
                            activity.getString(R.string.maincomponent_start_time_upload_fail),
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
            }

            uploadButton.setEnabled(true);
        }
    }

    class ClearResult extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            clearButton.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return clearData();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onClearResult(result);
        }

        protected Boolean clearData() {
            // Deletes all stored performance events through a fresh DAO and reports whether that
            // succeeded.
            return PerformanceUtils.cleanAllData(new ApfEventBeanOrmDao());
        }

        protected void onClearResult(Boolean result) {
            // Only a successful clear empties the on-screen list; on failure the current rows stay
            // visible.
            if (result) {
                entries.clear();
                adapter.notifyDataSetChanged();
                Toast.makeText(ShowPerformListActivity.this, getString(R.string.maincomponent_start_time_clear_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ShowPerformListActivity.this, getString(R.string.maincomponent_start_time_clear_fail), Toast.LENGTH_SHORT).show();
            }

            clearButton.setEnabled(true);
        }
    }

    class GenerateResult extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            // generateButton clickable is disabled in order to prevent clicking repeatedly
            generateButton.setEnabled(false);
        }

        @Override
        protected Integer doInBackground(String... params) {
            return generateJson();
        }

        @Override
        protected void onPostExecute(Integer result) {
            onGenerateResult(result);
        }

        protected void onGenerateResult(Integer result) {
            ShowPerformListActivity activity = ShowPerformListActivity.this;
            switch (result) {
                case generateSuccess:
                    Toast.makeText(activity,
                            ShowPerformListActivity.this
                                    .getString(R.string.maincomponent_start_time_generate_success) +
                                    rootDir,
                            Toast.LENGTH_LONG)
                            .show();

                    // On success the last generated file is also sent over IM, but only when the
                    // IM component is present.
                    if (AppFactory.instance().componentExist("com.nd.social.im")) {
                        boolean sendFlag = DevToolSender.sendFile(jsonFile);
                        Logger.i("ShowPerformListActivity", "send the generated json file to IM " +
                                (sendFlag ? "success" : "fail"));
                        Toast.makeText(ShowPerformListActivity.this,
                                sendFlag ? R.string.maincomponent_start_time_patch_sendself_success :
                                        R.string.maincomponent_start_time_patch_sendself_fail,
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;

                case generateNoRecord:
                    Toast.makeText(activity,
                            ShowPerformListActivity.this
                                    .getString(R.string.maincomponent_start_time_generate_fail_no_record),
                            Toast.LENGTH_SHORT)
                            .show();
                    break;

                case generateFailed:
                    Toast.makeText(activity,
                            ShowPerformListActivity.this
                                    .getString(R.string.maincomponent_start_time_generate_fail),
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
            }

            generateButton.setEnabled(true);
        }
    }

    private int uploadAll() {
        // Nothing is read from the store until the report host is configured; failure returns its
        // own code so the user sees a specific toast.
        if (!StartTimeReporter.configureReportHost()) {
            Logger.e("ShowPerformListActivity", "初始化 uploadHost 失败!!");
            return resultInitHostFailed;
        }

        ApfEventBeanOrmDao helper = new ApfEventBeanOrmDao();
        // upload start time record one by one
        List<ApfEventBean> uploadList = PerformanceUtils.getUnUploadListGroupByUa(helper);
        if (uploadList == null || uploadList.size() == 0) {
            return resultAlreadyUploaded;
        }

        int success = 0;
        for (ApfEventBean b : uploadList) {
            PerfReport report = StartTimeAssembler.buildStartTime(helper, b);
            // A positive count means the report was accepted; that count is stored against the tag
            // so the run is no longer returned as not uploaded.
            long count = StartTimeReporter.reportStartTime(report);
            if (count > 0) {
                PerformanceUtils.setUploadTimeByUa(helper, count, b.getUa());
                Logger.i("ShowPerformListActivity", "成功上传数据到服务器!");
                success++;
            } else {
                Logger.i("ShowPerformListActivity", "上传数据到服务器失败!");
            }
        }

        // Outcome from the tally: for example 3 runs with 3 accepted gives success, 2 accepted
        // gives partial, and 0 accepted gives failed. Both success and partial reload the list on
        // the executor.
        if (success == uploadList.size()) {
            AppFactory.instance().getExecutor().execute(refreshTask);
            return resultSuccess;
        } else if (success > 0 && success < uploadList.size()) {
            AppFactory.instance().getExecutor().execute(refreshTask);
            return resultPartial;
        }

        return resultFailed;
    }

    private int generateJson() {
        // entries is used only as a check that the screen shows something; the files are built
        // from the boot list read from the store.
        if (entries == null || entries.size() == 0) {
            return generateNoRecord;
        }

        ApfEventBeanOrmDao helper = new ApfEventBeanOrmDao();
        List<ApfEventBean> sources = PerformanceUtils.getBootList(helper);
        if (sources == null || sources.size() == 0) {
            return generateNoRecord;
        }

        rootDir = AppFactory.instance().getAppRootSdCardDir(ShowPerformListActivity.this);
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (ApfEventBean s : sources) {
            PerfReport json = StartTimeAssembler.buildStartTime(helper, s);

            // The start time is formatted and then sanitized, so the pattern "yyyy-MM-dd
            // HH:mm:ss.json" becomes "yyyy_MM_dd_HH_mm_ss.json", with no spaces or colons.
            String fileName = sanitizeName(inputFormat.format(json.getStartTime()) + ".json");
            jsonFile = new File(rootDir + File.separator + fileName);
            // An existing file with the same name is first renamed to the current millisecond
            // time, with no extension, so the older export is kept instead of overwritten.
            if (jsonFile.exists()) {
                jsonFile.renameTo(new File(rootDir + File.separator + System.currentTimeMillis()));
            }

            ArrayList<CharSequence> textLines = new ArrayList<CharSequence>();
            textLines.add(json.toString());
            try {
                // Writes the report's string form as the only line, replacing the file's contents
                // because append is false.
                org.apache.commons.io.FileUtils.writeLines(jsonFile, textLines, false);
            } catch (IOException e) {
                Logger.e("ShowPerformListActivity", e.getMessage());
                // The first write failure stops the loop; files written before it stay on disk.
                return generateFailed;
            }
        }

        return generateSuccess;
    }

    public String sanitizeName(String name) {
        // A null name yields an empty string; otherwise spaces, colons and hyphens each become
        // underscores.
        return name != null ? name.replace(" ", "_").replace(":", "_").replace("-", "_") : "";
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so records added or uploaded elsewhere show up when the user
        // returns.
        AppFactory.instance().getExecutor().execute(refreshTask);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each click creates a new task, because an AsyncTask instance can only be executed once.
        if (v.getId() == R.id.clearBenchMarks) {
            new ClearResult().execute();
        } else if (v.getId() == R.id.uploadToServer) {
            new UploadResult().execute();
        } else if (v.getId() == R.id.generateJsonFiles) {
            new GenerateResult().execute();
        }
    }
}
