/*
 * Starts the camera, the album picker and the crop screen for a picture, and reads and writes
 * bitmaps in two places: a temp folder under external storage, which the camera writes into, and
 * the public Pictures folder for photos the user keeps. The class keeps no state between steps, so
 * the caller chains them itself in onActivityResult, for example passing an album uri to
 * startPhotoZoom and then saving the returned bitmap with saveDefaultPhotoBitmap.
 */
package com.x.smartkl.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera, album and crop for the pictures a user sends. Results come back to the activity's
 * onActivityResult as 10101 camera (picture in getDefaultPhotoFile()), 10102 album (uri in
 * getData()) and 10103 crop (bitmap in the "data" extra).
 */
public class PhotoUtils {

	/**
	 * Name of the shared temp file; its .png ending makes saveBitmap write it as PNG.
	 */
	private static final String DEFAULT_PHOTO_NAME = "avatar.png";

	public static void showPhotoDialog(final Activity activity) {
		DialogUtils.showSimpleItemDialog(activity, "选择图片", new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera; any other index opens the album picker.
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// With EXTRA_OUTPUT the camera writes the full picture into this file,
							// so the caller reads the file rather than the result intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getDefaultPhotoFile()));
							activity.startActivityForResult(intent, 10101);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							activity.startActivityForResult(intent, 10102);
						}
					}
				});
	}

	/**
	 * 裁剪为正方形，结果以 "data" 返回
	 */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// With the 1:1 aspect above, the result is always scaled to a 300 by 300 px square.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// Asks for the cropped bitmap inside the result intent rather than written to a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 10103);
	}

	/**
	 * The camera's target and the avatar upload's source.
	 */
	public static File getDefaultPhotoFile() {
		return getDefaultPhotoFile(DEFAULT_PHOTO_NAME);
	}

	public static File getDefaultPhotoFile(String name) {
		// Both overloads share this folder; mkdirs does nothing once it exists, so repeating it on
		// each call is harmless.
		File dir = new File(Environment.getExternalStorageDirectory(), "smartkl/temp");
		dir.mkdirs();
		// The same name always maps to the same file, so each save overwrites the previous
		// picture.
		return new File(dir, name);
	}

	public static void saveDefaultPhotoBitmap(Bitmap bitmap) {
		saveBitmap(bitmap, getDefaultPhotoFile());
	}

	public static void saveDefaultPhotoBitmap(Bitmap bitmap, String name) {
		saveBitmap(bitmap, getDefaultPhotoFile(name));
	}

	/**
	 * 读取本地图片，失败时返回null
	 */
	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 保存到系统相册目录，成功返回true
	 */
	public static boolean savePhotoBitmap(Bitmap bitmap, String fileName) {
		// The file name picks the format: "a.png" is written as PNG, "a.jpg" or "a" as JPEG.
		return saveBitmap(bitmap, getPhotoFile(fileName));
	}

	public static File getPhotoFile(String fileName) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return new File(dir, fileName);
	}

	/**
	 * 通知相册扫描新保存的图片
	 */
	public static void refreshAndroidGallery(Activity activity, String fileName) {
		// The path is rebuilt from fileName, so pass the same name given to savePhotoBitmap for
		// the scanner to find the file.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(getPhotoFile(fileName))));
	}

	/**
	 * Returns compress's own result, or false when the file cannot be opened or closed; the .png
	 * test is case-sensitive, so "A.PNG" is written as JPEG.
	 */
	private static boolean saveBitmap(Bitmap bitmap, File file) {
		// .png names are written as PNG, anything else as JPEG.
		Bitmap.CompressFormat format = file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 means least compression for JPEG and is ignored for PNG, which is
			// lossless.
			boolean saved = bitmap.compress(format, 100, out);
			out.close();
			return saved;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

}
