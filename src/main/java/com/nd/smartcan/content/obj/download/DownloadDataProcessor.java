/*
 * Downloads one remote file into a ".tmp" file beside the target, resumes from that file's length
 * with an HTTP Range header, renames it into place and keeps a TaskRecord row up to date through
 * TaskOrmDao. Before downloading, both entry points look up earlier records for the same dentry id
 * or remote path. If the newest record's local file still matches its stored MD5 and the server's
 * current MD5, they copy that file instead of fetching it. processData is driven by a listener: it
 * checks stop and pause before and during the copy loop, and a Timer thread reads the shared
 * _haveTran, _mTotalSize and ifNotifySpeed fields every second to refresh the record and notify
 * listeners registered in CSDownLoader. syncProcessData does the same reuse check and transfer
 * without listener checks or a timer.
 */
package com.nd.smartcan.content.obj.download;

import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.base.authorize.IGetSession;
import com.nd.smartcan.content.base.authorize.IGetToken;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.base.exception.TaskPauseException;
import com.nd.smartcan.content.base.exception.TaskStopException;
import com.nd.smartcan.content.base.utils.Md5;
import com.nd.smartcan.content.obj.CSDownLoader;
import com.nd.smartcan.content.obj.download.dao.DownloadRestDAO;
import com.nd.smartcan.content.obj.ormlite.TaskOrmDao;
import com.nd.smartcan.content.obj.ormlite.TaskRecord;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.datatransfer.assist.keying.DefaultKeyGenerator;
import com.nd.smartcan.datatransfer.assist.keying.IKeyGenerator;
import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.process.IDataProcessor;
import com.nd.smartcan.datatransfer.utils.FileUtils;
import com.nd.smartcan.datatransfer.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Per-download processor; the read buffer, timer and progress fields live on the instance and are
 * reused by every call made on it.
 */
public class DownloadDataProcessor implements IDataProcessor {
    private static final String TAG = DownloadDataProcessor.class.getSimpleName();
    
    /**
     * Buffer size handed to FileUtils.openOutput for the partial-file output stream.
     */
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 32 * 1024;
    private static final int CHUNK_SIZE = 32 * 1024;
    /**
     * Appended to the target's absolute path to name the partial file, e.g. /data/a.pdf becomes
     * /data/a.pdf.tmp.
     */
    private static final String TEMP_IMAGE_POSTFIX = ".tmp";
    
    /**
     * Builds the task id from sourceKey and targetKey in processData; that id keys every
     * TaskRecord query in that method.
     */
    private IKeyGenerator keyGenerator;
    
    /**
     * One 1024-byte read buffer shared by both copy loops, allocated in the constructor.
     */
    private byte[] mFileIOBuffer;
    
    /**
     * These identifiers default to "" and are compared with equals, so they must not be null;
     * syncProcessData treats "" as absent when choosing between dentryId and remotePath.
     */
    private String downloadUrl = "";
    private String dentryId = "";
    private String remotePath = "";
    private String tag = "";
    private String serviceName = "";
    /**
     * Session and token providers are passed only to DownloadRestDAO for the server-side metadata
     * lookup used by the reuse check.
     */
    private IGetSession iGetSession;
    private IGetToken iGetToken;
    
    /**
     * Created fresh inside each processData call and cancelled in its finally block.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    
    /**
     * Cumulative bytes written, including any resumed offset; written by the download loop and
     * read by the timer thread.
     */
    private long _haveTran;
    /**
     * Content length reported by the first stream; the timer does nothing while this is 0.
     */
    private long _mTotalSize;
    /**
     * Becomes true after the first chunk is written, and gates the timer's listener notification.
     */
    private boolean ifNotifySpeed;
    
    /**
     * Only stores the arguments and zeroes the progress state; nothing is fetched or opened until
     * processData or syncProcessData runs.
     */
    public DownloadDataProcessor(String serviceName, String downloadUrl, String tag, String dentryId, String remotePath, IGetSession iGetSession, IGetToken iGetToken){
        this.keyGenerator = new DefaultKeyGenerator();
        this.mFileIOBuffer = new byte[1024];
        this.mTimer = null;
        this.mTimerTask = null;
        this._haveTran = 0;
        this._mTotalSize = 0;
        this.ifNotifySpeed = false;

        this.serviceName = serviceName;
        this.downloadUrl = downloadUrl;
        this.tag = tag;
        this.dentryId = dentryId;
        this.remotePath = remotePath;
        this.iGetSession = iGetSession;
        this.iGetToken = iGetToken;
        // never true at runtime; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public Object processData(String sourceKey, String targetKey, IDataProcessListenerForAdapter listener, Object data, Map<String, Object> headers, Object extra) throws Exception {
        // Id used for every TaskRecord lookup and update in this call.
        String taskId = keyGenerator.generate(sourceKey, targetKey, true);
        
        File targetFile = new File(targetKey);
        // Partial file that survives a pause so the next run can resume from its length.
        File tmpFile = new File(targetFile.getAbsolutePath()+TEMP_IMAGE_POSTFIX);
        
        //获取是否有完成的相同任务 开始-----
        List<TaskRecord> listTaskRecord = new ArrayList<TaskRecord>();
        // The lookup key depends on which identifier sourceKey equals; if it matches neither, the
        // list stays empty and the reuse check is skipped.
        if(sourceKey.equals(dentryId)){
            List<TaskRecord> temlist = TaskOrmDao.queryDownloadTaskByDentryId(dentryId);
            if(temlist != null && temlist.size() > 0){
                listTaskRecord.addAll(temlist);
            }
        }else if(sourceKey.equals(remotePath)){
            List<TaskRecord> temlist = TaskOrmDao.queryDownloadTaskByRemotePath(remotePath);
            if(temlist != null && temlist.size() > 0){
                listTaskRecord.addAll(temlist);
            }
        }
        if(listTaskRecord.size() > 0){
            // Sorts newest first: for records with lastModify 500 and 300, compare(300-record,
            // 500-record) is positive, so the 500 record lands at index 0.
            Collections.sort(listTaskRecord, new Comparator<TaskRecord>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public int compare(TaskRecord t1, TaskRecord t2) {
                    return new Long(""+t2.getLastModify()).compareTo(new Long(""+t1.getLastModify()));
                }
            });
            // Only the most recent record is considered for reuse; older ones are ignored even if
            // they are valid.
            TaskRecord firstTaskRecord = listTaskRecord.get(0);
            // A record without a local path cannot be reused, so the code goes straight to
            // downloading.
            if(!firstTaskRecord.getLocalFilePath().equals("")){
                File tmpFirstTargetFile = new File(firstTaskRecord.getLocalFilePath());
                // The local copy must exist and hash to the stored sign, so a file altered or
                // truncated after its download is fetched again.
                if(tmpFirstTargetFile.exists() && Md5.getFileMD5(tmpFirstTargetFile).equals(firstTaskRecord.getSign())){
                    Object object = null;
                    if(sourceKey.equals(dentryId)){
                        try {
                            // Lookup failures are swallowed, leaving object null, which skips
                            // reuse and falls through to a normal download.
                            object = new DownloadRestDAO().getByDentryId(serviceName, dentryId, iGetSession, iGetToken);
                        } catch (Exception e) {
                        }
                    }else if(sourceKey.equals(remotePath)){
                        try {
                            object = new DownloadRestDAO().getByPath(serviceName, remotePath, iGetSession, iGetToken);
                        } catch (Exception e) {
                        }
                    }
                    if(object != null && object instanceof Dentry){
                        Dentry dentry = (Dentry)object;
                        // The server's current MD5 must also match, so a remote file changed since
                        // the cached download is fetched again.
                        if(dentry.getINode() != null && dentry.getINode().getMd5().equals(firstTaskRecord.getSign())){
                            // Copies only when this call targets a different path than the cached
                            // file; copyFile deletes the target first.
                            if(!targetKey.equals(firstTaskRecord.getLocalFilePath())){
                                copyFile(firstTaskRecord.getLocalFilePath(), targetKey);
                            }
                            // Creates or updates a record for this task id when the reused record
                            // belongs to another task. New rows get full defaults; existing rows
                            // keep their thumbSize, authType and errorInfo.
                            if(!taskId.equals(firstTaskRecord.getTaskId())){
                                //创建或更改任务
                                TaskRecord task = TaskOrmDao.queryByTaskId(taskId, 2);
                                if(task == null){
                                    task = new TaskRecord();
                                    task.setTaskId(taskId);
                                    task.setTaskType(2);
                                    task.setServiceName(serviceName);
                                    if(dentryId.equals(sourceKey)){
                                        task.setDentryId(dentryId);
                                    }
                                    if(remotePath.equals(sourceKey)){
                                        task.setRemotePath(remotePath);
                                    }
                                    task.setLocalFilePath(targetKey);
                                    // The temp path is taken from the source record, not derived
                                    // from this call's tmpFile.
                                    task.setLocalTmpFilePath(firstTaskRecord.localTmpFilePath);
                                    task.setSignType("md5");
                                    task.setSign(firstTaskRecord.getSign());
                                    task.setTotalLength(firstTaskRecord.getTotalLength());
                                    task.setProcessedLength(firstTaskRecord.getProcessedLength());
                                    task.setThumbSize(0);
                                    task.setTag(tag);
                                    task.setStatus(2);
                                    task.setAuthType(0);
                                    task.setErrorInfo("");
                                    task.setLastModify(System.currentTimeMillis());
                                    TaskOrmDao.createOrUpdate(task);
                                }else{
                                    task.setServiceName(serviceName);
                                    if(dentryId.equals(sourceKey)){
                                        task.setDentryId(dentryId);
                                    }
                                    if(remotePath.equals(sourceKey)){
                                        task.setRemotePath(remotePath);
                                    }
                                    task.setLocalFilePath(targetKey);
                                    task.setLocalTmpFilePath(firstTaskRecord.localTmpFilePath);
                                    task.setSignType("md5");
                                    task.setSign(firstTaskRecord.getSign());
                                    task.setTotalLength(firstTaskRecord.getTotalLength());
                                    task.setProcessedLength(firstTaskRecord.getProcessedLength());
                                    task.setTag(tag);
                                    task.setStatus(2);
                                    task.setLastModify(System.currentTimeMillis());
                                    TaskOrmDao.updateData(task);
                                }
                            }
                            // Returns only if the copy produced the target; otherwise, for
                            // instance when the cached file vanished and copyFile did nothing, the
                            // method falls through and downloads.
                            if(targetFile.exists()){
                                return targetFile;
                            }
                        }
                    }
                }
            }
        }
        //获取是否有完成的相同任务 结束-----
        
        createOrUpdateTaskRecord(taskId, targetKey, tmpFile);
        
        // ContentLengthInputStream supplies availableLong, which is used as the expected full
        // size.
        ContentLengthInputStream is = null;
        OutputStream os = null;
        // Becomes true when a partial file exists, so the output stream opens in append mode.
        boolean append = false;
        long totalBytesCopied = 0;
        long fileSize = 0;
        try {
            // A stop seen before any bytes move marks the record with status 6, deletes the
            // partial file and throws TaskStopException.
            if(listener != null){
                if (listener.isStop()) {
                    Logger.w(TAG, "还没有开始下载检查发现任务被终止---------------");
                    
                    TaskRecord task = TaskOrmDao.queryByTaskId(taskId, 2);
                    if(task != null){
                        task.setStatus(6);
                        task.setLastModify(System.currentTimeMillis());
                        TaskOrmDao.updateData(task);
                    }
                    
                    if(tmpFile.exists() && tmpFile.isFile()){
                        tmpFile.delete();
                    }
                    
                    throw new TaskStopException("download task is stop");
                }
            }
            // A pause before starting marks the record with status 5 and throws
            // TaskPauseException, but keeps the partial file for a later resume.
            if(listener != null){
                if (listener.isPause()) {
                    Logger.w(TAG, "还没有开始下载检查发现任务被暂停---------------");
                    
                    TaskRecord task = TaskOrmDao.queryByTaskId(taskId, 2);
                    if(task != null){
                        task.setStatus(5);
                        task.setLastModify(System.currentTimeMillis());
                        TaskOrmDao.updateData(task);
                    }
                    
                    throw new TaskPauseException("download task is pause");
                }
            }
            is = listener.getDecodeFile().getStream(downloadUrl, data, headers);
            // fileSize stays 0 if no stream was returned.
            if(is != null){
                fileSize = is.availableLong();
            }
            // The total length is recorded only when the server reported a positive size.
            if(fileSize > 0){
                TaskRecord task = TaskOrmDao.queryByTaskId(taskId, 2);
                if(task != null){
                    task.setTotalLength(fileSize);
                    task.setLastModify(System.currentTimeMillis());
                    TaskOrmDao.updateData(task);
                }
            }
            // Resume decision: with a 40000-byte partial file and fileSize 100000, the download
            // resumes at 40000. With a 100000-byte partial and fileSize 100000, the partial is
            // deleted and the download restarts from 0. When fileSize is 0, any partial file is
            // deleted, because its length is always >= 0.
            if(tmpFile.exists() && tmpFile.isFile()){
                append = true;
                totalBytesCopied = tmpFile.length();
                if(totalBytesCopied >= fileSize){
                    tmpFile.delete();
                    totalBytesCopied = 0;
                }
            }
            // The first stream is closed and a second one is opened with the Range header.
            // fileSize keeps the first response's full length, so progress reads as, for example,
            // 40000 + bytes read toward 100000.
            if(totalBytesCopied > 0){
                Logger.i(TAG, "断点续传从{"+totalBytesCopied+"}下载" + downloadUrl);
                // Open-ended range, e.g. "bytes=40000-", which asks for everything from that
                // offset to the end.
                String range = "bytes=" + totalBytesCopied + "-";
                Logger.i(TAG, "requesting byte range " + range);
                // A null headers map is replaced. A map passed in by the caller is copied, so the
                // Range entry stays out of the caller's map.
                if(headers == null){
                    headers = new HashMap<String, Object>();
                }else{
                    headers = new HashMap<String, Object>(headers);
                }
                headers.put("Range", range);
                is.close();
                is = listener.getDecodeFile().getStream(downloadUrl, data, headers);
            }else{
                // A partial file that was deleted above still sets append to true; only the offset
                // is reset here.
                totalBytesCopied = 0;
            }
            // Opens the partial file for appending when resuming, or otherwise from its start.
            os = FileUtils.openOutput(tmpFile, append, DEFAULT_SOCKET_BUFFER_SIZE);
            // Holds the byte count of each read.
            int line = 0;
            if(os != null && is != null){
                //2s后每隔1s检查进度，进度未变化时通知上层，并更新任务记录 开始------------------
                mTimer = new Timer();
                mTimerTask = new TimerTask() {
                    // The previous tick's _haveTran; it starts at 0, so the first active tick
                    // never counts as stalled.
                    private long tmpHaveTran = 0;

                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        try {
                            Logger.e(TAG, "mTimerTask run ------------------");
                            // Nothing happens until at least one chunk has been written and the
                            // server reported a size.
                            if(_haveTran > 0 && _mTotalSize > 0){
                                // Example: the previous tick saw 8192 and this tick still sees
                                // 8192, so the listeners are notified; if this tick saw 16384, no
                                // notification is sent.
                                if(_haveTran <= tmpHaveTran){
                                    if(ifNotifySpeed){
                                        //通知上层
                                        if (CSDownLoader.mDataProcessListenerMap != null && CSDownLoader.mDataProcessListenerMap.containsKey(taskId) && CSDownLoader.mDataProcessListenerMap.get(taskId).listenerList != null) {
                                            for (int i = 0; i < CSDownLoader.mDataProcessListenerMap.get(taskId).listenerList.size(); i++) {
                                                CSDownLoader.mDataProcessListenerMap.get(taskId).listenerList.get(i).onNotifyProgress(taskId, _haveTran, _mTotalSize, 0);
                                            }
                                        }
                                    }
                                }
                                tmpHaveTran = _haveTran;
                                
                                // Locks the same monitor as the completion update in processData,
                                // so a tick cannot overwrite the status 2 written after the
                                // rename.
                                synchronized (DownloadDataProcessor.this) {
                                TaskRecord task = TaskOrmDao.queryByTaskId(taskId, 2);
                                if(task != null){
                                    // Once the record reads status 2, ticks stop touching it.
                                    if(task.getStatus() != 2){
                                        task.setStatus(4);
                                        task.setProcessedLength(_haveTran);
                                        task.setLastModify(System.currentTimeMillis());
                                        TaskOrmDao.updateData(task);
                                    }
                                }
                                }
                            }
                        } catch (Exception e) {
                            // Catching everything keeps the Timer thread alive, because
                            // java.util.Timer cancels itself when a task throws.
                            if(e != null){
                                Logger.e(TAG, "TimerTask:" + e.getMessage());
                            }
                        }
                    }
                };
                // First run after 2000 ms, then every 1000 ms until the finally block cancels the
                // timer.
                mTimer.schedule(mTimerTask, 2000, 1000);
                //2s后每隔1s检查进度，进度未变化时通知上层，并更新任务记录 结束------------------
                while(!listener.isStop() && !listener.isPause()) {
                    line = is.read(mFileIOBuffer);
                    // read returns -1 at end of stream; 0 is also treated as the end.
                    if(line <= 0){
                        break;
                    }
                    os.write(mFileIOBuffer, 0, line);
                    totalBytesCopied += line;
                    
                    // Publishes progress for the timer thread.
                    _haveTran = totalBytesCopied;
                    _mTotalSize = fileSize;
                    ifNotifySpeed = true;
                    // Reports cumulative bytes including the resumed offset, measured against the
                    // full size from the first response.
                    listener.onNotifyProgress(totalBytesCopied, fileSize);
                }
            }
            // The old target is removed before the rename, because File.renameTo onto an existing
            // file depends on the platform.
            if(targetFile.exists() && targetFile.isFile()){
                targetFile.delete();
            }
            os.flush();
            // Pause is checked before stop, so when both flags are set the partial file is kept
            // and status 5 is written.
            if(listener!=null){
                if (listener.isPause()) {
                    Logger.w(TAG, "下载检查发现，任务被暂停，不会删除临时文件---------------");
                    
                    TaskRecord task = TaskOrmDao.queryByTaskId(taskId, 2);
                    if(task != null){
                        task.setStatus(5);
                        task.setLastModify(System.currentTimeMillis());
                        TaskOrmDao.updateData(task);
                    }
                    
                    throw new TaskPauseException("download task is pause");
                }
            }
            // A stop after the loop discards the partial download and writes status 6.
            if(listener!=null){
                if (listener.isStop()) {
                    Logger.w(TAG, "下载检查发现任务被终止---------------");
                    
                    TaskRecord task = TaskOrmDao.queryByTaskId(taskId, 2);
                    if(task != null){
                        task.setStatus(6);
                        task.setLastModify(System.currentTimeMillis());
                        TaskOrmDao.updateData(task);
                    }
                    
                    if(tmpFile.exists() && tmpFile.isFile()){
                        tmpFile.delete();
                    }
                    
                    throw new TaskStopException("download task is stop");
                }
            }
            // The rename turns the partial file into the target only after both the pause and stop
            // checks have passed.
            tmpFile.renameTo(targetFile);
            
            // Shares the lock with the timer tick, so status 2 and the sign are written atomically
            // with respect to that tick.
            synchronized (this) {
            TaskRecord task = TaskOrmDao.queryByTaskId(taskId, 2);
            if(task != null){
                task.setStatus(2);
                // This MD5 becomes the sign that later reuse checks compare against the local file
                // and the server's MD5.
                task.setSign(Md5.getFileMD5(targetFile));
                task.setLastModify(System.currentTimeMillis());
                TaskOrmDao.updateData(task);
            }
            }
        } catch (IOException e) {
            Logger.e(TAG, "processData:" + e.getMessage());
            
            TaskRecord task = TaskOrmDao.queryByTaskId(taskId, 2);
            if(task != null){
                task.setStatus(3);
                task.setLastModify(System.currentTimeMillis());
                TaskOrmDao.updateData(task);
            }
            
            throw e;
        } finally {
            // Runs on every exit from the try, including the stop and pause throws, so streams
            // close and the timer thread ends.
            IoUtils.closeSilently(os);
            IoUtils.closeSilently(is);
            if(mTimer != null){
                mTimer.cancel();
            }
            if(mTimerTask != null){
                mTimerTask.cancel();
            }
        }
        return targetFile;
    }
    
    /**
     * Blocking variant with no stop/pause checks and no timer. targetKey serves as the task id and
     * sourceKey as the local file path. The reuse lookup uses dentryId when it is non-empty,
     * otherwise remotePath.
     */
    public File syncProcessData(String targetKey, String sourceKey, IFileDownloader downloader, Object data, Map<String, Object> headers) 
            throws Exception {
        File targetFile = new File(sourceKey);
        File tmpFile = new File(targetFile.getAbsolutePath()+TEMP_IMAGE_POSTFIX);

        //获取是否有完成的相同任务 开始-----
        List<TaskRecord> listTaskRecord = new ArrayList<TaskRecord>();
        // The key is chosen by non-emptiness rather than by matching sourceKey, so dentryId takes
        // precedence when both are set.
        if(!dentryId.equals("")){
            List<TaskRecord> temlist = TaskOrmDao.queryDownloadTaskByDentryId(dentryId);
            if(temlist != null && temlist.size() > 0){
                listTaskRecord.addAll(temlist);
            }
        }else if(!remotePath.equals("")){
            List<TaskRecord> temlist = TaskOrmDao.queryDownloadTaskByRemotePath(remotePath);
            if(temlist != null && temlist.size() > 0){
                listTaskRecord.addAll(temlist);
            }
        }
        if(listTaskRecord.size() > 0){
            // Same newest-first ordering as in processData.
            Collections.sort(listTaskRecord, new Comparator<TaskRecord>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public int compare(TaskRecord t1, TaskRecord t2) {
                    return new Long(""+t2.getLastModify()).compareTo(new Long(""+t1.getLastModify()));
                }
            });
            // Only the most recent record is checked for reuse.
            TaskRecord firstTaskRecord = listTaskRecord.get(0);
            if(!firstTaskRecord.getLocalFilePath().equals("")){
                File tmpFirstTargetFile = new File(firstTaskRecord.getLocalFilePath());
                // The local file must exist and hash to the stored sign.
                if(tmpFirstTargetFile.exists() && Md5.getFileMD5(tmpFirstTargetFile).equals(firstTaskRecord.getSign())){
                    Object object = null;
                    if(!dentryId.equals("")){
                        try {
                            // Failures leave object null, which falls through to a normal
                            // download.
                            object = new DownloadRestDAO().getByDentryId(serviceName, dentryId, iGetSession, iGetToken);
                        } catch (Exception e) {
                        }
                    }else if(!remotePath.equals("")){
                        try {
                            object = new DownloadRestDAO().getByPath(serviceName, remotePath, iGetSession, iGetToken);
                        } catch (Exception e) {
                        }
                    }
                    if(object != null && object instanceof Dentry){
                        Dentry dentry = (Dentry)object;
                        // The server MD5 must match the cached sign before the file is reused.
                        if(dentry.getINode() != null && dentry.getINode().getMd5().equals(firstTaskRecord.getSign())){
                            if(!sourceKey.equals(firstTaskRecord.getLocalFilePath())){
                                copyFile(firstTaskRecord.getLocalFilePath(), sourceKey);
                            }
                            // targetKey is compared with the record's task id here, because it is
                            // this method's task id.
                            if(!targetKey.equals(firstTaskRecord.getTaskId())){
                                //创建或更改任务
                                TaskRecord task = TaskOrmDao.queryByTaskId(targetKey, 2);
                                if(task == null){
                                    task = new TaskRecord();
                                    task.setTaskId(targetKey);
                                    task.setTaskType(2);
                                    task.setServiceName(serviceName);
                                    if(!dentryId.equals("")){
                                        task.setDentryId(dentryId);
                                    }
                                    if(!remotePath.equals("")){
                                        task.setRemotePath(remotePath);
                                    }
                                    task.setLocalFilePath(sourceKey);
                                    task.setLocalTmpFilePath(firstTaskRecord.localTmpFilePath);
                                    task.setSignType("md5");
                                    task.setSign(firstTaskRecord.getSign());
                                    task.setTotalLength(firstTaskRecord.getTotalLength());
                                    task.setProcessedLength(firstTaskRecord.getProcessedLength());
                                    task.setThumbSize(0);
                                    task.setTag(tag);
                                    task.setStatus(2);
                                    task.setAuthType(0);
                                    task.setErrorInfo("");
                                    task.setLastModify(System.currentTimeMillis());
                                    TaskOrmDao.createOrUpdate(task);
                                }else{
                                    task.setServiceName(serviceName);
                                    if(!dentryId.equals("")){
                                        task.setDentryId(dentryId);
                                    }
                                    if(!remotePath.equals("")){
                                        task.setRemotePath(remotePath);
                                    }
                                    task.setLocalFilePath(sourceKey);
                                    task.setLocalTmpFilePath(firstTaskRecord.localTmpFilePath);
                                    task.setSignType("md5");
                                    task.setSign(firstTaskRecord.getSign());
                                    task.setTotalLength(firstTaskRecord.getTotalLength());
                                    task.setProcessedLength(firstTaskRecord.getProcessedLength());
                                    task.setTag(tag);
                                    task.setStatus(2);
                                    task.setLastModify(System.currentTimeMillis());
                                    TaskOrmDao.updateData(task);
                                }
                            }
                            // The method returns only when the copy produced a file; otherwise it
                            // downloads.
                            if(targetFile.exists()){
                                return targetFile;
                            }
                        }
                    }
                }
            }
        }
        //获取是否有完成的相同任务 结束-----
        
        createOrUpdateTaskRecord(targetKey, sourceKey, tmpFile);
        
        ContentLengthInputStream is = null;
        OutputStream os = null;
        boolean append = false;
        long totalBytesCopied = 0;
        long fileSize = 0;
        try {
            is = downloader.getStream(downloadUrl, data, headers);
            if(is != null){
                fileSize = is.availableLong();
            }
            // Same resume rule as processData: a partial file at least as long as the reported
            // size, or any partial file when the size is 0, is deleted.
            if(tmpFile.exists() && tmpFile.isFile()){
                append = true;
                totalBytesCopied = tmpFile.length();
                if(totalBytesCopied >= fileSize){
                    tmpFile.delete();
                    totalBytesCopied = 0;
                }
            }
            // The first stream is closed and reopened with the Range header; the caller's headers
            // map is copied before the Range entry is added.
            if(totalBytesCopied > 0){
                // Logs through android.util.Log here, while processData uses Logger.
                Log.i(TAG, "断点续传从{"+totalBytesCopied+"}下载" + downloadUrl);
                String range = "bytes=" + totalBytesCopied + "-";
                Log.i(TAG, "requesting byte range " + range);
                if(headers == null){
                    headers = new HashMap<String, Object>();
                }else{
                    headers = new HashMap<String, Object>(headers);
                }
                headers.put("Range", range);
                is.close();
                is = downloader.getStream(downloadUrl, data, headers);
            }else{
                totalBytesCopied = 0;
            }
            os = FileUtils.openOutput(tmpFile, append, DEFAULT_SOCKET_BUFFER_SIZE);
            int line = 0;
            if(os != null && is != null){
                // Copies until end of stream; no progress is published and there is no way to
                // interrupt the loop.
                while((line = is.read(mFileIOBuffer)) > 0) {
                    os.write(mFileIOBuffer, 0, line);
                    totalBytesCopied += line;
                }
            }
            os.flush();
        } catch (IOException e) {
            Logger.w(TAG, "processData:" + e.getMessage());
            throw e;
        } finally {
            IoUtils.closeSilently(os);
            IoUtils.closeSilently(is);
        }
        // Runs after the finally block has closed the output, so the partial file is complete
        // before it is renamed.
        if(targetFile.exists() && targetFile.isFile()){
            targetFile.delete();
        }
        tmpFile.renameTo(targetFile);
        
        // Status 2 and the MD5 are written without locking, since no timer runs in this method.
        TaskRecord task = TaskOrmDao.queryByTaskId(targetKey, 2);
        if(task != null){
            task.setStatus(2);
            task.setSign(Md5.getFileMD5(targetFile));
            task.setLastModify(System.currentTimeMillis());
            TaskOrmDao.updateData(task);
        }
        return targetFile;
    }

    /**
     * Writes a fresh record with status 1, an empty sign and total length 0 before every download,
     * replacing whatever that task id held, including an earlier sign. Both dentryId and
     * remotePath are stored, even when one of them is "".
     */
    private void createOrUpdateTaskRecord(String taskId, String targetKey, File tmpFile) {
        TaskRecord task = new TaskRecord();
        task.setTaskId(taskId);
        task.setTaskType(2);
        task.setServiceName(serviceName);
        task.setDentryId(dentryId);
        task.setRemotePath(remotePath);
        task.setLocalFilePath(targetKey);
        task.setLocalTmpFilePath(tmpFile.getAbsolutePath());
        task.setSignType("md5");
        task.setSign("");
        task.setTotalLength(0);
        // A resumed task starts with the partial file's length as its processed length, e.g. 40000
        // rather than 0.
        if(tmpFile.exists() && tmpFile.isFile()){
            task.setProcessedLength(tmpFile.length());
        }else{
            task.setProcessedLength(0);
        }
        task.setThumbSize(0);
        task.setTag(tag);
        task.setStatus(1);
        task.setAuthType(0);
        task.setErrorInfo("");
        task.setLastModify(System.currentTimeMillis());
        TaskOrmDao.createOrUpdate(task);
    }
    
    /**
     * Replaces targetFile with a byte copy of sourceFile. If the source is missing, the target has
     * already been deleted and nothing is written, which sends the callers' reuse check into a
     * full download.
     */
    private void copyFile(String sourceFile, String targetFile) throws Exception{
        File targetFileExist = new File(targetFile);
        if(targetFileExist.exists() && targetFileExist.isFile()){
            targetFileExist.delete();
        }
        File tmpFile = new File(sourceFile);
        if(tmpFile.exists()){
            InputStream is = new FileInputStream(tmpFile);
            FileOutputStream fos = null;
            try {
            fos = new FileOutputStream(targetFile);
            int BUFFER_SIZE = 1024;
            byte[] temp = new byte[BUFFER_SIZE];
            int len = 0;
            int totalBytesCopied = 0;
            // Reads until -1; the byte total is counted but not used afterwards.
            while ((len = is.read(temp)) != -1) {
                totalBytesCopied += len;
                fos.write(temp, 0, len);
            }
            // Explicit closes on success; the finally block closes again to cover an exception
            // thrown mid-copy.
            is.close();
            fos.close();
            } finally {
                IoUtils.closeSilently(is);
                IoUtils.closeSilently(fos);
            }
        }
    }
    
    /**
     * No preparation step; returns null.
     */
    @Override
    public Object onPreExecute() {
        return null;
    }

    /**
     * Passes the processing result through unchanged.
     */
    @Override
    public Object onPostExecute(Object result) {
        return result;
    }

}
