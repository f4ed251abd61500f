/*
 * Builds a deferred Observable that, on each subscription, makes sure the exam-type list is cached
 * and then sets the current exam index from the user's stored profile. All work runs on the
 * subscribing thread. A cached list is used when present; otherwise the list is fetched with a
 * blocking call, saved, and read back from the store. A fetch failure ends with onError alone;
 * otherwise the subscriber receives a single true and then onCompleted.
 */
package com.nd.android.lesson.course.classroom;

import android.text.TextUtils;

import com.nd.android.lesson.course.exam.ExamTypeStore;
import com.nd.android.lesson.course.user.UserInfoStore;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ExamTypeLoader{
	public static Observable<Boolean> prepareExamType(){
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
               loadExamType(subscriber);
            }

            public  void loadExamType(Subscriber<? super Boolean> subscriber){
                String[] examTypes = ExamTypeStore.getExamTypes();
                // Only a null cache triggers the fetch; an empty array counts as cached and skips
                // the network.
                if (examTypes == null) {
                    try {
                        // toBlocking().first() holds the subscribing thread until the first
                        // response arrives, so subscribers should pick a background scheduler.
                        BaseEntry<List<String>> result = CourseApi.getCourseList(AssistManager.getInstance().getUid()).toBlocking().first();
                        result.throwRuntimeExceptionIfError();
                        ExamTypeStore.saveExamTypes(result.getData());
                        // The list is read back from the store, not taken from the response, so
                        // examTypes always has the store's array form.
                        examTypes = ExamTypeStore.getExamTypes();
                    } catch (Exception e) {
                        // Returning here means the index is never set and onNext is never sent
                        // after an error.
                        subscriber.onError(e);
                        return;
                    }
                }
                PersonalInfo personalInfo = UserInfoStore.getPersonalInfo();
                String localExamType = personalInfo != null ? personalInfo.getExamType() : null;
                // With a stored exam type, the index changes only when an exact match is found;
                // with no match the previous index stays. With no stored type, index 0 is chosen
                // even if the list is empty.
                if (!TextUtils.isEmpty(localExamType)) {
                    for (int i = 0; i < (examTypes != null? examTypes.length : 0); i++) {
                        if(examTypes[i].equals(localExamType)){
                            ExamTypeStore.setCurrentExamIndex(i);
                            break;
                        }
                    }
                } else {
                    ExamTypeStore.setCurrentExamIndex(0);
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
	}
}
