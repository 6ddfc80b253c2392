package com.ixlevex.renzi.model.renzi;

import com.ixlevex.renzi.dao.db.EbbinghausLog;
import com.ixlevex.renzi.dao.db.HanziLogDate;

/**
 * A section of the review list: HanziLogDate's date slot holds the section title.
 */
public class EbhsSection extends HanziLogDate<EbbinghausLog>
{
    public String getTitle()
    {
        return getMyDate();
    }

    public void setTitle(String title)
    {
        setMyDate(title);
    }
}
