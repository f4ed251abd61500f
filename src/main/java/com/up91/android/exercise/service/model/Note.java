package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A note on a question: its author, text and diggs. noteType is "MY_NOTE_TYPE" for the user's own
 * note and "OTHER_NOTE_TYPE" for another user's. Stored rows are keyed by the user (uid), course
 * and question they were read for.
 */
@Table(name = "Note")
public class Note extends Model implements Serializable {

    @Column(name = "uid")
    private long uid;
    @Column(name = "courseId")
    private int courseId;
    @Column(name = "questionId")
    private int questionId;
    @Column(name = "noteId")
    private int noteId;
    @Column(name = "userId")
    private long userId;
    @Column(name = "userName")
    private String userName;
    @Column(name = "content")
    private String content;
    @Column(name = "noteType")
    private String noteType;
    @Column(name = "digCount")
    private int digCount;
    @Column(name = "hasUserDigg")
    private boolean hasUserDigg;

    public int getNoteId() {
        return noteId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getNoteType() {
        return noteType;
    }

    public int getDigCount() {
        return digCount;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }

    public boolean isHasUserDigg() {
        return hasUserDigg;
    }

    public void setHasUserDigg(boolean hasUserDigg) {
        this.hasUserDigg = hasUserDigg;
    }
}
