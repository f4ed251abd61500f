/*
 * ORMLite-mapped row of LightVerificationTable, holding a component id and its signed checksum
 * text.
 */
package com.nd.smartcan.appfactory.script.hotfix.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 轻应用包的校验记录
 */
@DatabaseTable(tableName = "LightVerificationTable")
public class LightVerificationInfo {
    /**
     * ORMLite assigns this id on insert. Rows are filled through field reflection, which is why
     * there are no setters.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String componentId;
    @DatabaseField
    private String md5FileRsa;

    public String getComponentId() {
        return componentId;
    }

    public String getMd5FileRsa() {
        return md5FileRsa;
    }
}
