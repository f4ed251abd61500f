/*
 * Asks the UC user DAO for one page of users matching the query and wraps each as a person item
 * tagged LOCAL; DAO failures surface as unchecked exceptions.
 */
package com.nd.module_im.search_v2.provider;

import com.nd.module_im.search_v2.item.PersonSearchItem;
import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.module_im.search_v2.util.SearchSource;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * The people of the user's organization whose names match, searched through the UC user service,
 * page by page.
 */
public class UserSearchProvider implements SearchProvider {

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public List<? extends SearchItem> search(String query, int offset, int count) {
        List<PersonSearchItem> items = new ArrayList<PersonSearchItem>();
        try {
            // The DAO takes a page number, offset / count. Offset 40 with count 20 gives page 2,
            // offset 30 rounds down to page 1, and count 0 throws ArithmeticException.
            for (User user : UCDaoFactory.getInstance().newUserDao().search(query, count, offset / count)) {
                items.add(PersonSearchItem.fromUser(user, SearchSource.LOCAL));
            }
        } catch (DaoException e) {
            // Wrapping the checked DaoException keeps the interface's signature.
            throw new IllegalStateException(e);
        }
        return items;
    }
}
