package com.galtavex.beisu.me.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.f_2;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.galtavex.beisu.GlideImageLoader2;

/**
 * Static wrappers that start an image load and drop any Exception it throws. A load starts only
 * when Util.isOnMainThread() returns true and the context or activity is not null; otherwise the ImageView is left
 * untouched.
 */
public class GlideTry {
	
	/**
	 * @param activity
	 * @param url  地址
	 * @param imageView
	 * 加载网络图片
	 */
	public static void glideTry(FragmentActivity activity, String url, ImageView imageView){
		try {
			if (Util.isOnMainThread()){
				if (activity!=null ){
					Glide.with(activity).load(url).into(imageView);
				}
			}
		}catch (Exception e){
			//不做处理
		}
	}

	/**
	 * @param activity
	 * @param url  地址
	 * @param options
	 * @param imageView
	 * 加载网络图片
	 */
	public static void glideTry(FragmentActivity activity, String url, RequestOptions options, ImageView imageView){
		try {
			if (Util.isOnMainThread()){
				if (activity!=null ){
					f_2.with(activity).load(url).apply(options).into(imageView);
				}
			}
		}catch (Exception e){
			//不做处理
		}
	}
	/**
	 * @param context
	 * @param url  地址
	 * @param imageView
	 * 加载网络图片
	 */
	public static void glideTry(Context context, String url, ImageView imageView){
		try {
			if (Util.isOnMainThread()){
				if (context!=null ){
					Glide.with(context).load(url).into(imageView);
				}
			}
		}catch (Exception e){
			//不做处理
		}
	}
	/**
	 * @param context
	 * @param url  地址
	 * @param options
	 * @param imageView
	 * 加载网络图片
	 */
	public static void glideTry(Context context, String url, RequestOptions options, ImageView imageView){
		try {
			if (Util.isOnMainThread()){
				if (context!=null ){
					f_2.with(context).load(url).apply(options).into(imageView);
				}
			}
		}catch (Exception e){
			//不做处理
		}
	}
	/**
	 * 加载图片
	 */
	public static void glideAppTry(Context context, Object modle ,ImageView imageView){
		try {
			if (Util.isOnMainThread()){
				if (context!=null ){
					GlideImageLoader2.with(context).load(modle).into(imageView);
				}
			}
		}catch (Exception e){
			//不做处理
		}
	}

	/**
	 * @param activity
	 * @param resourceId  资源id
	 * @param imageView
	 * 加载本地图片
	 */
	public static void glideAppTry(FragmentActivity activity, Integer resourceId, ImageView imageView){
		try {
			if (Util.isOnMainThread()){
				if (activity!=null ){
					GlideImageLoader2.with(activity).load(resourceId).into(imageView);
				}
			}
		}catch (Exception e){
			//不做处理
		}
	}
	/**
	 * @param activity
	 * @param url  地址
	 * @param options
	 * @param imageView
	 * 加载网络图片
	 */
	public static void glideAppTry(Activity activity, String url, RequestOptions options, ImageView imageView){
		try {
			if (Util.isOnMainThread()){
				if (activity!=null ){
					GlideImageLoader2.with(activity).load(url).apply(options).into(imageView);
				}
			}
		}catch (Exception e){
			//不做处理
		}
	}
	/**
	 * @param context
	 * @param url  地址
	 * 加载网络图片（设置占位图片）
	 */
	public static void glideAppTry(Context context, String url, int p, ImageView imageView){
		try {
			if (Util.isOnMainThread()){
				if (context!=null ){
					GlideImageLoader2.with(context).load(url).placeholder(p).into(imageView);

				}
			}
		}catch (Exception e){
			//不做处理
		}
	}
	/**
	 * @param context
	 * @param url  地址
	 * 加载网络图片（设置占位图片）（错误图片）
	 */
	public static void glideAppTry(Context context, String url, int p, int e, ImageView imageView){
		// The catch variable is named e1 because e is already a parameter here, and Java does not
		// let a catch clause redeclare it.
		try {
			if (Util.isOnMainThread()){
				if (context!=null ){
					GlideImageLoader2.with(context).load(url) .placeholder(p)
							.error(e).into(imageView);
				}
			}
		}catch (Exception e1){
			//不做处理
		}
	}
	/**
	 * @param context
	 * @param url  地址
	 * 加载网络图片（设置占位图片）（错误图片）（备用图片）
	 */
	public static void glideAppTry(Context context, String url, int p, int e, int f,ImageView imageView){
		try {
			if (Util.isOnMainThread()){
				if (context!=null ){
					GlideImageLoader2.with(context).load(url) .placeholder(p)
							.error(e)
							.fallback(f).centerCrop().into(imageView);
				}
			}
		}catch (Exception e1){
			//不做处理
		}
	}
	/**
	 * @param context
	 * @param uri  地址
	 * 加载图片
	 */
	public static void glideAppTry(Context context, int p, Drawable e, ImageView imageView, Uri uri){
		try {
			if (Util.isOnMainThread()){
				if (context!=null ){
					// p is passed as both arguments of override(...), so the two values are always equal
					// in this overload.
					GlideImageLoader2.with(context).load(uri).error(e).override(p,p).centerCrop().into(imageView);
				}
			}
		}catch (Exception e1){
			//不做处理
		}
	}
	/**
	 * @param context
	 * @param uri  地址
	 * 加载图片
	 */
	public static void glideAppTry(Context context, int p ,int h, ImageView imageView, Uri uri){
		try {
			if (Util.isOnMainThread()){
				if (context!=null ){
					GlideImageLoader2.with(context).load(uri).override(p, h).priority(com.bumptech.glide.Priority.HIGH).into(imageView);
				}
			}
		}catch (Exception e1){
			//不做处理
		}
	}
	/**
	 * @param context
	 * 加载图片
	 */
	public static void glideAppTry(Context context, Integer u, int p , int h,ImageView imageView){
		try {
			if (Util.isOnMainThread()){
				if (context!=null ){
					GlideImageLoader2.with(context).load(u).override(p, h).into(imageView);
				}
			}
		}catch (Exception e1){
			//不做处理
		}
	}
}
