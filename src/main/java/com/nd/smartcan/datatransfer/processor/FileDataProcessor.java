/*
 * Saves a download to a file by writing first into a sibling ".tmp" file, so an interrupted
 * transfer can resume with a byte Range request. processData checks the task's stop and pause
 * flags before, during and after copying, and reports progress through the task. It renames the
 * temp file over the target only when neither flag is set. A paused task keeps its temp file so a
 * later call can resume, and a stopped one deletes it.
 */
package com.nd.smartcan.datatransfer.processor;

import android.util.Log;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datatransfer.task.DownloadTask;
import com.nd.smartcan.datatransfer.assist.ContentStream;
import com.nd.smartcan.datatransfer.util.FileUtils;
import com.nd.smartcan.datatransfer.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class FileDataProcessor implements DataProcessor {

	/**
	 * Reused by every processData call on this instance.
	 */
	private byte[] buffer = new byte[1024];

	@Override
	public Object processData(String fullUrl, String folder, DownloadTask task, Object cookie,
			Map<String, Object> requestHeader,
			Object userData) throws Exception {
		File imageFile = new File(folder);
		File tempFile = new File(imageFile.getAbsolutePath() + ".tmp");

		OutputStream os = null;
		ContentStream ias = null;
		long total = 0;
		boolean append = false;
		long current = 0;
		try {
			if (task.isStopped()) {
				LogUtil.warn("DefaultDataProcessorForDownFile","还没有开始下载检查发现，任务被终止---------------");
				return null;
			}
			if (task.isPaused()) {
				LogUtil.warn("DefaultDataProcessorForDownFile","还没有开始下载检查发现，任务被暂停---------------");
				return null;
			}
			ias = task.getDownloader().download(fullUrl, cookie,requestHeader);
			if (ias != null) {
				total = ias.getLength();
			}

			// 已有临时文件时续传，临时文件不小于总长度则重新下载
			if (tempFile.exists() && tempFile.isFile()) {
				 append = true;
				 current = tempFile.length();
				 // Example: with 400 bytes saved and a total of 1000, the transfer resumes at byte
				 // 400; a temp file whose size is not below the total is deleted and the download
				 // restarts from zero.
				 if(current >= total){
					 tempFile.delete();
					 current = 0;
				 }

			}

			if (current > 0) {
				Log.i("xyz", "断点续传从{" + current + "}下载" + fullUrl);
				String range = "bytes=" + current + "-";
				Log.i("xyz", "requesting byte range " + range);

				if (requestHeader == null) {
					requestHeader = new HashMap<String, Object>();
				} else {
					// Copies the map so that adding Range never alters the caller's headers.
					requestHeader = new HashMap<String, Object>(requestHeader);
				}
				requestHeader.put("Range", range);
				// The first stream is closed and the download repeated with the Range header, so
				// the first request only served to learn the total length.
				ias.close();
				ias = task.getDownloader().download(fullUrl, cookie,requestHeader);
			}

			os = FileUtils.openOutputStream(tempFile, append, 32768);
			if (os != null && ias != null) {
				int read = 0;
				while (!task.isStopped() && !task.isPaused() && ((read = ias.read(buffer)) > 0)) {
					os.write(buffer, 0, read);
					current += read;
					task.updateProgress(current, total);
				}
			}
			if (imageFile.exists() && imageFile.isFile()) {
				imageFile.delete();
			}
			os.flush();

			if (task.isPaused()) {
				LogUtil.warn("DefaultDataProcessorForDownFile","下载检查发现，任务被暂停，不会删除临时文件---------------");
				return null;
			}
			if (task.isStopped()) {
				LogUtil.warn("DefaultDataProcessorForDownFile","下载检查发现，任务被终止---------------");
				if (tempFile.exists() && tempFile.isFile()) {
					tempFile.delete();
				}
				return null;
			}
			// The earlier delete of imageFile clears the way for this rename.
			tempFile.renameTo(imageFile);
			return imageFile;
		} catch (IOException e) {
			LogUtil.warn("DefaultDataProcessorForDownFile","processData:" + e.getMessage());
			throw e;
		} finally {
			StreamUtils.closeQuietly(os);
			StreamUtils.closeInputStreamQuietly(ias);
		}
	}

	@Override
	public Object wrapResult(Object result) {
		return result;
	}

	@Override
	public Object createResult() {
		return null;
	}
}
