/*
 * Adds a testing string to RenziPhase.
 */
package com.ixlevex.renzi.model.renzi;

public class RenziPhaseTesting extends RenziPhase
{
    String testing;

    public String getTesting()
    {
        return testing;
    }

    public void setTesting(String testing)
    {
        this.testing = testing;
    }

    /**
     * Copies the four phase fields from source through its getters and leaves testing unchanged. A
     * null source throws NullPointerException.
     */
    public void copyFromRenziPhase(RenziPhase source)
    {
        this.setHanziId(source.getHanziId());
        this.setCharLevel(source.getCharLevel());
        this.setHanzi(source.getHanzi());
        this.setUrl(source.getUrl());
    }
}
