/*
 * Base screen for forms that edit up to two grids of pictures. Each grid holds existing network
 * pictures, newly added local files and a trailing placeholder entry. Grid item callbacks open the
 * photo dialog, remove an item or open a preview. The camera and album results feed a crop step,
 * whose bitmap is saved to a file and appended to whichever grid asked for it. Subclasses set
 * gridView or gridView2 before calling initPicList or initPicList2. When submitting, they read the
 * added files and the del_ids parameters.
 */
package com.x.smartkl.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.GridView;

import com.x.smartkl.entity.ImgEntity;
import com.x.smartkl.entity.ListSetEntity;
import com.x.smartkl.interfaces.ItemClickCallBack;
import com.x.smartkl.module.mine.GridAddPicsAdapter;
import com.x.smartkl.utils.IntentUtils;
import com.x.smartkl.utils.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class BaseFileSubmitActivity extends BaseActivity {

	protected GridView gridView;
	protected GridView gridView2;

	/**
	 * URLs of network pictures removed from the first grid. getFileParams sends these for
	 * deletion.
	 */
	private ArrayList<String> list_delete = new ArrayList<String>();

	private ArrayList<String> list_delete2 = new ArrayList<String>();

	// 将本地图片添加
	private ArrayList<File> list_add = new ArrayList<File>();
	private ArrayList<File> list_add2 = new ArrayList<File>();

	/**
	 * The given list is kept and changed in place: a placeholder is appended at the end and new
	 * pictures are inserted before it. A null list starts as empty. The network URL list is
	 * rebuilt before the adapter is created, so previews index correctly.
	 */
	protected void initPicList(ArrayList<ImgEntity> list_data_a) {
		this.resetLists();
		this.list_data = list_data_a;
		if (list_data == null) {
			list_data = new ArrayList<ImgEntity>();
		}
		list_data.add(ImgEntity.createNullEntity());
		initNetworkPicList();
		initViews();
		adapter.setData(list_data);
	}

	protected void initPicList2(ArrayList<ImgEntity> list_data_b) {
		this.resetLists2();
		this.list_data2 = list_data_b;
		if (list_data2 == null) {
			list_data2 = new ArrayList<ImgEntity>();
		}
		list_data2.add(ImgEntity.createNullEntity());
		initNetworkPicList2();
		initViews2();
		adapter2.setData(list_data2);
	}

	private ArrayList<ImgEntity> list_data;
	private GridAddPicsAdapter adapter;

	private ArrayList<ImgEntity> list_data2;
	private GridAddPicsAdapter adapter2;

	private void initViews() {
		adapter = new GridAddPicsAdapter();
		adapter.setCallBack(new ItemClickCallBack() {
			@Override
			public void clickCallBack(int position, int type, String url,
					boolean isNetworkPicture) {
				// Type 0 opens the picture source dialog, type 1 removes the item at position and
				// type 2 previews it.
				if (type == 0) {
					addTo2 = false;
					PhotoUtils.showPhotoDialog(BaseFileSubmitActivity.this);
				} else if (type == 1) {
					// Items added through setPicToView carry "-2", so removing one drops its file
					// from list_add. Any other network picture is queued for deletion instead.
					if ("-2".equals(url)) {
						list_add.remove(new File(list_data.get(position).url));
					} else if (isNetworkPicture) {
						list_delete.add(url);
						list_pics_network.remove(list_data.get(position).url);
					}
					list_data.remove(position);
					adapter.notifyDataSetChanged();

					// Rebuilds the local path list so preview indexes stay in line after a
					// removal.
					initLocalPicList();

				} else if (type == 2) {
					// Preview indexes assume network URLs come first, then local paths, in grid
					// order.
					ListSetEntity listSetEntity = new ListSetEntity(
							getAllPicUrl());
					IntentUtils.intent2ShowPic(BaseFileSubmitActivity.this,
							listSetEntity, String.valueOf(position));
				}
			}
		});
		gridView.setAdapter(adapter);
	}

	private void initViews2() {
		adapter2 = new GridAddPicsAdapter();
		adapter2.setCallBack(new ItemClickCallBack() {
			@Override
			public void clickCallBack(int position, int type, String url,
					boolean isNetworkPicture) {
				if (type == 0) {
					addTo2 = true;
					PhotoUtils.showPhotoDialog(BaseFileSubmitActivity.this);
				} else if (type == 1) {
					if ("-2".equals(url)) {
						list_add2.remove(new File(list_data2.get(position).url));
					} else if (isNetworkPicture) {
						list_delete2.add(url);
						list_pics_network2.remove(list_data2.get(position).url);
					}
					list_data2.remove(position);
					adapter2.notifyDataSetChanged();

					initLocalPicList2();
				} else if (type == 2) {
					ListSetEntity listSetEntity = new ListSetEntity(
							getAllPicUrl2());
					IntentUtils.intent2ShowPic(BaseFileSubmitActivity.this,
							listSetEntity, String.valueOf(position));
				}
			}
		});
		gridView2.setAdapter(adapter2);
	}

	// 现在设计中，可以任意修改或者删除添加的图片数据，为了提供当前的所有图片，
	// 需要组合成最新的图片清单，返回占位ImgEntity无效果
	private ArrayList<String> getAllPicUrl() {
		ArrayList<String> list_all = new ArrayList<String>();
		for (String string : list_pics_network) {
			list_all.add(string);
		}
		for (String string : list_pics_local) {
			list_all.add(string);
		}
		return list_all;
	}

	private ArrayList<String> getAllPicUrl2() {
		ArrayList<String> list_all = new ArrayList<String>();
		for (String string : list_pics_network2) {
			list_all.add(string);
		}
		for (String string : list_pics_local2) {
			list_all.add(string);
		}
		return list_all;
	}

	private ArrayList<String> list_pics_local = new ArrayList<String>();

	/**
	 * 初始化本地图片数据
	 */
	protected void initLocalPicList() {
		// Rebuilt from list_add each time, skipping null entries.
		list_pics_local = new ArrayList<String>();
		for (File file : list_add) {
			if (file == null) {
				continue;
			}
			list_pics_local.add(file.toString());
		}
	}

	private ArrayList<String> list_pics_local2 = new ArrayList<String>();

	/**
	 * 初始化本地图片数据
	 */
	protected void initLocalPicList2() {
		list_pics_local2 = new ArrayList<String>();
		for (File file : list_add2) {
			if (file == null) {
				continue;
			}
			list_pics_local2.add(file.toString());
		}
	}

	private ArrayList<String> list_pics_network = new ArrayList<String>();

	/**
	 * Entries with an empty url are skipped.
	 */
	protected void initNetworkPicList() {
		list_pics_network = new ArrayList<String>();
		for (ImgEntity imgEntity : list_data) {
			if (TextUtils.isEmpty(imgEntity.url)) {
				continue;
			}
			list_pics_network.add(imgEntity.url);
			Log.i("picShow", "original:  " + imgEntity.url);
		}
	}

	private ArrayList<String> list_pics_network2 = new ArrayList<String>();

	protected void initNetworkPicList2() {
		list_pics_network2 = new ArrayList<String>();
		for (ImgEntity imgEntity : list_data2) {
			if (TextUtils.isEmpty(imgEntity.url)) {
				continue;
			}
			list_pics_network2.add(imgEntity.url);
			Log.i("picShow", "original:  " + imgEntity.url);
		}
	}

	/**
	 * Turns the queued deletions into indexed keys. Example: two removed URLs give del_ids[0] and
	 * del_ids[1]. An empty queue gives an empty map.
	 */
	protected HashMap<String, String> getFileParams() {
		if (list_delete.size() == 0) {
			Log.i("Data", list_delete.size() + "   :list_delete size");
		}
		int index = 0;
		HashMap<String, String> params = new HashMap<String, String>();
		for (String url : list_delete) {
			params.put("del_ids[" + index + "]", url);
			index++;
		}
		Log.i("examine", params.size() + "");
		return params;
	}

	protected HashMap<String, String> getFileParams2() {
		if (list_delete2.size() == 0) {
			Log.i("Data", list_delete2.size() + "   :list_delete size");
		}
		int index = 0;
		HashMap<String, String> params = new HashMap<String, String>();
		for (String url : list_delete2) {
			params.put("del_ids[" + index + "]", url);
			index++;
		}
		Log.i("examine", params.size() + "");
		return params;
	}

	protected ArrayList<File> getListAdd() {
		return list_add;
	}

	protected ArrayList<File> getListAdd2() {
		return list_add2;
	}

	/**
	 * Returns a new list with the first grid's files followed by the second grid's.
	 */
	protected ArrayList<File> getAllAddList() {
		ArrayList<File> list = new ArrayList<File>();
		list.addAll(list_add);
		list.addAll(list_add2);
		return list;
	}

	/**
	 * Clears the pending additions and deletions so a new initPicList does not carry over the
	 * previous ones.
	 */
	protected void resetLists() {
		list_add.clear();
		list_delete.clear();
	}

	protected void resetLists2() {
		list_add2.clear();
		list_delete2.clear();
	}

	String fileRandomName = "";

	// Whether the picture being taken was asked for by the second grid's add button.
	boolean addTo2 = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. The camera and album outcomes both go to the crop step,
		// and only the crop result produces a picture.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 拍照
			case 10101:
				// The camera wrote to the default photo file, so that file's URI is what gets
				// cropped.
				File tempFile = PhotoUtils.getDefaultPhotoFile();
				Uri imageUri = Uri.fromFile(tempFile);
				PhotoUtils.startPhotoZoom(BaseFileSubmitActivity.this, imageUri);
				break;
			// 相册
			case 10102:
				if (data != null) {
					PhotoUtils.startPhotoZoom(BaseFileSubmitActivity.this,
							data.getData());
				}
				break;
			// 裁剪
			case 10103:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The cropped bitmap is read from the "data" extra.
						photo = extras.getParcelable("data");
						setPicToView();
					} else {
						toast("返回信息有误，请稍后再试.");
					}
				} else {
					toast("返回信息有误，请稍后再试");
				}
				break;
			}
		}
	}

	Bitmap photo;

	private void setPicToView() {
		if (photo == null) {
			toast("无法加载图片");
		} else {
			// Name takes a random number from 0 to 9999. Example: 42 gives "pic42avatar.png".
			fileRandomName = "pic" + new Random().nextInt(10000) + "avatar.png";
			PhotoUtils.saveDefaultPhotoBitmap(photo, fileRandomName);
			File file = PhotoUtils.getDefaultPhotoFile(fileRandomName);
			if (addTo2) {
				AddUpdateData2("-2", file);
			} else {
				AddUpdateData("-2", file);
			}
		}
	}

	private void AddUpdateData(String url, File file) {
		list_add.add(file);

		// Inserting at size()-1 keeps the placeholder last. Example: two pictures plus the
		// placeholder (size 3) puts the new one at index 2 and moves the placeholder to 3.
		list_data.add(list_data.size() - 1, new ImgEntity(url, file.toString()));

		Log.i("Data", list_data.toString());

		adapter.setData(list_data);

		initLocalPicList();
	}

	private void AddUpdateData2(String url, File file) {
		list_add2.add(file);

		list_data2
				.add(list_data2.size() - 1, new ImgEntity(url, file.toString()));

		Log.i("Data", list_data2.toString());

		adapter2.setData(list_data2);

		initLocalPicList2();
	}

	/**
	 * Looks only at the first grid's added files.
	 */
	protected boolean checkHasNoSubmit() {
		return list_add.size() > 0;
	}

}
