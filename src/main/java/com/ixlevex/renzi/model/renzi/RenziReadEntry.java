/*
 * Holds a read response's integer level and three RenziReadDetail fields bound from the keys l0,
 * l1 and l2. Its word list reuses RenziBase for each word.
 */
package com.ixlevex.renzi.model.renzi;

import java.util.List;

public class RenziReadEntry
{
    /**
     * Unlike the charLevel strings of RenziLevelEntry and RenziPhase, this level is an Integer and
     * is null when absent.
     */
    Integer level;
    RenziReadDetail l0;
    RenziReadDetail l1;
    RenziReadDetail l2;
    List<RenziBase> words;

    public Integer getLevel()
    {
        return level;
    }

    public void setLevel(Integer level)
    {
        this.level = level;
    }

    public RenziReadDetail getL0()
    {
        return l0;
    }

    public void setL0(RenziReadDetail l0)
    {
        this.l0 = l0;
    }

    public RenziReadDetail getL1()
    {
        return l1;
    }

    public void setL1(RenziReadDetail l1)
    {
        this.l1 = l1;
    }

    public RenziReadDetail getL2()
    {
        return l2;
    }

    public void setL2(RenziReadDetail l2)
    {
        this.l2 = l2;
    }

    public List<RenziBase> getWords()
    {
        return words;
    }

    public void setWords(List<RenziBase> words)
    {
        this.words = words;
    }
}
