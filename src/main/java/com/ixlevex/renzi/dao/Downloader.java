/*
 * Declares one operation that downloads the book, taking no inputs and returning nothing.
 */
package com.ixlevex.renzi.dao;

public interface Downloader {


    // 课文
    void downloadBook();

}
