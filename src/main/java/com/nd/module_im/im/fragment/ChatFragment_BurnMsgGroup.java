package com.nd.module_im.im.fragment;

/**
 * 阅后即焚群聊页.
 */
public class ChatFragment_BurnMsgGroup extends ChatFragment_Group {
}
