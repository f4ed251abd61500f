/*
 * Zip function that joins the three parts of a group notification title into one text.
 */
package com.nd.module_im.notification.provider;

import com.nd.sdp.imapp.fix.Hack;

import rx.functions.Func3;

class TitleBodyCombiner implements Func3 {
    final GroupNotificationProvider provider;

    TitleBodyCombiner(final GroupNotificationProvider provider) {
        this.provider = provider;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(Object o, Object o2, Object o3) {
        return combine((CharSequence) o, (CharSequence) o2, (CharSequence) o3);
    }

    public CharSequence combine(final CharSequence title, final CharSequence body, final CharSequence content) {
        // Parts are joined as title, colon, body, content with no spaces. For example, "Team", "@
        // you" and "Burn" give "Team:@ youBurn"; a null part appends as "null".
        return new StringBuilder()
                .append(title)
                .append(":")
                .append(body)
                .append(content);
    }
}
