/*
 * Builds, on each createMap call, a new nested map that describes nine app pages: eight component
 * pages keyed by their cmp URI, plus a "tab" entry for the main screen. A Stack holds the map
 * being filled. The root sits at the bottom, and each page block pushes its page map, pushes and
 * pops a component map and a properties map, then pops back to the root. The tab block links its
 * maps directly and builds every item and option with tabItem. Page properties are strings, except
 * for one empty list on the contact page and the tab's two item lists.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * app页面逻辑文件
 */
public class G_zhCN_pages_pages implements IJsonMapCreator {

    public G_zhCN_pages_pages() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Map<String, Object> createMap() {
        // The map on top of the stack is the one being written. The root pushed next stays at the
        // bottom for the whole method, so every push inside a block needs a matching pop before
        // the block ends, or the next block's peek would not return the root.
        Stack<Object> stack = new Stack<Object>();
        // 页面信息
        stack.push(new LinkedHashMap<String, Object>(8));

        {
            // com.nd.sdp/uc_component/login
            @SuppressWarnings("unchecked")
            Map<String, Object> pages = (Map<String, Object>) stack.peek();

            // The initial capacity is only a sizing hint. Here it equals the page's five keys:
            // __type, component, page_name, properties and template. Pages that also carry
            // __namespace use 6.
            stack.push(new LinkedHashMap<String, Object>(5));
            // The page is linked into the root before it is filled, so every later put made
            // through the stack top ends up in the returned tree without a second insertion.
            pages.put("cmp://com.nd.sdp.uc_component/login", stack.peek());

            @SuppressWarnings("unchecked")
            Map<String, Object> userLogin_comp = (Map<String, Object>) stack.peek();
            userLogin_comp.put("__type", "component");

            {
                // 插件
                stack.push(new LinkedHashMap<String, Object>(2));
                userLogin_comp.put("component", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> userLogin_comp_comp = (Map<String, Object>) stack.peek();
                userLogin_comp_comp.put("name", "uc_component");
                userLogin_comp_comp.put("namespace", "com.nd.sdp");

                // This pop makes the following peek return the page map again, so userLogin_comp
                // and userLogin name the same object. Without it, page_name and properties would
                // land inside the component map.
                stack.pop();
            }

            @SuppressWarnings("unchecked")
            Map<String, Object> userLogin = (Map<String, Object>) stack.peek();
            userLogin.put("page_name", "login");

            {
                // 页面属性
                stack.push(new LinkedHashMap<String, Object>(33));
                // Like the page, the properties map is attached first and filled afterwards
                // through its local reference.
                userLogin.put("properties", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> userLogin_properties = (Map<String, Object>) stack.peek();
                // Unset values are empty strings rather than nulls, so every key is present.
                // Switches hold the text "false" and password_level holds "0", so readers must
                // parse these strings themselves. The login page has 33 entries, matching the
                // capacity.
                userLogin_properties.put("account_hint", "");
                userLogin_properties.put("auto_login", "");
                userLogin_properties.put("customer_service_phone", "");
                // The + pieces are joined with no separator, so each piece must end in a comma for
                // the list to stay well-formed. The full string holds 24 comma-separated URLs.
                userLogin_properties.put("email_host_list", "http://mail.qq.com/,http://mail.163.com/,http://mail.126.com/,http://mail.sina.com.cn/,http://mail.10086.cn/,http://mail.sohu.com/,"
                        + "http://mail.263.net/,http://vip.sina.com.cn/,http://vipmail.163.com/,http://mail.21cn.com/,http://mail.tom.com,http://mail.foxmail.com,http://mail.189.cn,http://mail.yeah.net/,"
                        + "https://www.outlook.com/,http://mail.yahoo.com,https://www.live.com/,https://mail.google.com,https://www.gmx.com,https://mail.aol.com,https://www.zoho.com/mail/,"
                        + "http://mail.lycos.com/,https://www.inbox.com/login.aspx?gdi=true,https://www.hushmail.com/");
                // The same comma rule applies across the pieces. The result is 24 comma-separated
                // suffixes, each starting with @.
                userLogin_properties.put("email_suffix_list", "@qq.com,@163.com,@126.com,@sina.com,@139.com,@sohu.com,@263.net,@vip.sina.com,@vip.163.com,@21cn.com,@tom.com,"
                        + "@foxmail.com,@189.cn,@yeah.net,@outlook.com,@yahoo.com,@hotmail.com,@gmail.com,@gmx.com,"
                        + "@aol.com,@zoho.com,@lycos.com,@inbox.com,@hushmail.com");
                userLogin_properties.put("login_success_page", "");
                // login_uri is the only URI-valued property on this page, and it names a different
                // component's page (login_guide) rather than this one.
                userLogin_properties.put("login_uri", "cmp://com.nd.sdp.ele.bk101/login_guide");
                userLogin_properties.put("logo", "");
                userLogin_properties.put("on_account_register_button_click", "");
                userLogin_properties.put("on_reset_password_button_click", "");
                userLogin_properties.put("open_forget_password", "");
                userLogin_properties.put("open_guide_login", "false");
                userLogin_properties.put("open_need_complete_userinfo", "");
                userLogin_properties.put("open_register_account", "");
                userLogin_properties.put("open_register_account_by_email", "false");
                userLogin_properties.put("open_third_bind", "false");
                userLogin_properties.put("open_third_login", "");
                userLogin_properties.put("open_third_login_text", "");
                userLogin_properties.put("password", "");
                userLogin_properties.put("password_level", "0");
                userLogin_properties.put("psw_hint", "");
                userLogin_properties.put("register_success_page", "");
                userLogin_properties.put("show_password_switch", "false");
                userLogin_properties.put("show_user_agreement", "false");
                userLogin_properties.put("take_over_app_key_android", "");
                userLogin_properties.put("take_over_app_key_ios", "");
                userLogin_properties.put("take_over_app_secret_android", "");
                userLogin_properties.put("take_over_app_secret_ios", "");
                userLogin_properties.put("take_over_login_url_android", "");
                userLogin_properties.put("take_over_login_url_ios", "");
                userLogin_properties.put("uc_is_landscape", "");
                userLogin_properties.put("user_agreement_url", "");
                userLogin_properties.put("user_name", "");

                // After this pop the page map is on top again. The template put just below depends
                // on that, which is why it comes after this pop.
                stack.pop();
            }

            ((Map<String, Object>) stack.peek()).put("template", "cmp://com.nd.sdp.uc_component/login");

            // Removes the page map so the next block's peek finds the root. At this point the
            // stack holds only the root again.
            stack.pop();
        }

        {
            // com.nd.social.im/chat
            @SuppressWarnings("unchecked")
            Map<String, Object> pages = (Map<String, Object>) stack.peek();

            // Capacity 6 covers the extra __namespace key, whose value is the component's
            // namespace and name joined by a dot.
            stack.push(new LinkedHashMap<String, Object>(6));
            pages.put("cmp://com.nd.social.im/chat", stack.peek());

            @SuppressWarnings("unchecked")
            Map<String, Object> chat_comp = (Map<String, Object>) stack.peek();
            // Only chat, contact, friend_list and new_msg_notify_setting set __namespace. The
            // other component pages start with __type.
            chat_comp.put("__namespace", "com.nd.social.im");
            chat_comp.put("__type", "component");

            {
                // 插件
                stack.push(new LinkedHashMap<String, Object>(2));
                chat_comp.put("component", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> chat_comp_comp = (Map<String, Object>) stack.peek();
                chat_comp_comp.put("name", "im");
                chat_comp_comp.put("namespace", "com.nd.social");

                stack.pop();
            }

            @SuppressWarnings("unchecked")
            Map<String, Object> chat = (Map<String, Object>) stack.peek();
            chat.put("page_name", "chat");

            {
                // 页面属性
                stack.push(new LinkedHashMap<String, Object>(2));
                // chat has two properties, both switch strings set to "false".
                chat.put("properties", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> chat_properties = (Map<String, Object>) stack.peek();
                chat_properties.put("im_flash_chat_enable", "false");
                chat_properties.put("im_support_burn_message", "false");

                stack.pop();
            }

            ((Map<String, Object>) stack.peek()).put("template", "cmp://com.nd.social.im/chat");

            // Restores the root to the top for the chat_list block.
            stack.pop();
        }

        {
            // com.nd.social.im/chat_list
            @SuppressWarnings("unchecked")
            Map<String, Object> pages = (Map<String, Object>) stack.peek();

            // chat_list has no __namespace, so it has the same five keys as the login page.
            stack.push(new LinkedHashMap<String, Object>(5));
            pages.put("cmp://com.nd.social.im/chat_list", stack.peek());

            @SuppressWarnings("unchecked")
            Map<String, Object> chat_list_comp = (Map<String, Object>) stack.peek();
            chat_list_comp.put("__type", "component");

            {
                // 插件
                stack.push(new LinkedHashMap<String, Object>(2));
                chat_list_comp.put("component", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> chat_list_comp_comp = (Map<String, Object>) stack.peek();
                chat_list_comp_comp.put("name", "im");
                chat_list_comp_comp.put("namespace", "com.nd.social");

                stack.pop();
            }

            @SuppressWarnings("unchecked")
            Map<String, Object> chat_list = (Map<String, Object>) stack.peek();
            chat_list.put("page_name", "chat_list");

            {
                // 页面属性
                stack.push(new LinkedHashMap<String, Object>(8));
                chat_list.put("properties", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> chat_list_properties = (Map<String, Object>) stack.peek();
                chat_list_properties.put("im_aide_visable", "false");
                chat_list_properties.put("im_chatlist_top_btn_visible", "false");
                chat_list_properties.put("im_community_enabled", "false");
                chat_list_properties.put("im_contact_click", "");
                // This is the only "true" among the IM pages' properties. Every other value on
                // those pages is "false", empty text, or contact's list.
                chat_list_properties.put("im_recent_all_readed_visible", "true");
                chat_list_properties.put("im_recent_more_icon", "");
                chat_list_properties.put("im_recent_more_menu_visible", "false");
                chat_list_properties.put("im_show_contact_tab", "false");

                stack.pop();
            }

            ((Map<String, Object>) stack.peek()).put("template", "cmp://com.nd.social.im/chat_list");

            stack.pop();
        }

        {
            // com.nd.social.im/contact
            @SuppressWarnings("unchecked")
            Map<String, Object> pages = (Map<String, Object>) stack.peek();

            // contact follows the chat layout, with __namespace, so its page map has six keys.
            stack.push(new LinkedHashMap<String, Object>(6));
            pages.put("cmp://com.nd.social.im/contact", stack.peek());

            @SuppressWarnings("unchecked")
            Map<String, Object> contact_comp = (Map<String, Object>) stack.peek();
            contact_comp.put("__namespace", "com.nd.social.im");
            contact_comp.put("__type", "component");

            {
                // 插件
                stack.push(new LinkedHashMap<String, Object>(2));
                contact_comp.put("component", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> contact_comp_comp = (Map<String, Object>) stack.peek();
                contact_comp_comp.put("name", "im");
                contact_comp_comp.put("namespace", "com.nd.social");

                stack.pop();
            }

            @SuppressWarnings("unchecked")
            Map<String, Object> contact = (Map<String, Object>) stack.peek();
            contact.put("page_name", "contact");

            {
                // 页面属性
                stack.push(new LinkedHashMap<String, Object>(1));
                contact.put("properties", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> contact_properties = (Map<String, Object>) stack.peek();
                // This property is a list, not a string. It is created empty with capacity 0, and
                // a new instance is made on every createMap call, so filling it affects only that
                // call's result.
                contact_properties.put("im_address_nav_sort", new ArrayList<Object>(0));

                stack.pop();
            }

            ((Map<String, Object>) stack.peek()).put("template", "cmp://com.nd.social.im/contact");

            stack.pop();
        }

        {
            // com.nd.social.im/friend_list
            @SuppressWarnings("unchecked")
            Map<String, Object> pages = (Map<String, Object>) stack.peek();

            // The locals are named my_friend, but only the friend_list strings reach the map, as
            // both the key and page_name.
            stack.push(new LinkedHashMap<String, Object>(6));
            pages.put("cmp://com.nd.social.im/friend_list", stack.peek());

            @SuppressWarnings("unchecked")
            Map<String, Object> my_friend_comp = (Map<String, Object>) stack.peek();
            my_friend_comp.put("__namespace", "com.nd.social.im");
            my_friend_comp.put("__type", "component");

            {
                // 插件
                stack.push(new LinkedHashMap<String, Object>(2));
                my_friend_comp.put("component", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> my_friend_comp_comp = (Map<String, Object>) stack.peek();
                my_friend_comp_comp.put("name", "im");
                my_friend_comp_comp.put("namespace", "com.nd.social");

                stack.pop();
            }

            @SuppressWarnings("unchecked")
            Map<String, Object> my_friend = (Map<String, Object>) stack.peek();
            my_friend.put("page_name", "friend_list");

            {
                // 页面属性
                stack.push(new LinkedHashMap<String, Object>(3));
                my_friend.put("properties", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> my_friend_properties = (Map<String, Object>) stack.peek();
                // im_add_friend_page is present with empty text, so a lookup finds the key rather
                // than getting null.
                my_friend_properties.put("im_add_friend_page", "");
                my_friend_properties.put("im_close_friend", "false");
                my_friend_properties.put("im_friend_display_follow", "false");

                stack.pop();
            }

            ((Map<String, Object>) stack.peek()).put("template", "cmp://com.nd.social.im/friend_list");

            stack.pop();
        }

        {
            // com.nd.social.im/group_detail
            @SuppressWarnings("unchecked")
            Map<String, Object> pages = (Map<String, Object>) stack.peek();

            // group_detail carries no __namespace, so its page map again holds five keys.
            stack.push(new LinkedHashMap<String, Object>(5));
            pages.put("cmp://com.nd.social.im/group_detail", stack.peek());

            @SuppressWarnings("unchecked")
            Map<String, Object> group_detail_comp = (Map<String, Object>) stack.peek();
            group_detail_comp.put("__type", "component");

            {
                // 插件
                stack.push(new LinkedHashMap<String, Object>(2));
                group_detail_comp.put("component", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> group_detail_comp_comp = (Map<String, Object>) stack.peek();
                group_detail_comp_comp.put("name", "im");
                group_detail_comp_comp.put("namespace", "com.nd.social");

                stack.pop();
            }

            @SuppressWarnings("unchecked")
            Map<String, Object> group_detail = (Map<String, Object>) stack.peek();
            group_detail.put("page_name", "group_detail");

            {
                // 页面属性
                stack.push(new LinkedHashMap<String, Object>(5));
                group_detail.put("properties", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> group_detail_properties = (Map<String, Object>) stack.peek();
                // Five properties: four "false" switches and the empty im_group_space_url.
                group_detail_properties.put("im_entry_group_pay_enable", "false");
                group_detail_properties.put("im_group_member_list_cell_click_enable", "false");
                group_detail_properties.put("im_group_space_url", "");
                group_detail_properties.put("im_support_burn_message_group", "false");
                group_detail_properties.put("use_advanced_group_verification", "false");

                stack.pop();
            }

            ((Map<String, Object>) stack.peek()).put("template", "cmp://com.nd.social.im/group_detail");

            stack.pop();
        }

        {
            // com.nd.social.im/new_msg_notify_setting
            @SuppressWarnings("unchecked")
            Map<String, Object> pages = (Map<String, Object>) stack.peek();

            // new_msg_notify_setting also carries __namespace, giving six page keys.
            stack.push(new LinkedHashMap<String, Object>(6));
            pages.put("cmp://com.nd.social.im/new_msg_notify_setting", stack.peek());

            @SuppressWarnings("unchecked")
            Map<String, Object> new_msg_notify_setting_comp = (Map<String, Object>) stack.peek();
            new_msg_notify_setting_comp.put("__namespace", "com.nd.social.im");
            new_msg_notify_setting_comp.put("__type", "component");

            {
                // 插件
                stack.push(new LinkedHashMap<String, Object>(2));
                new_msg_notify_setting_comp.put("component", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> new_msg_notify_setting_comp_comp = (Map<String, Object>) stack.peek();
                new_msg_notify_setting_comp_comp.put("name", "im");
                new_msg_notify_setting_comp_comp.put("namespace", "com.nd.social");

                stack.pop();
            }

            @SuppressWarnings("unchecked")
            Map<String, Object> new_msg_notify_setting = (Map<String, Object>) stack.peek();
            new_msg_notify_setting.put("page_name", "new_msg_notify_setting");

            {
                // 页面属性
                stack.push(new LinkedHashMap<String, Object>(2));
                new_msg_notify_setting.put("properties", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> new_msg_notify_setting_properties = (Map<String, Object>) stack.peek();
                // Both reminder switches start as "false".
                new_msg_notify_setting_properties.put("im_message_vibrate_remind", "false");
                new_msg_notify_setting_properties.put("im_message_voice_remind", "false");

                stack.pop();
            }

            ((Map<String, Object>) stack.peek()).put("template", "cmp://com.nd.social.im/new_msg_notify_setting");

            stack.pop();
        }

        {
            // com.nd.social.im/org_tree
            @SuppressWarnings("unchecked")
            Map<String, Object> pages = (Map<String, Object>) stack.peek();

            // org_tree is the last stack-built page and has no __namespace.
            stack.push(new LinkedHashMap<String, Object>(5));
            pages.put("cmp://com.nd.social.im/org_tree", stack.peek());

            @SuppressWarnings("unchecked")
            Map<String, Object> org_tree_comp = (Map<String, Object>) stack.peek();
            org_tree_comp.put("__type", "component");

            {
                // 插件
                stack.push(new LinkedHashMap<String, Object>(2));
                org_tree_comp.put("component", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> org_tree_comp_comp = (Map<String, Object>) stack.peek();
                org_tree_comp_comp.put("name", "im");
                org_tree_comp_comp.put("namespace", "com.nd.social");

                stack.pop();
            }

            @SuppressWarnings("unchecked")
            Map<String, Object> org_tree = (Map<String, Object>) stack.peek();
            org_tree.put("page_name", "org_tree");

            {
                // 页面属性
                stack.push(new LinkedHashMap<String, Object>(9));
                org_tree.put("properties", stack.peek());

                @SuppressWarnings("unchecked")
                Map<String, Object> org_tree_properties = (Map<String, Object>) stack.peek();
                // Nine "false" switches, matching the capacity of 9.
                org_tree_properties.put("im_org_code_visable", "false");
                org_tree_properties.put("im_org_increment_enable", "false");
                org_tree_properties.put("im_org_user_cell_click_support_config", "false");
                org_tree_properties.put("im_org_user_name_need_real_name", "false");
                org_tree_properties.put("im_orgtree_visable", "false");
                org_tree_properties.put("im_orgtree_vorg_merge", "false");
                org_tree_properties.put("im_search_orgtree", "false");
                org_tree_properties.put("im_show_org_root_users", "false");
                org_tree_properties.put("im_support_vorg", "false");

                stack.pop();
            }

            ((Map<String, Object>) stack.peek()).put("template", "cmp://com.nd.social.im/org_tree");

            // After this pop only the root remains, which the tab block reads with peek.
            stack.pop();
        }

        {
            // tab: 主界面的底部标签（items）与更多（options）
            @SuppressWarnings("unchecked")
            Map<String, Object> pages = (Map<String, Object>) stack.peek();
            // The tab entry does not use the stack. Its maps are local and linked directly. Its
            // key is plain "tab" rather than a cmp URI, and it has no template entry, so it has
            // four keys.
            Map<String, Object> tab = new LinkedHashMap<String, Object>(4);
            pages.put("tab", tab);
            tab.put("__type", "component");
            Map<String, Object> tab_comp = new LinkedHashMap<String, Object>(2);
            tab_comp.put("name", "main_component");
            tab_comp.put("namespace", "com.nd.smartcan.appfactory");
            tab.put("component", tab_comp);
            // The main page's component is main_component, but the item pages below use cmp URIs
            // under a different namespace prefix.
            tab.put("page_name", "main");
            Map<String, Object> tab_properties = new LinkedHashMap<String, Object>(2);
            tab.put("properties", tab_properties);
            // List positions follow insertion order. For example, index 0 is {page:
            // .../main_self_tab, text: 我的} and index 1 is {page: .../benchmark, text: 启动耗时}.
            ArrayList<Object> items = new ArrayList<Object>(2);
            items.add(tabItem("cmp://com.nd.smartcan.appfactory.demo.main_component/main_self_tab", "我的"));
            items.add(tabItem("cmp://com.nd.smartcan.appfactory.demo.main_component/benchmark", "启动耗时"));
            tab_properties.put("items", items);
            // options holds a single entry, the setting page.
            ArrayList<Object> options = new ArrayList<Object>(1);
            options.add(tabItem("cmp://com.nd.smartcan.appfactory.demo.main_component/setting", "设置"));
            tab_properties.put("options", options);
        }

        // Every push has been popped by now, so the top is the root. Its nine pages keep
        // insertion order: login, chat, chat_list, contact, friend_list, group_detail,
        // new_msg_notify_setting, org_tree, tab.
        return (Map<String, Object>) stack.peek();
    }

    /**
     * Returns a new two-key map per call, with page before text in insertion order, so no two
     * items share a map.
     */
    private static Map<String, Object> tabItem(String page, String text) {
        Map<String, Object> item = new LinkedHashMap<String, Object>(2);
        item.put("page", page);
        item.put("text", text);
        return item;
    }
}
