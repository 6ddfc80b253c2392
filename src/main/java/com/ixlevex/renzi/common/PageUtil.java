/*
 * Lays out one book page on screen from its design data. layoutPage scales the page to fit the
 * screen while keeping its aspect ratio and centres it. It then adds the background, positioned
 * images, texts and buttons in that order, so later views draw on top. Each element's rectangle
 * string goes through rectFromString with the shared ratio and offsets, and buttons get sequential
 * ids from BTN_TAG_START for one shared click listener.
 */
package com.ixlevex.renzi.common;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevex.renzi.BookViewActivity;
import com.ixlevex.renzi.R;
import com.ixlevex.renzi.model.page.PageButton;
import com.ixlevex.renzi.model.page.PageData;
import com.ixlevex.renzi.model.page.PageImage;
import com.ixlevex.renzi.model.page.PageItem;
import com.ixlevex.renzi.model.page.PageSize;
import com.ixlevex.renzi.model.page.PageText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageUtil {
    /**
     * First button id; the n-th button on a page, counting from zero, gets 100 + n.
     */
    public static final int BTN_TAG_START = 100;
    /**
     * Components are fractions from 0 to 1 scaled to 0..255, and with four parts the fourth is
     * alpha, so "1,0.5,0,1" gives alpha 255, red 255, green 128 (127.5 rounded), blue 0. With
     * fewer than three parts only the first is used: six characters are read as hex after
     * prefixing '#', and any other length gives white.
     */
    public static int colorFromString(String text) {
        String[] colorString = text.split(",");
        if (colorString.length >= 4) {
            return Color.argb(Math.round(HQUtil.parseFloat(colorString[3]) * 255),
                    Math.round(HQUtil.parseFloat(colorString[0]) * 255),
                    Math.round(HQUtil.parseFloat(colorString[1]) * 255),
                    Math.round(HQUtil.parseFloat(colorString[2]) * 255));
        } else if (colorString.length >= 3) {
            return Color.rgb(Math.round(HQUtil.parseFloat(colorString[0]) * 255),
                    Math.round(HQUtil.parseFloat(colorString[1]) * 255),
                    Math.round(HQUtil.parseFloat(colorString[2]) * 255));
        } else {
            if (colorString[0].length() == 6) {
                return Color.parseColor("#" + colorString[0]);
            } else {
                return Color.rgb(0xFF, 0xFF, 0xFF);
            }
        }

    }

    /**
     * Flattens every text's word maps into one map; a word that appears more than once keeps the
     * value seen last. Null texts and word lists are skipped, and a null list gives an empty map.
     */
    public static Map<String, String> wordsToMp3(List<PageText> pageTexts) {
        Map<String, String> mp3List = new HashMap<>();
        if (pageTexts == null) {
            return mp3List;
        }
        for (PageText pageText : pageTexts) {
            if (pageText != null && pageText.getWords() != null) {
                for (Map<String, String> item : pageText.getWords()) {
                    for (String key : item.keySet()) {
                        mp3List.put(key, item.get(key));
                    }
                }
            }
        }
        return mp3List;
    }
    /**
     * Upper bound for the auto-size maximum in layoutTexts; it is static and mutable, so a change
     * affects every later page.
     */
    public static int maxFontSize = 40;
    /**
     * Accepts "x1,y1/x2,y2" corners or "x,y,w,h" and returns left, top, width and height in screen
     * pixels. Design values are multiplied by ratio and offsets are added unscaled. Example:
     * "10,20/110,70" with ratio 2 and offset (5,0) gives [25, 40, 200, 100].
     */
    public static int[] rectFromString(String rect, int offsetX, int offsetY, float ratio){
        String[] points = rect.split("/");
        if(points.length == 2){
            String[] point1 = points[0].split(",");
            String[] point2 = points[1].split(",");
            return new int[]{offsetX + Math.round(HQUtil.parseFloat(point1[0]) * ratio),
                    offsetY + Math.round(HQUtil.parseFloat(point1[1]) * ratio),
                    Math.round(HQUtil.parseFloat(point2[0]) * ratio - HQUtil.parseFloat(point1[0]) * ratio),
                    Math.round(HQUtil.parseFloat(point2[1]) * ratio - HQUtil.parseFloat(point1[1]) * ratio)
            };
        }else{
            String[] point = rect.split(",");
            return new int[]{offsetX + Math.round(HQUtil.parseFloat(point[0]) * ratio),
                    offsetY + Math.round(HQUtil.parseFloat(point[1]) * ratio),
                    Math.round(HQUtil.parseFloat(point[2]) * ratio),
                    Math.round(HQUtil.parseFloat(point[3]) * ratio)
                    };
        }
    }

    //布局一页数据
    public static void layoutPage(ViewGroup parent,int position,
                                  BookViewActivity activity, View view, PageItem pageItem,
                                  int pageWidth,int pageHeight,View.OnClickListener clickListener) {
        DisplayMetrics dm = DeviceInfo.getScreenMetriics(activity);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.book_layout);
        int bookViewWidth, bookViewHeight;
        // If the screen is relatively narrower than the page, the page fills the width with bands
        // above and below; otherwise it fills the height. Example: a 1080x1920 screen and a
        // 1024x768 page give 1080x810, a ratio of about 1.055 and an offsetY of 555.
        if (screenWidth * 1.0f / screenHeight < (pageWidth * 1.0f / pageHeight)) {
            bookViewHeight = Math.round(pageHeight * screenWidth * 1.0f / pageWidth);
            bookViewWidth = screenWidth;
        } else {
            bookViewWidth = Math.round(pageWidth * screenHeight * 1.0f / pageHeight);
            bookViewHeight = screenHeight;
        }
        // One ratio serves both axes because the fit keeps the page's aspect ratio.
        float ratio = bookViewWidth * 1.0f / pageWidth;
        int offsetX = Math.round((screenWidth - bookViewWidth) * 1.0f / 2);
        int offsetY = Math.round((screenHeight - bookViewHeight) * 1.0f / 2);

        TextView textViewTmp = (TextView) view.findViewById(R.id.textView2);
        textViewTmp.setVisibility(View.INVISIBLE);
        if (pageItem.getImage() != null) {
            layoutImg(activity,layout,pageItem.getImage(),offsetX,offsetY,bookViewWidth,bookViewHeight);
        }
        // Views added later sit above earlier ones, so buttons end up on top and get touches
        // first.
        layoutImages(activity, layout, pageItem, offsetX, offsetY, ratio);
        layoutTexts(activity, layout, pageItem, offsetX, offsetY, ratio);
        layoutButtons(activity, layout, pageItem, offsetX, offsetY, ratio,clickListener);

    }
    public static void layoutImg(BookViewActivity activity, RelativeLayout layout,
                                 String url,int offsetX,int offsetY,
                                 int bookViewWidth,int bookViewHeight){
        HQImageView imageView = new HQImageView(activity);

        // A leading '@' marks an asset path, which is decoded right here with a white backing. Any
        // other value is appended to the activity's base URL and handed to HQImageView.setUrl.
        if (url.startsWith("@")) {
            try (InputStream is = activity.getAssets().open(url.substring(1))) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(is));
                imageView.setBackgroundColor(Color.WHITE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            imageView.setUrl(activity.getBaseUrl() + url, activity);
        }

        // If the asset cannot be read, the view is still added, just without a bitmap.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.leftMargin = offsetX;
        p.topMargin = offsetY;
        p.width = bookViewWidth;
        p.height = bookViewHeight;
        imageView.setLayoutParams(p);
        layout.addView(imageView);
    }
    //放置图像
    public static void layoutImages(BookViewActivity activity, RelativeLayout layout,
                                    PageItem pageItem,
                                    int offsetX, int offsetY, float ratio){
        if(pageItem.getImages() == null){
            return;
        }
        for (PageImage pageImage : pageItem.getImages()) {
            HQImageView imageView = new HQImageView(activity);
            imageView.setUrl(activity.getBaseUrl() + pageImage.getImage(),
                    activity);
            // Unlike the background, each image is placed by its own rectangle, scaled by ratio.
            int[] points = rectFromString(pageImage.getRect(),offsetX,offsetY, ratio);


            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.leftMargin = points[0];
            p.topMargin = points[1];
            p.width = points[2];
            p.height = points[3];
            imageView.setLayoutParams(p);
            layout.addView(imageView);
        }
    }
    //放置文字
    @SuppressLint("RestrictedApi")
    public static void layoutTexts(BookViewActivity activity, RelativeLayout layout,
                                   PageItem pageItem, int offsetX, int offsetY,
                                   float ratio){


        List<PageText> pageTexts = pageItem.getTexts();
        if(pageTexts == null || pageTexts.size() == 0){
            return;
        }
        for (PageText pageText : pageTexts) {
            StrokeTextView textView = new StrokeTextView(activity);
            // The stroke starts at 6 and is reset to 0 below for centered text.
            textView.setStrokeWidth(6);
            int[] points = PageUtil.rectFromString(pageText.getRect(), offsetX, offsetY, ratio);
            // Font strings look like "name,size"; only the size is read and scaled by ratio, and a
            // size of zero or less falls back to the box height. With no size part, fontSize stays
            // 0 and the box height becomes the auto-size maximum.
            String[] font = pageText.getFont().split(",");
            float fontSize = 0;
            if(font.length > 1) {
                fontSize = HQUtil.parseFloat(font[1])  * ratio;
                if(fontSize <= 0){
                    fontSize = points[3];
                }
                textView.setTextSize(fontSize);
            }
            int maxFontHeight ;
            // The auto-size maximum is the smaller of font size and box height, capped at
            // maxFontSize. The range starts at 8 with step 1; a maximum of 8 or less leaves no
            // range, so the text is then set to that maximum instead.
            if(fontSize < points[3] && fontSize > 0) {
                maxFontHeight = (int) fontSize;
            }else{
                maxFontHeight = points[3];
            }
            if(maxFontHeight > maxFontSize){
                maxFontHeight = maxFontSize;
            }

            if (maxFontHeight > 8) {
                textView.setAutoSizeTextTypeUniformWithConfiguration(8, maxFontHeight, 1, TypedValue.COMPLEX_UNIT_DIP);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, maxFontHeight);
            }

            // With auto-size on, long text shrinks to fit one line instead of wrapping.
            textView.setLines(1);
            // Only "center", in any case, changes gravity and removes the stroke. A null align
            // centers vertically, and any other value keeps the default gravity.
            if (pageText.getAlign() != null) {
                if ("center".equalsIgnoreCase(pageText.getAlign())) {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setStrokeWidth(0);
                }
            }else{
                textView.setGravity(Gravity.CENTER_VERTICAL);
            }
            textView.setTextColor(pageText.getColor() != null ? colorFromString(pageText.getColor()) : Color.BLACK);
            if (pageText.getWords() != null) {
                // SPANNABLE makes getText() return a Spannable, which the cast below needs in
                // order to attach click spans.
                textView.setText(pageText.getText(), TextView.BufferType.SPANNABLE);
            } else {
                textView.setText(pageText.getText());
            }

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.leftMargin = points[0];
            p.topMargin = points[1];

            p.width = points[2];
            p.height = points[3];
            textView.setLayoutParams(p);


            if (pageText.getWords() != null) {
                // Word keys are matched to the text by position only: each key's length advances
                // the pointer, and words whose value is not "0" become clickable over their range.
                // Example: text "AB" with words [{"A":x},{"B":"0"}] makes only the range 0 to 1
                // clickable.
                Spannable spannableWord = (Spannable) textView.getText();
                int pointer = 0;
                for (Map<String, String> item : pageText.getWords()) {
                    for (String key : item.keySet()) {
                        int wordLen = key.length();
                        int endIdx = pointer + wordLen;
                        if (!"0".equalsIgnoreCase(item.get(key))) {
                            spannableWord.setSpan(activity.getClickableSpan(), pointer, endIdx
                                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        pointer = endIdx;

                    }

                }
                // LinkMovementMethod routes taps to the ClickableSpans; without it the spans do
                // not respond.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            layout.addView(textView);

        }
    }
    //放置按钮
    public static void layoutButtons(BookViewActivity activity, RelativeLayout layout,
                                     PageItem pageItem,
                                     int offsetX, int offsetY, float ratio,
                                     View.OnClickListener clickListener) {
        List<PageButton> pageButtons = pageItem.getBtns();
        if(pageButtons == null || pageButtons.size() == 0){
            return;
        }
        // Ids run from BTN_TAG_START in list order, so the shared listener can tell buttons apart;
        // the third button gets 102.
        int tmp = BTN_TAG_START;
        for (PageButton pageButton : pageButtons) {
            Button button = new Button(activity);
            // Known image keywords pick a built-in icon; a null or unknown image leaves a
            // transparent tap area over the page art.
            if (pageButton.getImage() != null) {
                if (HQConst.IMG_CARD.equalsIgnoreCase(pageButton.getImage())){
                    button.setBackgroundResource(R.drawable.hnm_icon_card);
                }else if (HQConst.IMG_QUIZ.equalsIgnoreCase(pageButton.getImage())) {
                    button.setBackgroundResource(R.drawable.hnm_icon_quiz);
                } else if(HQConst.IMG_SOUND.equalsIgnoreCase(pageButton.getImage())){
                    button.setBackgroundResource(R.drawable.sound_icon);
                }else{
                    button.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                button.setBackgroundColor(Color.TRANSPARENT);
            }

            int[] points = rectFromString(pageButton.getRect(),offsetX,offsetY, ratio);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.leftMargin = points[0];
            p.topMargin = points[1];
            p.width = points[2];
            p.height = points[3];
            button.setLayoutParams(p);
            button.setId(tmp);
            button.setOnClickListener(clickListener);
            layout.addView(button);
            tmp++;
        }
    }

    //在末尾添加一页
    public static PageData addLastPage(PageData data){
        List<PageItem> pageItems = data.getPages();
        PageItem pageItem = new PageItem();
        pageItem.setBtns(pageItems.get(0).getBtns());

        pageItem.setImage(HQConst.IMG_BG_WHITE);
        PageText pageText = new PageText();
        pageText.setText("阅读完成");
        pageText.setFont("Arial,40");
        pageText.setColor("333333");
        PageSize pageSize = data.getSize();
        Integer w = pageSize.getW()/2;
        pageText.setRect(w+",0,"+w+","+pageSize.getH());
        List<PageText> pageTexts = new ArrayList<>();
        pageTexts.add(pageText);
        pageItem.setTexts(pageTexts);
        pageItems.add(pageItem);
        data.setPages(pageItems);
        return data;
    }
}
