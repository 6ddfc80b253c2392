/*
 * Implements Database, and both of its methods return null instead of a Boolean value.
 */
package com.ixlevex.renzi.dao.implement;

import com.ixlevex.renzi.dao.Database;

public class DatabaseImpl implements Database {

    @Override
    public Boolean getBookDownloaded() {
        return null;
    }

    @Override
    public Boolean setBookDownloaded() {
        return null;
    }

}
