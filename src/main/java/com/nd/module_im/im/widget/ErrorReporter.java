/*
 * Error fallback for one of the holder's update streams: the failure is printed, reported through
 * CustomerLogReportUtils as a ReportableException, and replaced by a stream that emits one null
 * action and completes, so the merged stream goes on.
 */
package com.nd.module_im.im.widget;

import com.nd.module_im.im.exception.ReportableException;

import nd.sdp.android.im.core.utils.CustomerLogReportUtils;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

class ErrorReporter implements Func1 {
    final ConversationViewHolder holder;

    ErrorReporter(ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object call(Object throwable) {
        return handleError((Throwable) throwable);
    }

    public Observable<? extends Action0> handleError(Throwable t) {
        t.printStackTrace();
        CustomerLogReportUtils.reportException(new ReportableException(t));
        return Observable.just((Action0) null);
    }
}
