package com.ixlevex.renzi.model.quiz;

/**
 * The same en key as QuizTitle, holding an audio file name relative to the quiz's audio base URL.
 */
public class QuizVoice extends QuizTitle
{
}
