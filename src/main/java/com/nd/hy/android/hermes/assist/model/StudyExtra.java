package com.nd.hy.android.hermes.assist.model;

import java.io.Serializable;

/**
 * 打开课程学习页时附带的信息（没有时为 null）。
 */
public class StudyExtra implements Serializable {
}
