/*
 * Server response carrying the quiz entries as data, next to DuduBase's code, msg and time.
 */
package com.ixlevex.renzi.model.quiz;

import com.ixlevex.renzi.model.server.DuduBase;

import java.util.List;

public class QuizData extends DuduBase
{
    List<QuizEntry> data;

    public List<QuizEntry> getData()
    {
        return data;
    }

    public void setData(List<QuizEntry> data)
    {
        this.data = data;
    }
}
