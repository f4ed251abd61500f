/*
 * Lets an implementing object report its emotion type as an integer.
 */
package com.nd.module_im.im.viewmodel;

public interface EmotionTyped {
    int getEmotionType();
}
