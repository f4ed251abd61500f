package com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.sysMsg;

/**
 * 系统消息列表项; 其内容由 BaseSysMsgContentPresenter / BaseSysMsgSupplier 给出.
 */
public class BaseSysMsgItemPresenter {
    /**
     * 显示系统消息的视图, 只显示文字时可为 null.
     */
    public interface View {
    }
}
