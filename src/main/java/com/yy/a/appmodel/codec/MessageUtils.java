/*
 * Recognises and builds chat markup tags such as [dyimg]...[/dyimg] and
 * [dyimg][dysnd]...[/dysnd][/dyimg], and also matches URLs, removes spans and checks image files.
 * buildPattern builds each tag pattern by escaping the brackets and requiring a body with no
 * brackets. parseImages turns each image match into an ImageTag holding its offsets and inner
 * path. removeSpans can use an ImageTag to clear the spans over that range.
 */
package com.yy.a.appmodel.codec;

import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.TextUtils;

import com.duowan.mobile.utils.StringUtils;
import com.yy.androidlib.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MessageUtils
{
  private static ConcurrentHashMap<Integer, String> cache = new ConcurrentHashMap<>();
  private static final Pattern gamePattern;
  private static final Pattern imagePattern = buildPattern("[dyimg]", "[/dyimg]");
  private static final Pattern imageSoundPattern = buildPattern("[dyimg][dysnd]", "[/dysnd][/dyimg]");
  private static final Pattern phonePattern;
  public static final Pattern urlPattern;

  public static boolean isUrl(String text)
  {
    if (text == null)
      return false;
    return Pattern.matches("^\\(?(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]$", text);
  }

  private static String escapeBrackets(String text)
  {
    return text.replace("[", "\\[").replace("]", "\\]");
  }

  // Matches an opening tag, a body without brackets and the closing tag.
  private static Pattern buildPattern(String openTag, String closeTag)
  {
    // For "[dyimg]" and "[/dyimg]" this compiles \[dyimg\][^\[\]]+\[/dyimg\], so an empty body, or
    // one containing a bracket, does not match.
    return Pattern.compile(escapeBrackets(openTag) + "[^\\[\\]]+" + escapeBrackets(closeTag));
  }

  public static boolean containsImage(String text)
  {
    return imagePattern.matcher(text).find();
  }

  public static List<ImageTag> parseImages(String text)
  {
    Matcher matcher = imagePattern.matcher(text);
    List<ImageTag> tags = new ArrayList<>();
    while (matcher.find())
    {
      int start = matcher.start();
      int end = matcher.end();
      // The offsets cover the whole tag, and the path strips both tags: "hi[dyimg]a.jpg[/dyimg]"
      // gives start 2, end 22 and path "a.jpg".
      String path = text.substring(start + "[dyimg]".length(), end - "[/dyimg]".length());
      tags.add(new ImageTag(matcher.start(), matcher.end(), path));
    }
    return tags;
  }

  public static boolean containsImageSound(String text)
  {
    return imageSoundPattern.matcher(text).find();
  }

  public static String wrapImage(String path)
  {
    return "[dyimg]" + path + "[/dyimg]";
  }

  public static <T> void removeSpans(Spannable spannable, ImageTag tag, Class<T> type)
  {
    removeSpans(spannable, tag.start, tag.end, type);
  }

  public static <T> void removeSpans(Spannable spannable, int start, int end, Class<T> type)
  {
    Object[] spans = spannable.getSpans(start, end, type);
    if (spans != null)
    {
      int count = spans.length;
      for (int i = 0; i < count; i++)
        spannable.removeSpan(spans[i]);
    }
  }

  // Collapses a repeated "http://" prefix to the first non-empty part.
  public static String fixHttpUrl(String url)
  {
    if (url == null)
      return null;
    if (!url.startsWith("http://"))
      return url;
    for (String part : TextUtils.split(url, "http://"))
    {
      if (!StringUtils.isEmpty(part))
        return "http://" + part;
    }
    return url;
  }

  public static boolean isValidImage(String path)
  {
    try
    {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Only the header is read, so no pixel memory is allocated. A missing or non-image file
      // leaves the sizes at -1, and the method returns false.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      if ((options.outHeight <= 0) || (options.outWidth <= 0))
        return false;
      return true;
    }
    catch (Exception e)
    {
      Logger.error("MessageUtils", "decode file failed: %s", e);
    }
    return false;
  }

  public static String wrapImageSound(String text, String soundPath)
  {
    return new StringBuilder(text).append("[dyimg][dysnd]").append(soundPath).append("[/dysnd][/dyimg]").toString();
  }

  static
  {
    phonePattern = buildPattern("[dyphone]", "[/dyphone]");
    gamePattern = buildPattern("[dygame]", "[/dygame]");
    // Flag 2 is Pattern.CASE_INSENSITIVE. Unlike isUrl, this pattern is unanchored, so it can find
    // URLs inside longer text.
    urlPattern = Pattern.compile("\\(?(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]", 2);
  }

  public static final class ImageTag
  {
    public int end;
    public String path;
    public int start;

    public ImageTag(int start, int end, String path)
    {
      this.start = start;
      this.end = end;
      this.path = path;
    }
  }
}
