/*
 * Carries one course as plain data: identity and text, teachers and covers, enrolment numbers,
 * validity rules, sale status, price strategy, the chapters the user bought and related courses.
 * It only stores values. Every field has a getter, and all except productType and the two
 * related-course lists also have setters.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程信息。status 2：已下架；validType 2：有效至 validDate，3：有效 validDays 天；open：用户已开通；
 * relateCourses / relateKTCourses：相关课程（书的相关课堂课程）。
 */
public class CourseInfo implements Serializable {

    private long courseId;
    private String title;
    private int type;
    private String details;
    private String info;
    private List<Teacher> teachers;
    /**
     * May be null or empty, and nothing here picks which cover to show.
     */
    private List<Cover> covers;
    private int hours;
    private int enrolmentCount;
    private int enrolmentCountLimit;
    private int showEnrolmentCount;
    /**
     * The validity fields are independent, so setting validType does not clear validDate or
     * validDays. A reader must choose the field from validType itself.
     */
    private int validType;
    private String validDate;
    private int validDays;
    private int status;
    /**
     * Has a getter only in this class, while CoursePayInfo has a setter for its own productType.
     */
    private int productType;
    private boolean open;
    private PriceStrategy priceStrategy;
    /**
     * These ids are Long while Chapter.catalogId is an int. A chapter's id must be widened to long
     * before matching, because a boxed Integer never equals a Long.
     */
    private List<Long> buyChapterIds;
    private List<CourseRecommended> relateCourses;
    /**
     * Both related lists have getters only and may be null, so callers should check before
     * iterating.
     */
    private List<CourseRecommended> relateKTCourses;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    public List<Cover> getCovers() {
        return covers;
    }

    public void setCovers(List<Cover> covers) {
        this.covers = covers;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getEnrolmentCount() {
        return enrolmentCount;
    }

    public void setEnrolmentCount(int enrolmentCount) {
        this.enrolmentCount = enrolmentCount;
    }

    public int getEnrolmentCountLimit() {
        return enrolmentCountLimit;
    }

    public void setEnrolmentCountLimit(int enrolmentCountLimit) {
        this.enrolmentCountLimit = enrolmentCountLimit;
    }

    public int getShowEnrolmentCount() {
        return showEnrolmentCount;
    }

    public void setShowEnrolmentCount(int showEnrolmentCount) {
        this.showEnrolmentCount = showEnrolmentCount;
    }

    public int getValidType() {
        return validType;
    }

    public void setValidType(int validType) {
        this.validType = validType;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    public void setPriceStrategy(PriceStrategy priceStrategy) {
        this.priceStrategy = priceStrategy;
    }

    public List<Long> getBuyChapterIds() {
        return buyChapterIds;
    }

    public void setBuyChapterIds(List<Long> buyChapterIds) {
        this.buyChapterIds = buyChapterIds;
    }

    public List<CourseRecommended> getRelateCourses() {
        return relateCourses;
    }

    public List<CourseRecommended> getRelateKTCourses() {
        return relateKTCourses;
    }

    public int getProductType() {
        return productType;
    }
}
