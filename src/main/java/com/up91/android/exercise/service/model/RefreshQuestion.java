package com.up91.android.exercise.service.model;

import com.nd.android.lesson.model.CourseBuyInfo;
import com.up91.android.exercise.service.model.smart.RefreshProcessInfo;

import java.util.List;

/**
 * The practice ("refresh") state of the current course: the spread of the user's answers over a
 * catalog node of the question bank (with its children), the banks, and the rates and predicted
 * score the header shows.
 */
public class RefreshQuestion {

    private AnswerSpreadData answerSpreadData;
    private List<Bank> bankList;
    private boolean showPredict;
    private double predictScore;
    private double predictTotalScore;
    private double correctRate;
    private double masterRate;
    private CourseBuyInfo courseBuyInfo;
    private RefreshProcessInfo refreshProcess;

    public AnswerSpreadData getAnswerSpreadData() {
        return answerSpreadData;
    }

    public List<Bank> getBankList() {
        return bankList;
    }

    public boolean isShowPredict() {
        return showPredict;
    }

    public double getPredictScore() {
        return predictScore;
    }

    public double getPredictTotalScore() {
        return predictTotalScore;
    }

    public double getCorrectRate() {
        return correctRate;
    }

    public double getMasterRate() {
        return masterRate;
    }

    public CourseBuyInfo getCourseBuyInfo() {
        return courseBuyInfo;
    }

    public void setCourseBuyInfo(CourseBuyInfo courseBuyInfo) {
        this.courseBuyInfo = courseBuyInfo;
    }

    public RefreshProcessInfo getRefreshProcess() {
        return refreshProcess;
    }

    public void setRefreshProcess(RefreshProcessInfo refreshProcess) {
        this.refreshProcess = refreshProcess;
    }
}
