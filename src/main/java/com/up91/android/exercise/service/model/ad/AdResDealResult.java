package com.up91.android.exercise.service.model.ad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The third-party ads to show: the address of each ad page.
 */
public class AdResDealResult implements Serializable {

    private List<String> adDisplayDataList = new ArrayList<String>();

    public List<String> getAdDisplayDataList() {
        return adDisplayDataList;
    }
}
