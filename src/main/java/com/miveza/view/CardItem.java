package com.miveza.view;

/**
 * One card of CardPagerAdapter: its title and the text of its button.
 */
public class CardItem {
    private final String mTitle;
    private final String mButtonText;

    public CardItem(String title, String buttonText) {
        mTitle = title;
        mButtonText = buttonText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getButtonText() {
        return mButtonText;
    }
}
