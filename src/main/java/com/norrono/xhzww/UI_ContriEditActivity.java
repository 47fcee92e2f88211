/*
 * Drives the submission editor: the intent's "EditMode" picks text entry (1, the default) or
 * picture entry (2 or 3, seeded with the picture at "BitmapPath"). Camera pictures (request 2) and
 * gallery pictures (request 3) are downsampled, rotated upright from their EXIF tag and shown as
 * thumbnails in mContentEditFlat. Their paths are kept in imgpaths, which long-press deletion
 * keeps in step. Subject, word count and grade return from UI_InfoChooseActivity under request 1.
 * Release validates the form, fills an Entity_Essay, shows a progress dialog and runs the
 * "release" task; on success it opens UI_DetailActivity with the new id.
 */
package com.norrono.xhzww;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.base.Base_Session;
import com.norrono.base.Base_UI;
import com.norrono.entities.Entity_DJson;
import com.norrono.entities.Entity_Essay;
import com.norrono.net.Net_Client;
import com.norrono.view.View_ActionSheetDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
* 投稿编辑页
*
*/
public class UI_ContriEditActivity extends Base_UI implements View.OnClickListener{

	private ImageView iv;
	private LinearLayout callcamera;
	private LinearLayout operaflat;
	private LinearLayout.LayoutParams publiclp;
	private LinearLayout presee;
	private LinearLayout mContentEditFlat;
	private FrameLayout cancel,release;
	private RelativeLayout SubjectClass;
	private RelativeLayout CountClass;
	private RelativeLayout GradeClass;
	private Integer EditMode;	//存放本页启动的mode，1为文字，其余为图片
	private Bitmap bitmap;	//存放要显示的bitmap
	private EditText editarea;
	private  TextView SubjectText,CountText,GradeText;
	/**
	 * Subjectflag holds the chooser's value for the subject and is what release sends as the class
	 * id, while the subject's visible text lives in SubjectText.
	 */
	private String picpath,Subjectflag,Countflag, Gradeflag;
	Intent intent;
	/**
	 * Paths of the pictures currently shown, in the order added; release sends this list, and
	 * checkContent needs it non-empty in picture modes.
	 */
	private List<String> imgpaths = new ArrayList<String>();
	/**
	 * The essay being built; release fills it just before the task starts, and the background
	 * method reads it.
	 */
	Entity_Essay ee = new Entity_Essay();
	/**
	 * Content Uri the camera writes its photo into; it is created before the capture starts and
	 * read back when request 2 returns.
	 */
	Uri photoUri;
	String picPath = "" ;
	private BitmapFactory.Options options ;
	Integer zid;
	private ScrollView contri_edit_scroll;
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ui_activity_contri_edit);
	    // Restored here so that a camera result arriving after the activity is rebuilt can still
	    // locate the photo.
	    if(savedInstanceState != null)
	    	photoUri = savedInstanceState.getParcelable("photoUri");
	    publiclp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
	    // Shared layout params for every thumbnail and for the content of both confirmation
	    // dialogs.
	    publiclp.topMargin=15;
	    publiclp.leftMargin=30;
	    publiclp.rightMargin=30;
	    options = new BitmapFactory.Options();
	    // Decodes at one eighth of each side, so a 4000×3000 photo becomes 500×375 pixels, using
	    // 1/64 of the memory.
	    options.inSampleSize = 8;
	    initView();
    }
    // The camera may outlive this activity, so the photo's Uri is kept for the one built again.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putParcelable("photoUri", photoUri);
    }
    private void initView() {
    	EditMode = this.getIntent().getIntExtra("EditMode",1);
    	 bitmap = (Bitmap) this.getIntent().getParcelableExtra("Bitmap");
    	 picpath=this.getIntent().getStringExtra("BitmapPath");
		editarea = (EditText) findViewById(R.id.contri_edit_content_text);
		editarea.setFocusable(true);
		editarea.setFocusableInTouchMode(true);
		callcamera = (LinearLayout) findViewById(R.id.contri_edit_camera);
		callcamera.setOnClickListener(this);
		operaflat = (LinearLayout) findViewById(R.id.contri_edit_bottom);
		presee = (LinearLayout) findViewById(R.id.contri_edit_presee);
		cancel = (FrameLayout) findViewById(R.id.contribute_edit_cancel);
		release = (FrameLayout) findViewById(R.id.contribute_edit_release);
		cancel.setOnClickListener(this);
		release.setOnClickListener(this);
		mContentEditFlat = (LinearLayout) findViewById(R.id.contri_edit_content_flat);
        contri_edit_scroll=(ScrollView) findViewById(R.id.contri_edit_scroll);
        contri_edit_scroll.setOnClickListener(this);

        SubjectClass = (RelativeLayout) findViewById(R.id.contribute_edit_2);
        SubjectClass.setOnClickListener(this);
		CountClass = (RelativeLayout) findViewById(R.id.contribute_edit_3);
		CountClass.setOnClickListener(this);
		GradeClass = (RelativeLayout) findViewById(R.id.contribute_edit_4);
		GradeClass.setOnClickListener(this);
		SubjectText = (TextView) findViewById(R.id.contribute_edit_23);
		CountText = (TextView) findViewById(R.id.contribute_edit_33);
		GradeText = (TextView) findViewById(R.id.contribute_edit_43);
		// Text mode hides the camera button and bottom bar; picture modes hide the text area and
		// show the starting picture, so the form holds only one kind of content.
		if(EditMode==1){
			callcamera.setVisibility(View.GONE);
			operaflat.setVisibility(View.GONE);
		}else if(EditMode==2){
			editarea.setVisibility(View.GONE);
			// getContentPic also records picpath in imgpaths, so the starting picture counts
			// toward validation and release.
			mContentEditFlat.addView(getContentPic(picpath),publiclp);
		}else if(EditMode==3){
			editarea.setVisibility(View.GONE);
			mContentEditFlat.addView(getContentPic(picpath),publiclp);
    	}

	}
    /**
     * Builds a thumbnail for a file. It records the path, decodes the file at reduced size and
     * rotates it by the EXIF angle. It attaches a long-press handler that offers to delete this
     * exact path and view. The caller adds the returned view to the container.
     */
    private ImageView getContentPic(final String filepath){
    	iv = new ImageView(UI_ContriEditActivity.this);
		imgpaths.add(filepath);
		bitmap = BitmapFactory.decodeFile(filepath, options);
		Matrix matrix=new Matrix();
		matrix.postRotate(getMatrixDegree(filepath));
		// Makes an upright copy using the rotation matrix; for 90 or 270 degrees the width and
		// height swap, so 500×375 becomes 375×500.
		bitmap=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
		iv.setImageBitmap(bitmap);
		iv.setOnLongClickListener(new View.OnLongClickListener() {				
			@Override
			public boolean onLongClick(View v) {
				dialogdelete("删除该图片?",filepath,v);
				return false;
			}
		});
		return iv;
    }
    /**
     * Maps the EXIF orientation tag to a clockwise angle of 0, 90, 180 or 270; a missing tag, any
     * other tag value, and a read failure all give 0.
     */
    private int getMatrixDegree(String filePath) {
		int degree = 0;
		try {
			ExifInterface ei = new ExifInterface(filePath);
			int tag=ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

	        switch (tag) {
		        case ExifInterface.ORIENTATION_NORMAL:
		                    break;
		        case ExifInterface.ORIENTATION_ROTATE_90:
		        	degree=90;
		        	break;
		        case ExifInterface.ORIENTATION_ROTATE_180:
		        	degree=180;
		        	break;
		        case ExifInterface.ORIENTATION_ROTATE_270:
		        	degree=270;
		        	break;
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	@Override
	public void onClick(View view) {  
        switch(view.getId()){
        case R.id.contribute_edit_cancel:
        	dialog("放弃此次编辑？");
        	break;
        case R.id.contribute_edit_release:
       	 if(checkContent()){
       		// Shown before the task starts because onAsyncTaskEnd dismisses it.
       		dialog = ProgressDialog.show(UI_ContriEditActivity.this, "", "投稿中…");
       		ee.setTitle(((EditText)findViewById(R.id.contribute_edit_13)).getText().toString());
       		// The subject is sent as its chosen value, while the count is sent as its displayed
       		// text.
       		ee.setClassid(Subjectflag);
       		ee.setCount(CountText.getText().toString());
       		ee.setContent(editarea.getText().toString());
       		// Any mode other than 1 counts as having pictures, and only then is the path list
       		// attached.
       		ee.setHasPic(EditMode!=1);
       		if(ee.HasPic()){
       			ee.setImgpath(imgpaths);
       		}
       		executeAsyncTask("release");
       	 }
        	break;
        case R.id.contri_edit_camera:
        	new View_ActionSheetDialog(UI_ContriEditActivity.this).buider()
			.setCancelable(false)
			.setCanceledOnTouchOutside(true)
			.addSheetItem(getResources().getString(R.string.photoupload_1), 
				View_ActionSheetDialog.SheetItemColor.Blue,
				new View_ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// Reserves an empty MediaStore image entry and asks the camera to write into
					// it, so the request 2 result is found through photoUri rather than through
					// the returned intent.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					ContentValues values = new ContentValues();   
					photoUri = UI_ContriEditActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);  
					startActivityForResult(intent, 2);

				}
			})
			.addSheetItem(getResources().getString(R.string.photoupload_2),
				View_ActionSheetDialog.SheetItemColor.Blue,
				new View_ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// The gallery returns a content Uri in the result intent, handled under
					// request 3.
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, 3);
				}
			}).show();
			break;
        case R.id.contribute_edit_2:
    		// All three choosers share request 1; the "flag" extra (2 subject, 3 count, 4 grade)
    		// comes back in the result and says which field to fill.
    		intent = new Intent(UI_ContriEditActivity.this,UI_InfoChooseActivity.class);
    		intent.putExtra("flagTitle", "题材");
    		intent.putExtra("flag", 2);
            startActivityForResult(intent,1);
    		break;
        case R.id.contribute_edit_3:
    		intent = new Intent(UI_ContriEditActivity.this,UI_InfoChooseActivity.class);
    		intent.putExtra("flagTitle", "字数");
    		intent.putExtra("flag", 3);
            startActivityForResult(intent,1);
    		break;
        case R.id.contribute_edit_4:
    		intent = new Intent(UI_ContriEditActivity.this,UI_InfoChooseActivity.class);
    		intent.putExtra("flagTitle", "年级");
    		intent.putExtra("flag", 4);
            startActivityForResult(intent,1);
    		break;
        case R.id.contri_edit_scroll:
        	editarea.requestFocus();
        	break;
        }  
    }
	/**
	 * Checks in a fixed order and stops at the first problem, so only one toast shows: title, then
	 * subject, then word count, then content. Content means text in mode 1 and at least one
	 * picture otherwise.
	 */
	private boolean checkContent() {
		boolean isOk=true;
		if(((EditText)findViewById(R.id.contribute_edit_13)).getText().toString().isEmpty()){
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			isOk=false;
		}else if(SubjectText.getText().toString().isEmpty()){
			Toast.makeText(this, "题材不能为空", Toast.LENGTH_SHORT).show();
			isOk=false;
		}else if(CountText.getText().toString().isEmpty()){
			Toast.makeText(this, "字数不能为空", Toast.LENGTH_SHORT).show();
			isOk=false;
		}else if (EditMode==1&&editarea.getText().toString().isEmpty()) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			isOk=false;
		}else if (EditMode!=1&&imgpaths.size()==0) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			isOk=false;
		}
		return isOk;
	}
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception { 
		if(taskName!=null && taskName.equals("release")){
			// The last argument is "0" when pictures are attached and "1" for text only.
			return Net_Client.Release(Base_Session.getInstance().getUserId(),ee,ee.HasPic()?"0":"1");
		}
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		// Runs on every end, including a null result, so the progress dialog always closes.
		dialog.dismiss();
		if(result!= null){
			Entity_DJson data = (Entity_DJson) result;
			if(!data.getHead().hasError() && taskName.equals("release")){
				JSONObject object = data.getBody();
				if(object.optBoolean("status")){
					Toast.makeText(UI_ContriEditActivity.this,"投稿成功", Toast.LENGTH_SHORT).show();
					// The new id defaults to 0 if the reply lacks it, and it is passed on as a
					// string under "id".
					zid=object.optInt("zid", 0);
					// The editor closes before the detail screen opens, so going back from the
					// detail screen does not return to this form.
					finish();
					Intent intent = new Intent(this,UI_DetailActivity.class);
	                intent.putExtra("id", zid.toString());
	                startActivity(intent);
				}
			}
		}
	}
	/**
	 * Asks before removing one picture. On confirm it drops the path from imgpaths and the view
	 * from mContentEditFlat, keeping the two in step; on cancel it only closes.
	 */
	public void dialogdelete(String message,final String path,final View v){
    	View dialogview = LayoutInflater.from(this).inflate(R.layout.ui_dialog_editcancel, null);
        // 设置文本显示
        TextView tip = (TextView) dialogview.findViewById(R.id.dialog_msg);
        tip.setText(message);
        Button re = (Button) dialogview.findViewById(R.id.re_b);
        Button ne = (Button) dialogview.findViewById(R.id.ne_b);
        re.setText("确定");
        ne.setText("取消");
        //实例化AlertDialog
        final AlertDialog adl = new AlertDialog.Builder(this).create();
        adl.show();
        // The content is swapped in after show(), because the dialog builds its own window content
        // while it is being shown.
        adl.getWindow().setContentView(dialogview, publiclp);
        
        re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(imgpaths.contains(path))
				imgpaths.remove(imgpaths.indexOf(path));
				mContentEditFlat.removeView(v);
				adl.dismiss();
			}
		});

        ne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adl.dismiss();
			}
		});
    }
    
    /**
     * Same layout as dialogdelete, but confirming closes the editor and discards the draft.
     */
    public void dialog(String message){
    	View dialogview = LayoutInflater.from(this).inflate(R.layout.ui_dialog_editcancel, null);
        // 设置文本显示
        TextView tip = (TextView) dialogview.findViewById(R.id.dialog_msg);
        tip.setText(message);
        Button re = (Button) dialogview.findViewById(R.id.re_b);
        Button ne = (Button) dialogview.findViewById(R.id.ne_b);
        re.setText("确定");
        ne.setText("取消");
        //实例化AlertDialog
        final AlertDialog adl = new AlertDialog.Builder(this).create();
        adl.show();
        adl.getWindow().setContentView(dialogview, publiclp);
        
        re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adl.dismiss();
				finish();
			}
		});
        
        ne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adl.dismiss();
			}
		});
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the same discard prompt as the cancel button instead of leaving at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	dialog("放弃此次编辑？");
        }
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request 1 returns the chooser's display text under "selectText", its value under
    	// "selectflag" and the field number under "flag"; only the subject keeps the value.
    	if(requestCode==1&&resultCode==RESULT_OK){
    		Bundle b = data.getExtras(); 
        	String  text=b.getString("selectText");
        	String  valuetext=b.getString("selectflag");
        	Integer flag = b.getInt("flag");
        	switch(flag){
	        	case 2:
	        		SubjectText.setText(text);
	        		Subjectflag=valuetext;
	        		break;
	        	case 3:
	        		CountText.setText(text);
	        		break;
	        	case 4:
	        		GradeText.setText(text);
	        		break;	
        	}
    	}else if(requestCode==2&&resultCode==RESULT_OK){
    		String sdStatus = Environment.getExternalStorageState();  
    		// Without mounted external storage, the camera result is dropped with only a log line.
    		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {  
    			Log.i("TestFile",  
    					"SD card is not avaiable/writeable right now.");  
    			return;  
    		}   
    		String[] projection = {MediaStore.Images.Media.DATA};    
    		// Looks up the file path of the entry the camera wrote to, through its DATA column.
    		Cursor cursor =getContentResolver().query(photoUri, projection, null, null, null);   
    		if(cursor != null) {    
    			int columnIndex = cursor.getColumnIndex(projection[0]);    
    			if(columnIndex >= 0 && cursor.moveToFirst())    
    				picPath = cursor.getString(columnIndex);    
    			cursor.close();    
    		}   
    		if(picPath == null || picPath.isEmpty()) {
    			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		// Camera pictures are built here rather than through getContentPic, but follow the
    		// same steps: record the path, decode, rotate and attach the long-press handler.
    		ImageView iv = new ImageView(UI_ContriEditActivity.this);
    		bitmap = BitmapFactory.decodeFile(picPath, options);
    		imgpaths.add(picPath);
    		// 保留本张图片的路径，供长按删除时使用
    		final String path = picPath;
    		Matrix matrix=new Matrix();
    		matrix.postRotate(getMatrixDegree(picPath));
    		bitmap=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    		iv.setImageBitmap(bitmap);
    		iv.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					dialogdelete("删除该图片?",path,v);
					return false;
				}
			});
    		mContentEditFlat.addView(iv,publiclp);
    	}else if(requestCode==3&&resultCode==RESULT_OK){
    		if (null != data) { 
    			Uri selectedImage = data.getData();    
    			String[] filePathColumn = { MediaStore.Images.Media.DATA };   
    			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);   
    			String picturePath = null;
    			if(cursor != null) {
    				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);  
    				if(columnIndex >= 0 && cursor.moveToFirst())
    					picturePath = cursor.getString(columnIndex); 
    				cursor.close();    
    			}
    			// A picture with no file path (one kept only in the cloud) can't be shown or sent.
    			if(picturePath == null) {
    				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
    				return;
    			}
    			bitmap = BitmapFactory.decodeFile(picturePath, options);
    			mContentEditFlat.addView(getContentPic(picturePath),publiclp);
    		}
    	}
    }
}
