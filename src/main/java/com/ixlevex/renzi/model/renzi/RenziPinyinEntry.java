/*
 * Groups one pinyin with its id, a base url and a list of RenziPinyinRow items, all bound from
 * JSON by fastjson.
 */
package com.ixlevex.renzi.model.renzi;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RenziPinyinEntry
{
    @JSONField(name = "pinyin_id") Integer pinyinId;
    String pinyin;
    String baseUrl;
    /**
     * Rows belonging to this pinyin. The field is null if the JSON carries no list key and empty
     * if the array is empty.
     */
    List<RenziPinyinRow> list;

    public List<RenziPinyinRow> getList()
    {
        return list;
    }

    public void setList(List<RenziPinyinRow> list)
    {
        this.list = list;
    }

    public Integer getPinyinId()
    {
        return pinyinId;
    }

    public void setPinyinId(Integer pinyinId)
    {
        this.pinyinId = pinyinId;
    }

    public String getPinyin()
    {
        return pinyin;
    }

    public void setPinyin(String pinyin)
    {
        this.pinyin = pinyin;
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }
}
