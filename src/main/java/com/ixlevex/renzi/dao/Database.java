/*
 * Declares a store for a single flag recording whether the book has been downloaded.
 */
package com.ixlevex.renzi.dao;

public interface Database {

    Boolean getBookDownloaded ();

    Boolean setBookDownloaded();

}
