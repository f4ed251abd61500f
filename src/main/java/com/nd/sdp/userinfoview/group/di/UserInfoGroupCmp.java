/*
 * Declares the singleton-scoped Dagger component over UserInfoGroupModule and the two nested
 * modules. Three accessors expose the group view manager, the processor manager and the request
 * factory. Three inject overloads fill the fields of objects built outside the graph.
 */
package com.nd.sdp.userinfoview.group.di;

import com.nd.sdp.userinfoview.group.IGroupRequestFactory;
import com.nd.sdp.userinfoview.group.IGroupViewManager;
import com.nd.sdp.userinfoview.group.internal.GroupRequestFactory;
import com.nd.sdp.userinfoview.group.internal.GroupViewManager;
import com.nd.sdp.userinfoview.group.internal.UserInfoGroupView;
import com.nd.sdp.userinfoview.sdk.process.IProcessorManager;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {UserInfoGroupModule.class, GroupViewManager.Module.class, GroupRequestFactory.Module.class})
public interface UserInfoGroupCmp {
    IGroupViewManager manager();

    IProcessorManager processor();

    IGroupRequestFactory getDefaultParamsFactory();

    void inject(GroupViewManager.MyRequest target);

    void inject(GroupViewManager target);

    void inject(UserInfoGroupView target);
}
