package com.up91.android.exercise.service.model;

import java.io.Serializable;

/**
 * The spread of the user's answers over a part of the question bank, as a row shows it.
 */
public class AnswerSpreadData implements Serializable {
}
