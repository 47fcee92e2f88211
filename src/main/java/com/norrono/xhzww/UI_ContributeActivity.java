/*
 * Shows the contribution entry screen of the bottom-tab UI, which offers a text post or a photo
 * post, with the photo taken by the camera or picked from the gallery. Each choice first checks
 * the session's login state, and a logged-out user gets a confirm dialog that leads to the login
 * screen. A photo choice goes through startActivityForResult, and onActivityResult turns the
 * returned image into a file path with a MediaStore DATA query before it opens the edit screen.
 * The camera's target Uri is kept in photoUri, which the sheet handler, the result handler and the
 * saved instance state all share.
 */
package com.norrono.xhzww;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.base.Base_BottomUI;
import com.norrono.base.Base_Session;
import com.norrono.view.View_ActionSheetDialog;

public class UI_ContributeActivity extends Base_BottomUI implements View.OnClickListener{
	
	private FrameLayout mBack;
	private RelativeLayout mOpTips; 
	private ImageView mTipsConfirmBtn;
	private ImageView mCallCamera; 
	/**
	 * Layout params for the dialog content in dialog(); they are built in onCreate, so dialog()
	 * must not run before onCreate.
	 */
	private LinearLayout.LayoutParams publiclp;
	private FrameLayout mTextCon;
    /**
     * Target row for the camera photo; it stays null until the camera item is picked, and request
     * code 1 in onActivityResult reads it back.
     */
    Uri photoUri;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_contribute);
		// Restoring here lets onActivityResult, which a recreated activity receives after
		// onCreate, still query the camera's row.
		if(savedInstanceState!=null)
			photoUri = savedInstanceState.getParcelable("photoUri");
		((TextView)findViewById(R.id.basebottom_contr_text)).setTextColor(getResources().getColor(R.color.recom_color));
		// The margins are in pixels, not dp.
		this.publiclp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
		this.publiclp.topMargin = 15; 
		this.publiclp.leftMargin = 30; 
		this.publiclp.rightMargin = 30; 
		initViews();
	}
	
	private void initViews(){
		mOpTips = (RelativeLayout)findViewById(R.id.uipics_op_tips);
		mBack = (FrameLayout)findViewById(R.id.contribute_back);
		mBack.setOnClickListener(this);
		mTipsConfirmBtn = (ImageView)findViewById(R.id.uipics_confirm_btn);
		mTipsConfirmBtn.setOnClickListener(this);
		mTextCon = (FrameLayout)findViewById(R.id.contribute_text);
		mTextCon.setOnClickListener(this);
		mCallCamera = (ImageView)findViewById(R.id.iv_1);
		mCallCamera.setOnClickListener(this);
		// The tips overlay stays visible only when both session flags are true; any other
		// combination hides it at once.
		if(!(Base_Session.getInstance().getmFirstSeton() && Base_Session.getInstance().getmTipsNotShow())){
		mOpTips.setVisibility(View.GONE);	
		}
	}

	@Override
	public void onClick(View view) {
	 switch (view.getId()) {
	   case R.id.contribute_back:
			finish();
		   break;
	   case R.id.contribute_text:
		   if(!Base_Session.getInstance().isLogin()){
				dialog("请先登录!");
			}else{
					Intent intent = new Intent(UI_ContributeActivity.this,UI_ContriEditActivity.class);
					intent.putExtra("EditMode", 1);
					startActivity(intent);
			}
		   break;
	   case R.id.iv_1:
			if(!Base_Session.getInstance().isLogin()){
				dialog("请先登录!");
			}else{
				// Both sheet items start an activity for a result, and their request codes, 1 for
				// the camera and 2 for the gallery, choose the branch in onActivityResult.
				new View_ActionSheetDialog(UI_ContributeActivity.this)
			 	.buider()
			 	.setCancelable(false)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getResources().getString(R.string.photoupload_1),
						View_ActionSheetDialog.SheetItemColor.Blue,
						new View_ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
								// 跳转到系统照相机
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				               ContentValues values = new ContentValues(); 
				               // An empty ContentValues still creates a new row in the external
				               // image store; its Uri goes to the camera as EXTRA_OUTPUT so the
				               // image is written there, and the same field is later queried for
				               // its file path.
				               photoUri = UI_ContributeActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				               intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				               UI_ContributeActivity.this.startActivityForResult(intent,1);
								}
						})
				.addSheetItem(getResources().getString(R.string.photoupload_2),
						View_ActionSheetDialog.SheetItemColor.Blue,
						new View_ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
								// 跳转到相册
								 Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
								 UI_ContributeActivity.this.startActivityForResult(i,2); 
								}
						}).show();
			}
		   break;
	   case R.id.uipics_confirm_btn:
		   mOpTips.setVisibility(View.GONE);
		   // With this flag false, the check in initViews hides the tips whenever this screen is
		   // built again in the same session.
		   Base_Session.getInstance().setmTipsNotShow(false);
		   break;
		default:
		   break;
	 }
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	// The camera may outlive this activity, so the photo's Uri is kept for the one built again.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}
	
	public void dialog(String message) {
		View dialogview = LayoutInflater.from(this).inflate(R.layout.ui_dialog_editcancel, null);
		TextView tip=(TextView) dialogview.findViewById(R.id.dialog_msg);
		tip.setText(message);
		Button re=(Button)dialogview.findViewById(R.id.re_b);
		Button ne=(Button)dialogview.findViewById(R.id.ne_b);
		re.setText("确定");
		ne.setText("取消");
		final AlertDialog adl = new AlertDialog.Builder(this).create();
		adl.show();
		// The content is set after show(), because AlertDialog installs its own layout when it is
		// first shown and would otherwise replace this view.
		adl.getWindow().setContentView(dialogview,this.publiclp);
		re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adl.dismiss();
				Intent intent = new Intent(UI_ContributeActivity.this,
						UI_LoginActivity.class);
				// Request code 11 has no branch in onActivityResult, so coming back from login
				// just leaves this screen as it was.
				startActivityForResult(intent, 11);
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
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            // For the camera the path comes from the DATA column of the row made before launch,
            // not from data, which can be null when EXTRA_OUTPUT is set.
            if(requestCode==1&&resultCode==RESULT_OK){
                    String picPath = "";
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(photoUri, projection, null, null, null);
                    if(cursor!=null){
                           int columnIndex = cursor.getColumnIndex(projection[0]);
                           // A missing column gives -1 and an empty cursor fails moveToFirst;
                           // either case leaves picPath empty, which the check below turns into a
                           // failure toast and an early return.
                           if(columnIndex>=0&&cursor.moveToFirst())
                                   picPath = cursor.getString(columnIndex);
                           cursor.close();
                    }
                    if(picPath==null||picPath.isEmpty()){
                           Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                           return;
                    }
                    // EditMode tells the edit screen where the post comes from: 1 for text only, 2
                    // for the camera and 3 for the gallery, and BitmapPath carries the image's
                    // file path.
                    Intent intent = new Intent(UI_ContributeActivity.this,UI_ContriEditActivity.class);
                    intent.putExtra("EditMode", 2);
                    intent.putExtra("BitmapPath", picPath);
                    startActivity(intent);
            }else if(requestCode == 2 && resultCode == RESULT_OK && null != data) {  
                if (Build.VERSION.SDK_INT < 19) {

                } else {
                }
            	 // 获取选中图片的路径  
                Uri selectedImage = data.getData();  
                String[] filePathColumn = { MediaStore.Images.Media.DATA };  
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);  
                String picturePath = null;
                if(cursor!=null){
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if(columnIndex>=0&&cursor.moveToFirst())
                        picturePath = cursor.getString(columnIndex);
                    cursor.close();
                }
                // A picture with no file path (one kept only in the cloud) can't be shown or sent.
                if(picturePath==null){
                    Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same edit screen as the camera branch, but with EditMode 3 so it knows the image
                // was picked from the gallery.
                Intent intent = new Intent(UI_ContributeActivity.this,UI_ContriEditActivity.class);
                intent.putExtra("EditMode", 3);
                intent.putExtra("BitmapPath", picturePath);
                startActivity(intent);
            }else if(requestCode==1&&photoUri!=null){
                    // The camera was cancelled: the empty row inserted for its photo is removed.
                    getContentResolver().delete(photoUri, null, null);
            }
    } 
	
}
