/*
 * Extends RenziBase with a char_level string, so each phase carries a hanzi id, hanzi, url and
 * level.
 */
package com.ixlevex.renzi.model.renzi;

import com.alibaba.fastjson.annotation.JSONField;

public class RenziPhase extends RenziBase
{
    @JSONField(name = "char_level") String charLevel;

    public String getCharLevel()
    {
        return charLevel;
    }

    public void setCharLevel(String charLevel)
    {
        this.charLevel = charLevel;
    }

}
