package com.nd.smartcan.accountclient.upload;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 该接口为获得源文件的copy文件
 **/
public interface IGetFile {

    /**
     * 上传完毕后的一些处理
     *
     * @param copyFile 拷贝
     * @return 返回成功失败
     */
    boolean dealWithAfterUpLoad(File copyFile);

    /**
     * 获得要拷贝的文件句柄，当操作完文件后，需要调用 dealWithAfterUpLoad 接口进行后续的处理
     *
     * @param ctx          上下文
     * @param sourceFile   拷贝的源文件
     * @param beginCopyPos 開始拷贝的位置
     * @param endPos       结束拷贝的位置
     * @return 拷贝的目标文件
     */
    File getCopyFile(Context ctx, RandomAccessFile sourceFile, long beginCopyPos, long endPos);
}
