/*
 * Sets up the shared Universal Image Loader instance and offers static helpers that pick display
 * options and rewrite image addresses before loading. initialize must run first: it reads the
 * photo base address, configures the loader and builds iconOptions, roomOptions and
 * portraitOptions, which stay null until then, while the other option sets are built when the
 * class loads. Addresses pass through toUri, which turns bare paths into file URIs, and through
 * resolveJpgUrl, which moves any non-file address holding a .jpg name onto the photo base.
 * resizedUrl and getImageUrl add a resize query only when that rebasing changed the address.
 */
package com.yy.yychat.misc;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yy.a.appmodel.codec.ScreenUtils;
import com.yy.androidlib.util.text.TextUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImageLoader
{
	/** System property that overrides the photo service address setting (R.string.photo_base_url). */
	public static final String PHOTO_BASE_PROPERTY = "yychat.photo.base";
	/**
	 * Set only by initialize. resolveJpgUrl joins it to the file name with no separator, so any
	 * slash needed must be part of this value.
	 */
	private static String photoBaseUrl;

	public static void initialize(Context ctx)
	{
		photoBaseUrl = System.getProperty(PHOTO_BASE_PROPERTY, ctx.getString(R.string.photo_base_url));
		File cacheDir = StorageUtils.getCacheDirectory(ctx);

		// The memory cache keeps only one size per image, tasks run first in first out, and the
		// disk cache in the app cache directory has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.imageDownloader(new BaseImageDownloader(ctx))
				.imageDecoder(new ThumbnailImageDecoder(ctx))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

		ScaleBitmapProcessor scaleBmp = new ScaleBitmapProcessor(ctx);

		// A pre-processor runs on the decoded bitmap before it is cached in memory, so each
		// options set caches its own processed form.
		iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_downloading).cacheInMemory(true)
				.cacheOnDisk(true)
				.preProcessor(scaleBmp)
				.build();

		roomOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.room_add).showImageForEmptyUri(R.drawable.room_add).showImageOnFail(R.drawable.room_add).cacheInMemory(true)
				.cacheOnDisk(true)
				.preProcessor(circleProcessor)
				.build();

		RoundedBitmapProcessor roundedProcessor = new RoundedBitmapProcessor(ctx);
		// This set uses the local RoundedBitmapProcessor built with the context, not the static
		// roundedProcessor field that the other rounded sets use.
		portraitOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.def_rounded_portrait)
				.showImageForEmptyUri(R.drawable.def_rounded_portrait)
				.showImageOnFail(R.drawable.def_rounded_portrait)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.preProcessor(roundedProcessor)
				.build();
	}

	private static String resolveJpgUrl(String url)
	{
		if(!url.startsWith("file:///"))
		{
			Matcher matcher = Pattern.compile("([^/]+\\.jpg)").matcher(url);
			if(matcher.find())
			{
				Logger.debug(url, matcher.group(1));
				url = photoBaseUrl + matcher.group(1);
			}
		}
		return url;
	}

	public static String getImageUrl(String url, Context ctx)
	{
		String resolvedUrl = resolveJpgUrl(url);
		// Equality with the input shows whether the address was rebased; url must be non-null,
		// since resolveJpgUrl calls startsWith on it.
		if(url.equals(resolvedUrl))
		{
			return toUri(url);
		}

		StringBuilder sb = new StringBuilder(resolvedUrl);
		Point screenSize = ScreenUtils.getScreenSize(ctx);
		int w = screenSize.x;
		int h = screenSize.y;
		// A rebased address asks for the full screen size; a 1080x1920 screen, for example, gives
		// ?imageview/1/w/1080/h/1920/exif/1.
		sb.append("?imageview/1/w/").append(w).append("/h/").append(h).append("/exif/1");
		return sb.toString();
	}

	private static String resizedUrl(int w, int h, String url)
	{
		// Null or empty addresses are returned as they are.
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

	public static void displayResized(ImageView imageView, String url, ImageLoadingListener listener)
	{
		// Width and height are taken from the view's layout params as they stand.
		url = resizedUrl(imageView.getLayoutParams().width, imageView.getLayoutParams().height, url);
		DisplayImageOptions options = albumOptions;
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(toUri(url), imageView, options, listener);
	}

	public static void displayImage(ImageView imageView, String url)
	{
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(toUri(url), imageView, roundedPortraitOptions);
	}

	public static void displayPlaceholder(ImageView imageViewRoom)
	{
		imageViewRoom.getContext();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(drawableUri(R.drawable.room_add), imageViewRoom, roomOptions);
	}

	public static void displayResource(ImageView imageView, int id)
	{
		imageView.getContext();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(drawableUri(id), imageView);
	}

	public static void displayCircle(ImageView imageView, String url)
	{
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(resizedUrl(400, 400, toUri(url)), imageView, circlePortraitOptions);
	}

	public static void displayDefault(ImageView imageView, String url)
	{
		DisplayImageOptions options = defaultOptions;
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(toUri(url), imageView, options);
	}

	public static void displayDownloading(String url, ImageAware imageAware, ImageLoadingListener listener)
	{
		url = toUri(url);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageAware, iconOptions, listener);
	}

	private static String toUri(String url)
	{
		// Only addresses whose scheme the loader does not recognise are treated as local file
		// paths; addresses that TextUtil reports empty pass through unchanged.
		return TextUtil.isNotEmpty(url) && ImageDownloader.Scheme.ofUri(url) == ImageDownloader.Scheme.UNKNOWN
				? ImageDownloader.Scheme.FILE.wrap(url)
				: url;
	}

	private static String drawableUri(int resourceId)
	{
		return "drawable://" + resourceId;
	}

	private static DisplayImageOptions iconOptions;
	private static DisplayImageOptions roomOptions;
	private static DisplayImageOptions portraitOptions;
	/**
	 * The processor fields sit above the option sets that use them because static fields
	 * initialise in textual order; if a processor were moved below its options set, that builder
	 * would receive null.
	 */
	private static BitmapProcessor circleProcessor = new CircleBitmapProcessor();
	private static BitmapProcessor roundedProcessor = new RoundedBitmapProcessor();
	private static DisplayImageOptions circlePortraitOptions =
			new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.def_circle_portrait)
					.showImageForEmptyUri(R.drawable.def_circle_portrait)
					.showImageOnFail(R.drawable.def_circle_portrait)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.preProcessor(circleProcessor)
					.build();
	private static DisplayImageOptions roundedPortraitOptions =
			new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.def_rounded_portrait)
					.showImageForEmptyUri(R.drawable.def_rounded_portrait)
					.showImageOnFail(R.drawable.def_rounded_portrait)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.preProcessor(roundedProcessor)
					.build();
	private static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();
	private static DisplayImageOptions albumOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.album_default_photo)
			.showImageForEmptyUri(R.drawable.album_default_photo)
			.showImageOnFail(R.drawable.album_default_photo)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.preProcessor(roundedProcessor)
			.build();
	/**
	 * Public, and unlike the other sets it is kept out of the disk cache.
	 */
	public static DisplayImageOptions albumDefaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.album_default_photo)
			.showImageForEmptyUri(R.drawable.album_default_photo)
			.showImageOnFail(R.drawable.album_default_photo)
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.build();
	private static BitmapProcessor blurProcessor = new BlurProcessor();
	/**
	 * blurProcessor must also stay above this line, for the same reason of initialisation order.
	 */
	private static DisplayImageOptions blurredOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).preProcessor(blurProcessor).build();

	public static void preload(String url, ImageLoadingListener receiver)
	{
		// Loads with no view, applying the blur before the image is cached in memory, and asks for
		// 500x500 when the address is rebased; receiver gets the result through the listener.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(resizedUrl(500, 500, url), blurredOptions, receiver);
	}
}
