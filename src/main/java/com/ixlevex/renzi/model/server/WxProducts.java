/*
 * Purchase options from the server: three show flags, three matching label texts, a general text
 * and wxHistoryAppend, all null until set.
 */
package com.ixlevex.renzi.model.server;

public class WxProducts
{
    /**
     * Boolean, not boolean: a missing key leaves null, which Boolean.TRUE.equals(showMonth) reads
     * as not shown, while plain unboxing throws.
     */
    Boolean showMonth;
    Boolean showYear;
    Boolean showYear3;
    /**
     * Each label goes with the flag of the same prefix: monthText with showMonth, yearText with
     * showYear, year3Text with showYear3.
     */
    String monthText;
    String yearText;
    String year3Text;
    String text;
    String wxHistoryAppend;

    public Boolean getShowMonth()
    {
        return showMonth;
    }

    public void setShowMonth(Boolean showMonth)
    {
        this.showMonth = showMonth;
    }

    public Boolean getShowYear()
    {
        return showYear;
    }

    public void setShowYear(Boolean showYear)
    {
        this.showYear = showYear;
    }

    public Boolean getShowYear3()
    {
        return showYear3;
    }

    public void setShowYear3(Boolean showYear3)
    {
        this.showYear3 = showYear3;
    }

    public String getMonthText()
    {
        return monthText;
    }

    public void setMonthText(String monthText)
    {
        this.monthText = monthText;
    }

    public String getYearText()
    {
        return yearText;
    }

    public void setYearText(String yearText)
    {
        this.yearText = yearText;
    }

    public String getYear3Text()
    {
        return year3Text;
    }

    public void setYear3Text(String year3Text)
    {
        this.year3Text = year3Text;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getWxHistoryAppend()
    {
        return wxHistoryAppend;
    }

    public void setWxHistoryAppend(String wxHistoryAppend)
    {
        this.wxHistoryAppend = wxHistoryAppend;
    }
}
