package com.ixlevex.renzi.model.renzi;

/**
 * An element of RenziLevelEntry.images; no key of it is read.
 */
public class RenziImage
{
}
