/*
 * Pairs a view type fixed at construction with data that stays null until setData is called.
 */
package com.hy.up91.android.edu.view.main.v2.adapter;

public class ListItem<T> {

    private T data;
    private int type;

    public ListItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
