/*
 * Static helpers shared by the page and quiz code for parsing, hashing, random selection, view
 * placement, drawables and sound lookup. Most methods stand alone. soundForAlpha uses readTextFile
 * to load its JSON asset and keeps the parsed map in the static mapSound field, so only the first
 * call reads the asset.
 */
package com.ixlevex.renzi.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class HQUtil {
    public static boolean isUrl(String url){
        if(url == null){
            return false;
        }
        if(url.startsWith("http://")){
            return true;
        }
        if(url.startsWith("https://")){
            return true;
        }
        return false;
    }
    public static void initImg(Context context){
        // The ImageLoader singleton must be initialised before use; the guard makes repeated calls
        // harmless and keeps the first configuration.
        if(!ImageLoader.getInstance().isInited()){
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
            ImageLoader.getInstance().init(configuration);
        }
    }

    //如果字符串为空，返回零
    public static float parseFloat(String str){
        if(str == null || "".equals(str)){
            return 0;
        }

        // Float.parseFloat accepts surrounding whitespace, but other non-numeric text throws
        // NumberFormatException to the caller.
        return Float.parseFloat(str);
    }
    //md5加密，32位
    public static String md5Decode32(String content) {
        byte[] hash;
        try {
            // MD5 yields 16 bytes, so the result is 32 lowercase hex characters.
            hash = MessageDigest.getInstance("MD5").digest(
                    content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xFF turns negative bytes into 0..255. Integer.toHexString drops
            // leading zeros, so bytes below 0x10 get a padding zero: 0x0A becomes "0a", not "a".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
    //返回一个随机数组,并且其中一个值一定要包含exceptValue
    /*
    *totalSize:原始数组大小。
    * randomLength:要随机的长度。
    * exceptValue:必须包含的值。
    * */
    public static Integer[] getRandomArray(int randomLength,int totalSize,int exceptValue){
        if(randomLength > totalSize || exceptValue >= totalSize){
            return null;
        }
        Integer[] tmpTotal = new Integer[totalSize];
        for (int i = 0; i < tmpTotal.length; i++) {
            tmpTotal[i] = i;
        }
        tmpTotal = getRandomArray(totalSize, tmpTotal);
        // When every value is requested, the full shuffle already holds exceptValue, so it is
        // returned as is.
        if(randomLength == totalSize){
            return tmpTotal;
        }
        Integer[] tmpRandom = new Integer[randomLength];
        // exceptValue is written first and skipped in the copy loop, so it appears exactly once.
        tmpRandom[0] = exceptValue;
        int tmpRandomIndex = 1;
        for (int i = 0; i < tmpTotal.length; i++) {
            if (tmpTotal[i] != exceptValue) {
                tmpRandom[tmpRandomIndex] = tmpTotal[i];
                tmpRandomIndex++;
            }
            if(tmpRandomIndex >= randomLength){
                break;
            }
        }

        // The final shuffle moves exceptValue away from index 0, so its position is random too.
        return getRandomArray(randomLength, tmpRandom);
    }
    //获取随机数组
    public static  Integer[] getRandomArray(int randomLength, Integer[] intArray) {
        List<Integer> intList = new ArrayList<Integer>();

        for (int i = 0; i < intArray.length; i++) {
            intList.add(intArray[i]);
        }
        Random random = new Random();
        if (randomLength > intList.size()) {
            return null;
        }
        Integer[] ret = new Integer[randomLength];
        for (int i = 0; i < randomLength; i++) {
            int index = random.nextInt(intList.size());
            ret[i] = intList.get(index);
            intList.remove(index);
        }
        return ret;
    }

    /**
     * Builds a new list with the same elements in random order by drawing and removing random
     * indexes from a copy. The input list is left unchanged, and an empty list yields an empty
     * result.
     */
    public static List<String> getRandomList(List<String> list)
    {
        List<String> tmp = new ArrayList<String>();
        tmp.addAll(list);

        List<String> ret = new ArrayList<String>();

        Random random = new Random();

        for(int i=0;i<list.size();i++)
        {
            int index = random.nextInt(tmp.size());

            ret.add(tmp.get(index));

            tmp.remove(index);
        }
        return ret;
    }
    /**
     * Margins are measured from the layout's top-left corner, so the view lands at (leftMargin,
     * topMargin) with the given pixel size; addView fails if the view already has a parent.
     */
    public static void placeView(RelativeLayout layout, View view,
                          int leftMargin, int topMargin,int width,int height){
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
        p.leftMargin = leftMargin;
        p.topMargin = topMargin;
        view.setLayoutParams(p);
        layout.addView(view);
    }
    public static boolean isHasChinese(String strName) {
        // find() succeeds as soon as any one character of the string falls within the given range.
        if (Pattern.compile("[\u4e00-\u9fa5]").matcher(strName).find()) {
            return true;
        }
        return false;
    }

    public static GradientDrawable getRoundRectDrawable(int pixelRound,int color,boolean filled,int strokePixels){
        // GradientDrawable takes an x and a y radius for each corner, so eight equal values round
        // all four corners alike.
        float[]	radius	=	new	float[]{
                pixelRound,	pixelRound,
                pixelRound,	pixelRound,
                pixelRound, pixelRound,
                pixelRound, pixelRound};	//	分别对应四个角的矩形弧度
        GradientDrawable	gradientDrawable	=	new	GradientDrawable();
        gradientDrawable.setCornerRadii(radius);
        // Filled gives a solid shape with a zero-width stroke; otherwise the inside is transparent
        // and only a strokePixels-wide outline in the same color is drawn.
        int colorFill = filled?color:Color.TRANSPARENT;
        gradientDrawable.setColor(colorFill);
        int strokeWidth = filled?0:strokePixels;
        int strokeColor = color;
        gradientDrawable.setStroke(strokeWidth ,strokeColor);
        return	gradientDrawable;
    }

    /**
     * 创建矩形Drawable
     *
     * @param color 内部填充色
     * @param strokeColor 边框的填充色
     * @param strokeWidth 边框的宽度
     * @param corner 圆角的半径
     */
    public static GradientDrawable createRectangleDrawable(@ColorInt int color,@ColorInt int strokeColor,int strokeWidth,float corner){
        // Any exception while configuring falls back to a plain GradientDrawable with no color,
        // stroke or radius.
        try {
            GradientDrawable gradientDrawable=new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(color);
            gradientDrawable.setStroke(strokeWidth, strokeColor);
            gradientDrawable.setCornerRadius(corner);
            return gradientDrawable;
        }catch (Exception e){
        }
        return new GradientDrawable();
    }
    public static boolean isPad(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The diagonal comes from the physical width and height in inches, pixels divided by dots
        // per inch. Example: 1080x1920 at 440 dpi gives about 2.45 and 4.36 inches and a diagonal
        // near 5.0, so the result is false.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        // 大于等于6英寸则为Pad
        if (screenInches >= 6.0) {
            return true;
        }
        return false;
    }
    public static String soundForAlpha(Context context, String alpha) {

        String sound = null;
        // The map is parsed once from the JSON asset and kept in the static mapSound field, so
        // later calls only look up the key.
        if (mapSound == null) {
            String jsonString = null;
            try {
                InputStream is = context.getAssets().open("pinyin_android/android_sound.json");
                jsonString = readTextFile(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
            TypeReference<Map<String, String>> typeReference =new TypeReference<Map<String, String>>(){};
            mapSound =  JSON.parseObject(jsonString,typeReference);
        }

        // An unknown key prints a message and returns null, which callers must handle.
        if (mapSound.get(alpha) == null){
            System.out.print(alpha +" not exist");
            return null;
        }

        // Map values are paths relative to the pinyin_android asset folder, so the folder is
        // prefixed to give a full asset path.
        sound = "pinyin_android/" + mapSound.get(alpha);
        return sound;
    }
    static private Map<String, String> mapSound;
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Reads to the end of the stream in 1 KB chunks, then closes both streams.
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        // toString() decodes with the platform default charset; after an IOException, whatever was
        // read so far is returned.
        return outputStream.toString();
    }
}
