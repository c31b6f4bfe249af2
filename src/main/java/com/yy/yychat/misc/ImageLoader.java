package com.yy.yychat.misc;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.yy.a.appmodel.codec.ScreenUtils;
import com.yy.androidlib.util.text.TextUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImageLoader
{
	/**
	 * Must run before any display call: iconOptions, roomOptions and portraitOptions are assigned
	 * only here and stay null until then.
	 */
	public static void initialize(Context ctx)
	{
		File cacheDir = com.c.a.c.e.a(ctx);

		e_2 config = new e_2.a_2(ctx).a().b().a(com.c.a.b.a.g.FIFO).c()
				.a(new com.c.a.a.a.a.b_2(cacheDir))
				.a(new com.c.a.b.d.a_2(ctx))
				.a(new ThumbnailImageDecoder(ctx))
				.a(c_2.t())
				.d()
				.e();
		d_2.a().a(config);

		ScaleBitmapProcessor scaleBmp = new ScaleBitmapProcessor(ctx);

		iconOptions = new c_2.a_2().a(R.drawable.icon_downloading).a()
				.a(true)
				.a(scaleBmp)
				.d();

		// circleProcessor is static and already set by the static initialisers before this method
		// can run.
		roomOptions = new c_2.a_2().a(R.drawable.room_add).b(R.drawable.room_add).c(R.drawable.room_add).a()
				.a(true)
				.a(circleProcessor)
				.d();

		// This local hides the static roundedProcessor. portraitOptions gets the instance built
		// with ctx, while the static one serves roundedPortraitOptions and albumOptions.
		RoundedBitmapProcessor roundedProcessor = new RoundedBitmapProcessor(ctx);
		portraitOptions = new c_2.a_2().a(R.drawable.def_rounded_portrait)
				.b(R.drawable.def_rounded_portrait)
				.c(R.drawable.def_rounded_portrait)
				.a()
				.a(true)
				.a(roundedProcessor)
				.d();
	}

	private static String resolveJpgUrl(String url)
	{
		if(!url.startsWith("file:///"))
		{
			Matcher matcher = Pattern.compile("([^/]+\\.jpg)").matcher(url);
			if(matcher.find())
			{
				Logger.debug(url, matcher.group(1));
				url = "http://image.photos.example/makefriends/" + matcher.group(1);
			}
		}
		return url;
	}

	public static String getImageUrl(String url, Context ctx)
	{
		String resolvedUrl = resolveJpgUrl(url);
		// An unchanged URL means no rewrite happened. Only rewritten URLs get the screen-size
		// query, so a 1080x1920 screen appends "?imageview/1/w/1080/h/1920/exif/1".
		if(url.equals(resolvedUrl))
		{
			return toUri(url);
		}

		StringBuilder sb = new StringBuilder(resolvedUrl);
		Point screenSize = ScreenUtils.getScreenSize(ctx);
		int w = screenSize.x;
		int h = screenSize.y;
		sb.append("?imageview/1/w/").append(w).append("/h/").append(h).append("/exif/1");
		return sb.toString();
	}

	private static String resizedUrl(int w, int h, String url)
	{
		// Null or empty input is returned as is, and the size query is added only when
		// resolveJpgUrl changed the URL.
		if(url != null && url.length() != 0)
		{
			String origUrl = url;
			url = resolveJpgUrl(url);
			if(!origUrl.equals(url))
			{
				StringBuilder sb = new StringBuilder(url);
				sb.append("?imageview/1/w/").append(w).append("/h/").append(h).append("/exif/1");
				url = sb.toString();
			}
		}
		return url;
	}

	public static void displayResized(ImageView imageView, String url, com.c.a.b.f.a_2 listener)
	{
		url = resizedUrl(imageView.getLayoutParams().width, imageView.getLayoutParams().height, url);
		c_2 options = albumOptions;
		d_2.a().a(toUri(url), imageView, options, listener);
	}

	public static void displayImage(ImageView imageView, String url)
	{
		d_2.a().a(toUri(url), imageView, roundedPortraitOptions);
	}

	public static void displayPlaceholder(ImageView imageViewRoom)
	{
		imageViewRoom.getContext();
		d_2.a().a(drawableUri(R.drawable.room_add), imageViewRoom, roomOptions);
	}

	public static void displayResource(ImageView imageView, int id)
	{
		imageView.getContext();
		d_2.a().a(drawableUri(id), imageView);
	}

	public static void displayCircle(ImageView imageView, String url)
	{
		// toUri runs before resizedUrl here, the reverse of displayResized.
		d_2.a().a(resizedUrl(400, 400, toUri(url)), imageView, circlePortraitOptions);
	}

	public static void displayDefault(ImageView imageView, String url)
	{
		c_2 options = defaultOptions;
		d_2.a().a(toUri(url), imageView, options);
	}

	public static void displayDownloading(String url, com.c.a.b.a.e imageAware, com.c.a.b.f.a_2 listener)
	{
		url = toUri(url);
		d_2.a().a(url, imageAware, iconOptions, listener);
	}

	private static String toUri(String url)
	{
		// Only a non-empty string classified UNKNOWN is rewritten through FILE; everything else
		// passes through unchanged.
		return TextUtil.isNotEmpty(url) && com.c.a.b.d.b_2.a_2.a(url) == com.c.a.b.d.b_2.a_2.UNKNOWN
				? com.c.a.b.d.b_2.a_2.FILE.b(url)
				: url;
	}

	private static String drawableUri(int resourceId)
	{
		return "drawable://" + resourceId;
	}

	private static c_2 iconOptions;
	private static c_2 roomOptions;
	private static c_2 portraitOptions;
	/**
	 * Static initialisers run in textual order, so each processor must stay above the options
	 * built from it, or those options receive null.
	 */
	private static com.c.a.b.g.a_2 circleProcessor = new CircleBitmapProcessor();
	private static com.c.a.b.g.a_2 roundedProcessor = new RoundedBitmapProcessor();
	private static c_2 circlePortraitOptions =
			new c_2.a_2().a(R.drawable.def_circle_portrait)
					.b(R.drawable.def_circle_portrait)
					.c(R.drawable.def_circle_portrait)
					.a()
					.a(true)
					.a(circleProcessor)
					.d();
	private static c_2 roundedPortraitOptions =
			new c_2.a_2().a(R.drawable.def_rounded_portrait)
					.b(R.drawable.def_rounded_portrait)
					.c(R.drawable.def_rounded_portrait)
					.a()
					.a(true)
					.a(roundedProcessor)
					.d();
	private static c_2 defaultOptions = new c_2.a_2().a().a(true).b().d();
	private static c_2 albumOptions = new c_2.a_2().a(R.drawable.album_default_photo)
			.b(R.drawable.album_default_photo)
			.c(R.drawable.album_default_photo)
			.b()
			.a()
			.a(true)
			.a(roundedProcessor)
			.d();
	public static c_2 albumDefaultOptions = new c_2.a_2().a(R.drawable.album_default_photo)
			.b(R.drawable.album_default_photo)
			.c(R.drawable.album_default_photo)
			.a()
			.a(false)
			.d();
	private static com.c.a.b.g.a_2 blurProcessor = new BlurProcessor();
	private static c_2 blurredOptions = new c_2.a_2().a().a(true).a(blurProcessor).d();

	public static void preload(String url, com.c.a.b.f.a_2 receiver)
	{
		// Unlike the display methods, this URL skips toUri.
		d_2.a().a(resizedUrl(500, 500, url), blurredOptions, receiver);
	}
}
