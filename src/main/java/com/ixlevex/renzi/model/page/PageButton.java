package com.ixlevex.renzi.model.page;

/**
 * A button on a page: its image names the action (@hnm_icon_card.png, @hnm_icon_quiz.png, sound_icon).
 */
public class PageButton extends PageImage {
}
