/*
 * Shows the signed-in user's nickname and avatar, and lets them change the avatar, change the
 * nickname or open address management. onCreate configures the shared ImageLoader and wires the
 * click handlers. When the session is logged in, it runs a background "getuserinfo" task through
 * executeAsyncTask, and onAsyncTaskEnd then fills in the nickname and posts the avatar load. A new
 * avatar comes back through onActivityResult (request 1 camera, 2 gallery), which stores a file
 * path in picpath before starting "sendface", whose background step uploads that file. pbHandler
 * shows the progress dialog on messages 0 and 2 and dismisses it on 1.
 */
package com.norrono.xhzww;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.net.Net_Client;
import com.norrono.view.View_ActionSheetDialog;
import com.norrono.view.View_CircleImage;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class UI_PersonalActivity extends Base_UI implements View.OnClickListener
{
	private FrameLayout Personal_Home_Direct,
			Personal_Back;
	private RelativeLayout Personal_User_Image,
			Personal_User_Nickname,
			Personal_User_Address;
	/**
	 * Replaced by a fresh Options object on every getFitBitmap call.
	 */
	private BitmapFactory.Options options;
	/**
	 * Built in onCreate and used by dialog() to lay out its custom content, so dialog() depends on
	 * onCreate having run.
	 */
	private LinearLayout.LayoutParams publiclp;
	private TextView Personal_User_Nickname_text;
	private Uri photoUri;
	private View_CircleImage Personal_user_image_pic;
	/**
	 * Written by onActivityResult and read by the "sendface" background step, so it must be set
	 * before that task starts.
	 */
	String picpath;
	/**
	 * Holds whichever dialog message 0 or 2 showed last, and message 1 dismisses that one.
	 */
	ProgressDialog pb;
	/**
	 * Created on the activity's thread, so the background task can post messages here and the
	 * dialogs are shown on that thread.
	 */
	private Handler pbHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Loading dialog for "getuserinfo"; a touch outside can cancel it.
				case 0:
					pb = ProgressDialog.show(UI_PersonalActivity.this, "",
							"加载中...");
					pb.setCanceledOnTouchOutside(true);
					break;
				case 1:
					pb.dismiss();
					break;
				// Dialog shown while the avatar upload runs.
				case 2:
					pb = ProgressDialog.show(UI_PersonalActivity.this, "",
							"头像修改中...");
					pb.setCanceledOnTouchOutside(true);
					break;
			}
		};
	};

	/**
	 * Stays empty until user info arrives; loader reads whatever value it holds when it runs.
	 */
	String IconUrl = "";

	/**
	 * The default avatar shows while loading and for an empty URL; RGB_565 uses 2 bytes per pixel
	 * instead of 4.
	 */
	private DisplayImageOptions imgConfig = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc()
			.showStubImage(R.drawable.user_image_default)
			.showImageForEmptyUri(R.drawable.user_image_default)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private Handler ImageHandler = new Handler();

	/**
	 * Posted to ImageHandler, so the image load starts on the activity's thread with the current
	 * IconUrl.
	 */
	private Runnable loader = new Runnable()
	{
		@Override
		public void run()
		{
			ImageLoader.getInstance().displayImage(IconUrl,
					Personal_user_image_pic, imgConfig);
		}
	};

	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_personal);

		// 图片初始化
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(4)
				.threadPoolSize(2).memoryCacheSize(2 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(new BaseImageDownloader(UI_PersonalActivity.this))
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();
		// ImageLoader初始化
		ImageLoader.getInstance().init(config);

		publiclp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 15 above and 30 on each side of the dialog content.
		publiclp.topMargin = 15;
		publiclp.leftMargin = 30;
		publiclp.rightMargin = 30;

		initViews();
		SetClickListeners();
		// When not logged in, nothing is fetched and the views keep their layout defaults.
		if (Base_Session.getInstance().isLogin())
		{
			executeAsyncTask("getuserinfo");
		}
	}

	private void initViews()
	{
		Personal_Home_Direct = (FrameLayout) findViewById(R.id.personal_home_direct);
		Personal_User_Address = (RelativeLayout) findViewById(R.id.personal_user_address);
		Personal_Back = (FrameLayout) findViewById(R.id.personal_back);
		Personal_User_Nickname = (RelativeLayout) findViewById(R.id.personal_user_nickname);
		Personal_User_Nickname_text = (TextView) findViewById(R.id.personal_user_nickname_3);
		Personal_User_Image = (RelativeLayout) findViewById(R.id.personal_user_image);
		Personal_user_image_pic = (View_CircleImage) findViewById(R.id.personal_user_image_3);
	}

	private void SetClickListeners()
	{
		Personal_User_Image.setOnClickListener(this);
		Personal_Home_Direct.setOnClickListener(this);
		Personal_User_Address.setOnClickListener(this);
		Personal_Back.setOnClickListener(this);
		Personal_User_Nickname.setOnClickListener(this);
		Personal_User_Address.setOnClickListener(this);
	}

	/**
	 * Returns the Net_Client result for the named task; a null or unknown name returns null, which
	 * onAsyncTaskEnd ignores. The progress message is sent before the network call so the dialog
	 * appears during the wait.
	 */
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception
	{
		if (taskName != null)
		{
			if (taskName.equals("getuserinfo"))
			{
				pbHandler.sendEmptyMessage(0);
				return Net_Client.GetUserInfo(Base_Session.getInstance()
						.getUserId());
			}
			else if (taskName.equals("sendface"))
			{
				pbHandler.sendEmptyMessage(2);
				// Uploads the file at picpath, set just before by onActivityResult.
				File file = new File(picpath);
				return Net_Client.CUserIcon(Base_Session.getInstance()
						.getUserId(), file);
			}
		}
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName,
			Object[] params, Object result)
	{
		// A null result is ignored entirely.
		if (result != null)
		{
			Entity_DJson data = (Entity_DJson) result;
			// An error head only dismisses the progress dialog.
			if (!data.getHead().hasError())
			{
				if (taskName.equals("getuserinfo"))
				{
					// optString turns missing keys into "", so a member with no face keeps the
					// default avatar.
					JSONObject Info = data.getBody()
							.optJSONObject("memberInfo");
					if(Info!=null){
					Personal_User_Nickname_text.setText(Info
							.optString("nickname"));
					IconUrl = Info.optString("face");
					if (!IconUrl.isEmpty())
					{
						ImageHandler.post(loader);
					}
					}
					// Dismissed whether or not memberInfo was present.
					pbHandler.sendEmptyMessage(1);
				}
				else if (taskName.equals("sendface"))
				{
					JSONObject object = data.getBody();
					pbHandler.sendEmptyMessage(1);
					// optBoolean gives false when "status" is missing, which shows the "not
					// changed" toast.
					if (object.optBoolean("status"))
					{
						Toast.makeText(UI_PersonalActivity.this, "修改成功",
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(UI_PersonalActivity.this, "头像未修改",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
			else
			{
				pbHandler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.personal_back:
				finish();
				break;
			case R.id.personal_home_direct:
			{
				Intent intent = new Intent(this, UI_MainActivity.class);
				startActivity(intent);
				UI_PersonalActivity.this.finish();
				break;
			}
			// Avatar change needs a login; the sheet's first item opens the camera with request 1,
			// the second the gallery with request 2, matched in onActivityResult.
			case R.id.personal_user_image:
				if (!Base_Session.getInstance().isLogin())
				{
					dialog("请先登录!");
					return;
				}
				// Not cancelable by the back key, but a touch outside closes the sheet.
				new View_ActionSheetDialog(UI_PersonalActivity.this)
						.buider().setCancelable(false)
						.setCanceledOnTouchOutside(true)
						.addSheetItem(
								getResources().getString(R.string.photoupload_1),
								View_ActionSheetDialog.SheetItemColor.Blue,
								new View_ActionSheetDialog.OnSheetItemClickListener()
								{
									@Override
									public void onClick(int which)
									{
										Intent intent = new Intent(
												"android.media.action.IMAGE_CAPTURE");
										startActivityForResult(intent, 1);
									}
								})
						.addSheetItem(
								getResources().getString(R.string.photoupload_2),
								View_ActionSheetDialog.SheetItemColor.Blue,
								new View_ActionSheetDialog.OnSheetItemClickListener()
								{
									@Override
									public void onClick(int which)
									{
										Intent i = new Intent(
												Intent.ACTION_PICK,
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										startActivityForResult(i, 2);
									}
								}).show();
				break;
			case R.id.personal_user_nickname:
			{
				if (!Base_Session.getInstance().isLogin())
				{
					dialog("请先登录!");
					return;
				}
				// Passes the shown nickname; the reply arrives as request 3 with the extras
				// "sornot" and "newname".
				Intent intent = new Intent(this, UI_ChangeNicknameActivity.class);
				intent.putExtra("nicknameOld", Personal_User_Nickname_text
						.getText().toString());
				startActivityForResult(intent, 3);
				break;
			}
			case R.id.personal_user_address:
			{
				if (!Base_Session.getInstance().isLogin())
				{
					dialog("请先登录!");
					return;
				}
				Intent intent = new Intent(this, UI_ManagerAddressActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Login prompt: confirm opens the login screen with request 11, and a RESULT_OK return
	 * refetches user info in onActivityResult.
	 */
	public void dialog(String message)
	{
		View view = LayoutInflater.from(this).inflate(
				R.layout.ui_dialog_editcancel, null);
		TextView tip = (TextView) view.findViewById(R.id.dialog_msg);
		tip.setText(message);
		Button re = (Button) view.findViewById(R.id.re_b);
		Button ne = (Button) view.findViewById(R.id.ne_b);
		re.setText("确定");
		ne.setText("取消");
		final AlertDialog adl = new AlertDialog.Builder(this)
				.create();

		adl.show();
		// Set after show() so the custom view replaces the layout the dialog builds when it is
		// first shown.
		adl.getWindow().setContentView(view, publiclp);

		re.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				adl.dismiss();
				Intent intent = new Intent(UI_PersonalActivity.this, UI_LoginActivity.class);
				startActivityForResult(intent, 11);
			}
		});
		ne.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				adl.dismiss();
			}
		});
	}

	/**
	 * Maps the EXIF orientation to a rotation in degrees; any other tag value or a read failure
	 * gives 0.
	 */
	private int getMatrixDegree(String filePath)
	{
		int degree = 0;
		try
		{
			ExifInterface exifInterface = new ExifInterface(filePath);
			int tag = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (tag)
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * inSampleSize 4 decodes a quarter of each side, so a 4000x3000 photo becomes 1000x750 (1/16
	 * of the pixels), then rotates it by the EXIF angle with filtering.
	 */
	private Bitmap getFitBitmap(String filePath)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(getMatrixDegree(filePath));
		options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result; the "data" extra carries the captured bitmap.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null)
		{
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");
			}
			else
			{
				// The pattern's "hh" is a 12-hour field, so the name holds the date plus a 12-hour
				// time and ".jpg".
				DateFormat df = new DateFormat();
				String name = df.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Bitmap bitmap = (Bitmap) data.getExtras().get("data"); // 获得拍摄图片
				String fileName = null;
				File file = new File("/sdcard/myImage/");
				file.mkdirs();// 创建文件夹
				// The file is written through this path, while picpath, which the upload reads, is
				// built from the external storage directory.
				fileName = "/sdcard/myImage/" + name;
				picpath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/myImage/"
						+ name;

				FileOutputStream out = null;
				boolean saved = false;
				try
				{
					out = new FileOutputStream(fileName);
					// Quality 100; saved stays false if the stream could not be opened or compress
					// fails.
					saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						if (out != null)
						{
							out.flush();
							out.close();
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				// An unsaved file is never uploaded.
				if (!saved)
				{
					Toast.makeText(this, "头像未修改", Toast.LENGTH_SHORT).show();
					return;
				}

				// Shows the captured bitmap at once, before the upload finishes.
				ImageView img = (ImageView) findViewById(R.id.personal_user_image_3);
				img.setImageBitmap(bitmap);
				executeAsyncTask("sendface");
			}
		}

		else if (requestCode == 2 && resultCode == RESULT_OK && data != null)
		{
			// Gallery result; the file path is read from the DATA column, and getColumnIndex
			// returns -1 when that column is absent.
			Uri selectedImage = data.getData();
			String[] filePathColumn =
			{ MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			picpath = null;
			if (cursor != null)
			{
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (columnIndex >= 0 && cursor.moveToFirst())
					picpath = cursor.getString(columnIndex);
				cursor.close();
			}
			// A picture with no file path (one kept only in the cloud) can't be uploaded.
			if (picpath == null)
			{
				Toast.makeText(this, "头像未修改", Toast.LENGTH_SHORT).show();
				return;
			}
			ImageView img = (ImageView) findViewById(R.id.personal_user_image_3);
			// Previews the downsampled, rotated copy, while the upload reads the full file at
			// picpath.
			img.setImageBitmap(getFitBitmap(picpath));

			executeAsyncTask("sendface");
		}
		else if (requestCode == 3 && resultCode == RESULT_OK)
		{
			// A "sornot" of true means the nickname changed, so the new name is shown without a
			// refetch.
			Bundle b = data.getExtras();
			Boolean s = b.getBoolean("sornot");
			if (s)
			{
				Personal_User_Nickname_text.setText(b.getString("newname"));
			}
		}
		else if(requestCode==11 && resultCode==RESULT_OK){
			// Returning from the login screen with RESULT_OK reloads the now-available user info.
			executeAsyncTask("getuserinfo");
		}
	}
}
