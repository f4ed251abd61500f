package com.nd.module_im.im.viewmodel;

/**
 * Gives the display name of an app agent conversation; recentConversation is the row it names.
 */
abstract class AgentNameProvider {
    final AppAgentConversation recentConversation;

    AgentNameProvider(AppAgentConversation recentConversation) {
        this.recentConversation = recentConversation;
    }
}
