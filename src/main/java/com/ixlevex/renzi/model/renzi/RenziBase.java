/*
 * Binds a hanzi id, the hanzi text and a url from JSON. It serves as the element type of
 * RenziReadEntry's word list and as the superclass of RenziPhase.
 */
package com.ixlevex.renzi.model.renzi;

import com.alibaba.fastjson.annotation.JSONField;

public class RenziBase
{
    /**
     * Bound to the JSON key hanzi_id. The wrapper type leaves it null when the key is missing.
     */
    @JSONField(name = "hanzi_id")Integer hanziId;
    String hanzi;
    String url;

    public Integer getHanziId()
    {
        return hanziId;
    }

    public void setHanziId(Integer hanziId)
    {
        this.hanziId = hanziId;
    }

    public String getHanzi()
    {
        return hanzi;
    }

    public void setHanzi(String hanzi)
    {
        this.hanzi = hanzi;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

}
