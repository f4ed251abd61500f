/*
 * Base menu behind a clickable span. Activation shows a MaterialDialog titled with the content and
 * listing item names from the subclass. MenuItemsCallback gets this menu and the subclass
 * listeners to handle a selection.
 */
package com.nd.module_im.im.widget.menu;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public abstract class ItemActionMenu implements MenuSpanListener {
    protected String content;
    protected Context context;
    private MaterialDialog dialog;

    public ItemActionMenu(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    @Override
    public void onActivated() {
        showDialog(context, content, getItems(), getListeners());
    }

    protected void showDialog(Context ctx,
            String title,
            String[] actionNames,
            View.OnClickListener[] clickListeners) {
        // Nothing is shown when there are no items, or when listeners are given but their count
        // differs from the items; a null listener array is allowed.
        if (actionNames == null || actionNames.length == 0) return;

        if (clickListeners != null && actionNames.length != clickListeners.length) return;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx)
                .title(title)
                .items(actionNames)
                .itemsCallback(new MenuItemsCallback(this, clickListeners));

        // The built dialog is kept in a field and replaced on each activation.
        dialog = builder.build();
        dialog.show();
    }

    public abstract String[] getItems();

    public abstract View.OnClickListener[] getListeners();
}
