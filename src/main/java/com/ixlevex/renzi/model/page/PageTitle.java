package com.ixlevex.renzi.model.page;

import com.ixlevex.renzi.model.quiz.QuizTitle;

/**
 * A book or quiz title, keyed by language like QuizTitle.
 */
public class PageTitle extends QuizTitle {
}
