/*
 * Turns a contact-cache DisplayResult into the formatted title of a PersonSearchItem, as the map
 * step in PersonSearchItem.getTitle, and can write the resolved name back into that item.
 */
package com.nd.module_im.search_v2.item;

import android.content.Context;

import com.nd.im.contactscache.DisplayResult;
import com.nd.sdp.imapp.fix.Hack;

import rx.functions.Func1;

class DisplayNameMapper implements Func1 {
    final PersonSearchItem item;
    final Context context;

    DisplayNameMapper(PersonSearchItem item, Context context) {
        this.item = item;
        this.context = context;
        // never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CharSequence resolveName(DisplayResult result) {
        // When first is set, the name is stored on the item, so its next getTitle formats it
        // directly and skips the cache.
        if(result.first){
            item.displayName = result.second.toString();
        }
        return item.buildDisplayName(context,result.second.toString());
    }

    @Override
    public Object call(Object o) {
        return resolveName((DisplayResult) o);
    }
}
