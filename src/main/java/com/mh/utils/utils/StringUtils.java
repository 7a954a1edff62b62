/*
 * Static helpers: MD5 and hex text, lenient parsing that returns defaults instead of throwing,
 * thin Gson wrappers, padding, date formatting and parsing through shared formatters, truncation
 * by display width, relative-time text, and localized string lookup through the current
 * application context.
 */
package com.mh.utils.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.mh.utils.R;
import com.mh.utils.base.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StringUtils {
    /**
     * Bytes come from the platform default charset. The result is 32 lowercase hex digits, or
     * "error" if MD5 is unavailable.
     */
    public static String toMd5(String text) {
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            md.reset();
            md.update(text.getBytes());
            return toHexString(md.digest(), "");
        } catch (NoSuchAlgorithmException e) {
        }
        return "error";
    }

    /**
     * Each byte becomes two lowercase hex digits followed by the separator, including after the
     * last byte. For example, {0x0A, 0xFF} with ":" gives "0a:ff:".
     */
    public static String toHexString(byte[] b, String separator) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hexString.append('0' + Integer.toHexString(b[i] & 0xFF));
                hexString.append(separator);
            } else {
                hexString.append(Integer.toHexString(b[i] & 0xFF));
                hexString.append(separator);
            }

        }
        return hexString.toString();
    }

    public static boolean isEmpty(String s) {
        return s == null || "".equals(s);
    }

    /**
     * Any failure, including null or overflow, returns defaultValue.
     */
    public static int toInt(String text, int defaultValue){
        try{
            return Integer.parseInt(text);
        }
        catch(Exception ex){
            return defaultValue;
        }
    }

    /**
     * Parses the toString form, so 3.5 gives "3.5", which fails and returns 0.
     */
    public static int toInt(Object text){
        if(text == null) return 0;
        return StringUtils.toInt(text.toString(), 0);
    }

    public static float toFloat(Object text){
        if(text == null) return 0;
        try{
            return Float.parseFloat(text+"");
        }
        catch(Exception ex){
            return 0;
        }
    }

    public static double toDouble(Object text){
        if(text == null) return 0;
        try{
            return Double.parseDouble(text+"");
        }
        catch(Exception ex){
            return 0;
        }
    }

    static Gson gson = new Gson();
    public static String toJson(Object obj){
        return gson.toJson(obj);
    }
    public static <T> T fromJson(String json, Class<T> clazz){
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type typeOfT){
        return gson.fromJson(json, typeOfT);
    }

    public static long toLong(String text){
        try{
            return Long.parseLong(text);
        }
        catch(Exception ex){
            return 0;
        }
    }

    /**
     * parseBoolean does not throw; it returns true only for "true", ignoring case.
     */
    public static boolean toBool(String text) {
        try {
            return Boolean.parseBoolean(text);
        }
        catch(Exception ex){
            return false;
        }
    }

    /**
     * 使用指定字符补齐到固定长度，从右开始
     * @param source    要补齐的字符串
     * @param fixLen    固定长度
     * @param fixChar   补齐字符
     */
    public static String padRight(String source , int fixLen , char fixChar){

        // A source that is already fixLen or longer comes back unchanged. For example,
        // padRight("ab", 4, '0') gives "ab00".
        if(fixLen - source.length() <= 0 ) return source;

        char[] chars = new char[fixLen];

        System.arraycopy(source.toCharArray(), 0, chars, 0, source.length());

        for (int i = source.length() ; i < fixLen; i++) {
            chars[i] = fixChar;
        }

        return new String(chars);
    }


    /**
     * 使用指定字符补齐到固定长度，从左开始
     *
     * @param source    要补齐的字符串
     * @param fixLen    固定长度
     * @param fixChar   补齐字符
     */
    public static String padLeft(String source , int fixLen , char fixChar) {

        // For example, padLeft("7", 3, '0') gives padCount 2 and the result "007".
        int padCount = fixLen - source.length();
        if (padCount <= 0) return source;
        char[] chars = new char[fixLen];
        System.arraycopy(source.toCharArray(), 0, chars, padCount, source.length());
        for (int i = 0; i < padCount; i++) {
            chars[i] = fixChar;
        }
        return new String(chars);
    }

    public static Date currentDate(){
        return new Date(System.currentTimeMillis());
    }

    public static String currentDateFormat(){
        return dateFormat(currentDate());
    }

    public static String currentDateTimeFormat(){
        return simpleDateTimeFormat.format(currentDate());
    }

    /**
     * These formatters are shared statics and use the default locale and time zone.
     */
    static SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    static SimpleDateFormat  simpleDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static SimpleDateFormat  simpleDateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * 将日期转为字符串    yyyy-MM-dd
     * @param date
     */
    public static String dateFormat(Date date){
        if(date == null) return "";
        return simpleDateFormat.format(date);
    }

    public static String dateTimeFormat(Date date){
        return simpleDateTimeFormat.format(date);
    }

    public static String dateTimeFormatLong(Date date){
        return simpleDateTimeMillisFormat.format(date);
    }

    /**
     * Returns null for null or empty input, but the current time for text that cannot be parsed.
     */
    public static Date formatDateTime(String date){
        if(StringUtils.isNullOrEmpty(date)) return null;
        try {
            return simpleDateTimeFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return currentDate();
        }
    }

    public static String urlEncode(String urlStr) throws UnsupportedEncodingException {
        urlStr = urlStr == null?"":urlStr;
        // URLEncoder turns spaces into "+". The replacements turn "+" into "%20", restore "~" and
        // encode "*", as in RFC 3986 percent-encoding.
        return URLEncoder.encode(urlStr, "utf-8").replaceAll("\\+", "%20").replaceAll("%7E", "~").replaceAll("\\*", "%2A");
    }

    public static String dateFormat(String date){
        // Takes the first 10 characters, the yyyy-MM-dd part of a date-time string; shorter
        // strings throw.
        return isNullOrEmpty(date)?"":date.substring(0,10);

    }

    /**
     * Counts ASCII as width 1 and other characters as width 2, against a limit of size*2. Trace
     * for "abcdefgh" with size 2: the limit is 4, the cut is set at i=4 when len reaches 5, and
     * the loop breaks at i=5 with len 6. Since 5 is not the last index, the result is "abcd...".
     */
    public static String subString(String str,int size){
        size = size*2;
        if(str == null) return "";
        int len = 0;
        boolean isRemove = true;
        int cutIndex = 0;
        int i = 0;
        for(i=0;i<str.length();i++){
            if(str.charAt(i)<128) len++;
            else len += 2;
            if(len>size&&isRemove){cutIndex = i;isRemove =   false;}
            if(len>=size+2) break;
        }
        return len>=size+2 && i != str.length()-1 ?str.substring(0,cutIndex)+"...":str;
    }

    /**
     * Under a minute gives "just now" and under an hour gives minutes. Under 24 hours gives hours
     * if the day-of-year matches, otherwise "yesterday". Up to 72 hours picks "yesterday", "the
     * day before" or the full date by day-of-year difference, and anything older gets the full
     * date.
     */
    public static String getTimeDisplayNameNormal(long time){
        Calendar today = Calendar.getInstance();
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        String timeStr = null;
        long hour = (now - time)/3600000;
        if(now-time < 60000){
            timeStr = getLangRes(R.string.txtTimeJustNow);
        } else if (( now - time) < 3600000) {
            timeStr = getLangRes(R.string.txtTimeMinutesAgoFormat,( now - time) / 60000 + "");
        } else if (( now - time) < 24 * 3600000) {
            if(today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                // hour is integer division, so 90 minutes on the same day gives 1.
                timeStr = hour + getLangRes(R.string.txtTimeHoursAgoFormat);
            } else {
                timeStr = getLangRes(R.string.txtTimeYesterday);
            }
        } else if (( now - time) < 48 * 3600000) {
            timeStr = today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) + 1 ? getLangRes(R.string.txtTimeYesterday) : getLangRes(R.string.txtTimeBeforeYesterday);
        } else if (( now - time) < 72 * 3600000) {
            timeStr = today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) + 2 ? getLangRes(R.string.txtTimeBeforeYesterday) : new SimpleDateFormat(getLangRes(R.string.txtTimeDateFormatStr), Locale.getDefault()).format(time);
        }else{
            timeStr = new SimpleDateFormat(getLangRes(R.string.txtTimeDateFormatStr), Locale.getDefault()).format(time);
        }
        return timeStr;
    }

    public static boolean isNullOrEmpty(final String value) {
        return value == null || "".equals(value);
    }

    public static boolean isStrEmpty(String str) {
        return isNullOrEmpty(str);
    }

    private static Random rnd = new Random();
    public static String getRandomNum(){
        // Returns a value from 0 up to but not including Integer.MAX_VALUE, as decimal text.
        return rnd.nextInt(Integer.MAX_VALUE)+"";
    }

    public static String getLangRes(Context context, int res, String... args){
        // The varargs are passed as format arguments to the string resource.
        return context.getString(res,Arrays.asList(args).toArray());
    }

    public static String getLangRes(int res, String... args){
        return getLangRes(BaseApplication.getCurContext(),res,args);
    }

    public static String getNonNullNumString(String text){
        return text == null?"0":text;

    }

    public static String getNonNullString(String text){
        return text == null?"":text;
    }
}
