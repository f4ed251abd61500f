/*
 * A node of a course catalog tree. Each chapter holds child chapters and lesson resources, plus
 * its id, title, price, level and package flag. getSimplizeChapterList turns the first level of
 * children into detached copies for a purchase list.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录的一个章节（根章节是整个目录）：子章节、课时资源和单独购买的价格（分）。
 * checked、isAll、firstChapter、favorable 是购买列表上的状态。
 */
public class Chapter implements Serializable {

    private int catalogId;
    private String title;
    private int price;
    private int level;
    private boolean hasPackage;
    private List<Chapter> chapters;
    private List<LessonResource> lessonResources;
    /**
     * The four flags are transient, so Java serialization skips them and a chapter read back has
     * all of them false.
     */
    private transient boolean checked;
    private transient boolean isAll;
    private transient boolean firstChapter;
    private transient boolean favorable;

    public int getCatalogId() {
        return catalogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isHasPackage() {
        return hasPackage;
    }

    public List<Chapter> getChapters() {
        // May be null, and getSimplizeChapterList treats null as no children.
        return chapters;
    }

    public List<LessonResource> getLessonResources() {
        return lessonResources;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setIsAll(boolean isAll) {
        this.isAll = isAll;
    }

    public boolean isFirstChapter() {
        return firstChapter;
    }

    public void setFirstChapter(boolean firstChapter) {
        this.firstChapter = firstChapter;
    }

    public boolean isFavorable() {
        return favorable;
    }

    public void setFavorable(boolean favorable) {
        this.favorable = favorable;
    }

    /**
     * The chapters one can buy on their own: the first level under this one, without their
     * sub-chapters and lessons.
     */
    public List<Chapter> getSimplizeChapterList() {
        // Each copy carries only id, title, price and hasPackage. Its level, children, lessons and
        // flags stay at 0, null and false. Example: a root with children A (price 500) and B
        // (price 800) yields two new chapters with those prices and no sub-lists. Flags set on the
        // copies therefore never touch the tree.
        List<Chapter> list = new ArrayList<Chapter>();
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                Chapter simple = new Chapter();
                simple.catalogId = chapter.catalogId;
                simple.title = chapter.title;
                simple.price = chapter.price;
                simple.hasPackage = chapter.hasPackage;
                list.add(simple);
            }
        }
        return list;
    }
}
