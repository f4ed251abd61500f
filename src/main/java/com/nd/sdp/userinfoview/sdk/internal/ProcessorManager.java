/*
 * Keeps IProcessor instances registered per component id and runs them as a chain over a UserInfo.
 * register and unregister must run on the main thread and keep two maps in step: processor to the
 * component ids it serves, and component id to its records. processor() takes the records for the
 * user info's component that are not already in use, flags them, and passes the user info through
 * each in registration order, marking every result as processed. If any processor fails, the flags
 * of the whole batch are cleared and the failure is rethrown as UIVUnCatchableException.
 */
package com.nd.sdp.userinfoview.sdk.internal;

import android.support.annotation.NonNull;

import com.nd.ent.LoggerFactory;
import com.nd.ent.Logger2;
import com.nd.ent.MainThreadUtil;
import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.UIVUnCatchableException;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;
import com.nd.sdp.userinfoview.sdk.process.IProcessor;
import com.nd.sdp.userinfoview.sdk.process.IProcessorManager;
import com.nd.sdp.userinfoview.sdk.process.UserInfo;

import dagger.Provides;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Processor管理器
 */
public final class ProcessorManager implements IProcessorManager {
    private static final String TAG = "ProcessorManager";

    /**
     * Filled through the Dagger SDK component in the constructor, and used only to log processor
     * failures.
     */
    @Inject
    Logger2 mILog;

    @dagger.Module
    public static class Module {
        public Module() {
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Provides
        @Singleton
        public IProcessorManager processor() {
            return new ProcessorManager();
        }
    }

    /**
     * Stands for one registration of a processor for a component. The same processor registered
     * twice gets two records.
     */
    private static class ProcessorRecord {
        final String componentId;
        final IProcessor iProcessor;
        /**
         * True from the moment getProcessorRecords hands the record out until its turn starts, so
         * a nested processor() call for the same component skips it.
         */
        boolean isSending;

        ProcessorRecord(String _componentId, IProcessor _iProcessor) {
            componentId = _componentId;
            iProcessor = _iProcessor;
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    private final HashMap<IProcessor, ArrayList<String>> mProcessorMap = new HashMap<>();

    private final HashMap<String, ArrayList<ProcessorRecord>> mProcessorRecordMap = new HashMap<>();

    private ProcessorManager() {
        Dagger.instance.getSDKCmp().inject(this);
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns false for a null processor or an empty component id. Duplicates are not checked, so
     * registering A for "c" twice adds "c" twice to A's list and two records under "c".
     */
    @Override
    public boolean register(IProcessor processor, String componentId) {
        MainThreadUtil.checkMainThread();

        if (StringUtil2.isEmpty(componentId) || processor == null) {
            return false;
        }

        ProcessorRecord record = new ProcessorRecord(componentId, processor);

        ArrayList<String> stringList = mProcessorMap.get(processor);
        if (stringList == null) {
            stringList = new ArrayList<>(1);
            mProcessorMap.put(processor, stringList);
        }
        stringList.add(componentId);

        ArrayList<ProcessorRecord> processorRecordList = mProcessorRecordMap.get(componentId);
        if (processorRecordList == null) {
            processorRecordList = new ArrayList<>(1);
            mProcessorRecordMap.put(componentId, processorRecordList);
        }
        processorRecordList.add(record);

        return true;
    }

    @Override
    public boolean unregister(IProcessor processor) {
        MainThreadUtil.checkMainThread();

        if (processor == null) {
            return false;
        }

        // Removing the reverse entry first shows which components to scan. A processor that was
        // never registered returns true with nothing changed.
        ArrayList<String> stringList = mProcessorMap.remove(processor);
        if (stringList == null) {
            return true;
        }

        for (String s : stringList) {
            ArrayList<ProcessorRecord> processorRecordList = mProcessorRecordMap.get(s);
            if (processorRecordList != null) {
                Iterator<ProcessorRecord> iterator = processorRecordList.iterator();
                while (iterator.hasNext()) {
                    ProcessorRecord record = iterator.next();
                    if (record == null) {
                        continue;
                    }

                    // Matches by identity, so every record of this exact instance is removed,
                    // duplicates included.
                    if (record.iProcessor == processor) {
                        iterator.remove();
                    }
                }

                // Drops empty lists so the record map only holds components that still have
                // processors.
                if (processorRecordList.isEmpty()) {
                    mProcessorRecordMap.remove(s);
                }
            }
        }

        return true;
    }

    @NonNull
    @Override
    public UserInfo processor(@NonNull UserInfo userInfo) {
        String componentId = userInfo.getComponentId();
        ArrayList<ProcessorRecord> processors = getProcessorRecords(componentId);

        UserInfo tempUserInfo = userInfo;
        // Null means there are no records, or all of them are taken by another pass. The input is
        // then returned unchanged.
        if (processors != null && !processors.isEmpty()) {
            for (ProcessorRecord processor : processors) {
                // The flag is released just before this processor runs, so a nested call can use
                // it again while later records stay flagged.
                processor.isSending = false;
                try {
                    // Each processor is given the result of the previous one, so the results are
                    // chained into tempUserInfo.
                    UserInfo processResult = processor.iProcessor.processor(tempUserInfo);
                    // A null result also fails this test, and the IllegalStateException below is
                    // caught by the same handler.
                    if (processResult instanceof DMUserInfo) {
                        UserInfo.Builder builder = new UserInfo.Builder(processResult);
                        builder.hasProcessed(true);
                        tempUserInfo = builder.build();
                    } else {
                        throw new IllegalStateException("result must be instance of DMUserInfo!!!");
                    }
                } catch (Throwable e) {
                    String log = "processorManger/processor componentId=[" + componentId + "], " +
                            "processor=[" + processor.iProcessor.getClass().getName() + "], " +
                            "msg=[" + LoggerFactory.safeMessage(e) + "]";
                    mILog.debug(TAG, log);
                    // Clears every record in the batch, including those not yet reached, so a
                    // later call can pick them up. The original exception is summarized only in
                    // the message and is not attached as the cause.
                    for (ProcessorRecord record : processors) {
                        record.isSending = false;
                    }
                    throw new UIVUnCatchableException(log);
                }
            }
        }

        return tempUserInfo;
    }

    /**
     * 取出该组件下未在处理中的记录，并标记为处理中
     */
    private ArrayList<ProcessorRecord> getProcessorRecords(String componentId) {
        ArrayList<ProcessorRecord> result = null;
        ArrayList<ProcessorRecord> processorRecords = mProcessorRecordMap.get(componentId);
        if (processorRecords != null) {
            for (ProcessorRecord _rProcessor : processorRecords) {
                if (!_rProcessor.isSending) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(_rProcessor);
                    _rProcessor.isSending = true;
                }
            }
        }
        return result;
    }
}
