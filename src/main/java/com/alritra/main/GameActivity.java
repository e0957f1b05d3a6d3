/*
 * Hosts the Unity game in an Android activity and connects it to platform services, SDK callbacks,
 * photo pickers and install tracking. onCreate works out first-launch state, passes the launch
 * intent's scheme data and boot parameters to FrameworkHelper, reports an enter-game BI event, and
 * reads install track data from a content provider into HWOCPDInterface statics. Lifecycle
 * callbacks forward to SDKAPI, MobclickAgent and FrameworkHelper only once
 * GlobalProperty.isSdkInitCompleted is true. Photo flows start a picker, camera or crop activity
 * under its own request code, and onActivityResult routes each code back, saving bitmaps with
 * resaveBitmap and reporting to FrameworkHelper after a 100 ms delay. Orientation requests from
 * the game set gameChangeViewModeFlag_, so only those changes are reported back after
 * onConfigurationChanged.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.PicUriUtil;
import com.alritra.framework.util.ScreenLock;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.libs.sdk.GlobalProperty;
import com.alritra.libs.sdk.HWOCPDInterface;
import com.alritra.libs.sdk.SDKManager;
import com.alritra.libs.sdk.SNSDelegate;
import com.alritra.pushbase.PushLifeCycle;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push messages arrive through TYPushObserver; this activity registers itself as the observer in
 * onRestart.
 */
public class GameActivity extends  UnityPlayerActivity implements TYPushManager.TYPushObserver{
	private static  String TAG = "GameActivity";
	
	/**
	 * Each request code must differ from the others, because onActivityResult matches on them and
	 * hands any unmatched code to SDKAPI.
	 */
	private final int OPEN_CAMERA_CODE = 1001;
	/**
	 * Column positions in the track-info cursor read by getTrackId; position 3 is never read.
	 */
	private static final int INDEX_REFERRER = 0;                        //referrer
    private static final int INDEX_ENTER_AG_TIME = 1;                   //进入AG商店时间
    private static final int INDEX_START_DOWNLOAD_TIME = 2;             //开始下载时间
    private static final int INDEX_TRACKID = 4;
    /**
     * Queried in getTrackId with this app's package name as the only selection argument.
     */
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
       
    ScreenLock screenLock_;
	/**
	 * Kept in step with viewModeID_ by changeViewMode: true pairs with 0 and false with 1, so the
	 * initial values match.
	 */
	private boolean isLandscape_ = true;
	private int viewModeID_ = 0;		// 0=landscape, 1=portait
	/**
	 * Set by every changeViewMode call and cleared by onFinishViewChanged, so one game request
	 * yields at most one onChangeViewMode report.
	 */
	boolean gameChangeViewModeFlag_ = false;
	
 	private final String BI_EVENT_ID_ENTER_GAME = "10001";
 	
	/**
	 * Set by openCamera and passed to resaveBitmap as its directory argument when the camera
	 * returns.
	 */
	private String imgFilePath_ = null;
	/**
	 * Directory given to pickAndResavePhoto; the cropped image is saved there when the purpose is
	 * PICK_IMG_RESAVE.
	 */
	private String pickSavePath_ = null;
 		
	private static final int IMAGE_REQUEST_CODE = 10010;
	private static final int CUTIMAGE_REQUEST_CODE = 10011;
	private static final int USER_POST_LIFE_PIC = 10012;
	boolean isPause_ = false;
	
	/**
	 * Generated once per activity instance, so getTempDir returns the same path for the whole life
	 * of the instance.
	 */
	private String cropPicPath_ = UUID.randomUUID().toString() + ".jpg";
	
	private final int PICK_IMG_SDK_CUSTOM_AVATAR = 0;
	private final int PICK_IMG_RESAVE = 1;
	/**
	 * Read after cropping to choose between setting the SDK avatar and resaving the file; its
	 * default 0 equals PICK_IMG_SDK_CUSTOM_AVATAR.
	 */
	private int pickImagePurpos_;
	
	/**
	 * Filled by getApplicationXml; when the lookup fails it stays null and getMetaData returns an
	 * empty string.
	 */
	private ApplicationInfo info_ = null;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		//此行代码放在super函数前面
        LogManager.getInstance().setBiServer("http://bi-server.example/");
		// The context is handed over before super.onCreate, so it is already set for anything the
		// base activity starts.
		FrameworkHelper.setContext(this);
        super.onCreate(savedInstanceState);
        
        GlobalProperty.gMainActivity = this;
        
        hideNavigationBar();
        
        SDKManager.init();
        
        screenLock_ = new ScreenLock(this);
        
		// isFirstEnter stays true only when the login data parses as an empty JSON array: "[]"
		// gives true, a non-empty array gives false, and a parse failure also gives false.
		boolean isFirstEnter = true;
		
		String loginData = LightModeHelper.getInstance().getLoginData();
		
		try {
			JSONArray loginJson = new JSONArray(loginData);
			if(loginJson.length() != 0) {
				isFirstEnter = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isFirstEnter = false;
		}
		
        ParseSchemeUrl(getIntent());
		
		ParseBootParams(getIntent());
        
         //BI 日志
		LogManager.getInstance().setEnable(SystemInfo.getInstance().isBIOpen());
		
		// Sent after setEnable, so the BI switch from SystemInfo already applies to this first
		// event; "1" means first entry.
		LogManager.getInstance().reportLog(BI_EVENT_ID_ENTER_GAME, isFirstEnter ? "1" : "0");
		Log.d("BI_EVENT_ID_ENTER_GAME", isFirstEnter ? "true" : "false");
		
		//获取华为渠道id
		getApplicationXml();
		// getTrackId returns an empty string when the provider gives nothing, so this block runs
		// only with real track text; the parsed fields were already stored inside getTrackId.
		String hwTVSJson = getTrackId(getPackageName());
		if(!TextUtils.isEmpty(hwTVSJson)) {

			HWOCPDInterface.huaweiTrackId = hwTVSJson;
			AppContext.getInstance().SendGa("HUAWEI_TRACK_ID",hwTVSJson);
		}

	}
	
	  @SuppressLint("NewApi")
	  private void hideNavigationBar() {
	      // KitKat and newer get sticky immersive mode, which hides status and navigation bars;
	      // older versions can only hide the navigation bar. onResume calls this again.
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	           Window window = getWindow();
	           window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	           WindowManager.LayoutParams params = window.getAttributes();
	           params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	                   | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	           window.setAttributes(params);
	      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	          Window window = getWindow();
	          window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	          WindowManager.LayoutParams params = window.getAttributes();
	          params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	          window.setAttributes(params);
	      }
	  }

	private void ParseSchemeUrl(Intent intent) {
		Uri schemeData = intent.getData();
		FrameworkHelper.setSchemeData(schemeData);	
	}
	
	private void ParseBootParams(Intent intent) {
		// Null when the intent has no such extra; the null is passed on as is.
		String bootParams = intent.getStringExtra("tuyoofishcmd");
		FrameworkHelper.setBootParams(bootParams);
	}
	
    @Override  
    public void onNewIntent(Intent intent)   
    {
    	super.onNewIntent(intent);
        // Replacing the stored intent lets onResume read this intent's data; without it onResume
        // would still see the launch intent.
        setIntent(intent);
        if(GlobalProperty.isSdkInitCompleted) {
        	SDKAPI.getIns().onNewIntent(intent);
        	PushLifeCycle.getIns().onNewIntent(intent);
        }
        
        ParseSchemeUrl(getIntent());  
		
		ParseBootParams(getIntent());
    }

	@Override protected void onPause() {
    	com.alritra.framework.util.Log.d(TAG, ">>onPause");
        super.onPause();
        // Released here and acquired again in onResume, so the lock is held only while the
        // activity is in the foreground.
        screenLock_.releaseLock();
        isPause_ = true;
        
        if(GlobalProperty.isSdkInitCompleted) {
        	MobclickAgent.onPause(this);
        	FrameworkHelper.setIsForeGround(false);
	        FrameworkHelper.setIsGameForeGround(false);
	        
	        //要在FrameworkHelper.setIsForeGround(false);后
	        SDKAPI.getIns().onActivityPause(this);
        }
    }
    
    @Override protected void onResume() {
    	com.alritra.framework.util.Log.d(TAG, ">>>onResume");
        super.onResume();
        screenLock_.acquireLock();
        hideNavigationBar();
        isPause_ = false;
        
        Intent schemeIntent = getIntent();
        Uri sData = schemeIntent.getData();
       	 
        // ParseSchemeUrl already passed the same Uri to FrameworkHelper, so clearing the intent
        // data here leaves that copy in place.
        if(sData != null) {
        	SDKManager.schemeStr = sData.toString();
        	//在使用过之后清理链接，避免重复使用
        	getIntent().setData(null);
        }

        if(GlobalProperty.isSdkInitCompleted) {
        	//统计应用启动数据
			MobclickAgent.onResume(this);
        	FrameworkHelper.setIsForeGround(true);
        	SDKAPI.getIns().onActivityResume(this);
        }
    }

    @Override protected void onDestroy() {
    	com.alritra.framework.util.Log.d(TAG, ">>>onDestroy");
        super.onDestroy();
        
        if(GlobalProperty.isSdkInitCompleted) {
        	SDKAPI.getIns().onActivityDestroy(this);
        }
        
        // Ending the process after the destroy callbacks means no static state, such as
        // GlobalProperty fields, carries over into the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    @Override public void onStart() {
    	com.alritra.framework.util.Log.d(TAG, ">>>onStart");
        super.onStart();
        
        if(GlobalProperty.isSdkInitCompleted) {
        	SDKAPI.getIns().onActivityStart(this);
        }
    }

    @Override public void onStop() {
    	com.alritra.framework.util.Log.d(TAG, ">>>onStop");
        super.onStop();
        
        if(GlobalProperty.isSdkInitCompleted) {
        	SDKAPI.getIns().onActivityStop(this);
        }
    }
    
    @Override public void onRestart() {
    	com.alritra.framework.util.Log.d(TAG, ">>>onRestart");
        super.onRestart();
        
        if(GlobalProperty.isSdkInitCompleted) {
        	SDKAPI.getIns().onActivityRestart(this);
        	// Push callbacks reach onReceivePushMsg only after this registration.
        	TYPushManager.getInstance().setObserver(this);
        }
    }
    
    
    @Override
    public void onReceivePushMsg(String strMsg, String strKey, String strPayLoad, int appState) {
    	String sMsg = strMsg;
    	String sKey = strKey;
    	String sPayLoad = strPayLoad;
    	
    	if(!Validator.isValidString(sMsg))
    		sMsg = "";

    	if(!Validator.isValidString(sPayLoad))
    		sPayLoad = "";
    	
    	// 在key后面追加推送标志
    	if(!Validator.isValidString(sKey))
    		sKey = "";
    	sKey = sKey + "|TYPUSH";
    	
    	// The anonymous Runnable can only capture final locals, hence these copies.
    	final String fstrMsg = sMsg;
    	final String fstrKey = sKey;
    	final String fPayLoad = sPayLoad;
    	final int finalAppState = appState;
        GameActivity.this.runOnUiThread(new Runnable() {  
            public void run() {  
            	FrameworkHelper.onHandleRemoteNotification(fstrMsg, fstrKey, fPayLoad, finalAppState);
            }
        });
    }
    
	public int getViewModeID() {
		return this.viewModeID_;
	}
	
	public void setViewModeID(int viewMode) {
		this.viewModeID_ = viewMode;
	}	
	
	/**
	 * 0 requests landscape, 1 portrait, and 2 flips the current orientation, e.g. isLandscape_
	 * true with 2 requests portrait and sets ID 1. A request for the orientation already in place
	 * changes nothing but still sets the flag.
	 */
	public void changeViewMode(int viewMode) {
		gameChangeViewModeFlag_ = true;
		//0=landscape, 1=portait, 2=exchange
		if(viewMode==2) {
			if(isLandscape_==false) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				isLandscape_ = true;
				setViewModeID(0);
			}
			else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isLandscape_ = false;	
				setViewModeID(1);
			}
		}
		else {
			if(viewMode==0 && isLandscape_==false) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				isLandscape_ = true;			
				setViewModeID(0);
			}
			if(viewMode==1 && isLandscape_==true) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isLandscape_ = false;	
				setViewModeID(1);
			}
		}		
	}
		
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKAPI.getIns().onConfigurationChanged(newConfig);
		
		com.alritra.framework.util.Log.d(TAG, "onConfigurationChanged====================");
		// new Handler() binds to the calling thread's looper; the 100 ms delay runs
		// onFinishViewChanged after the configuration change has been handled.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				onFinishViewChanged();				
			}
		}, 100);
	}
	
	/**
	 * Maps isLandscape_ to 0 for landscape or 1 for portrait. It posts to the UI thread, so
	 * callers on any thread may use it.
	 */
	public void onFinishViewChanged() {
		com.alritra.framework.util.Log.d(TAG, "onFinishViewChanged====================");
		this.runOnUiThread(new Runnable() {  
            public void run() {
				int viewMode = 0;

				if(isLandscape_==false) {
					viewMode = 1;
				}
								
				if(gameChangeViewModeFlag_) {
					FrameworkHelper.onChangeViewMode(viewMode);
				}
				
				gameChangeViewModeFlag_ = false;		
            }
		});
	}
	
	/**
	 * When no activity can handle the picker intent, nothing starts and no finish callback ever
	 * fires.
	 */
	public void pickAndResavePhoto(final String str) {
		//启动相册选择对应的处理方法
		pickImagePurpos_ = PICK_IMG_RESAVE;
		pickSavePath_ = str;
		Intent intent = new Intent();
		
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		if (intent.resolveActivity(this.getPackageManager()) != null) {
			
			//app中有能接收选择图片这个Intent的程序
			startActivityForResult(intent, IMAGE_REQUEST_CODE);
		}
	}
 	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.alritra.framework.util.Log.d(TAG, "onActivityResult requestCode = "+requestCode + ", resultCode is " + resultCode);
        
        if (requestCode == OPEN_CAMERA_CODE) {
            // A cancelled capture reports failure at once, without the 100 ms delay, and passes
            // the stored directory as the path.
            if (resultCode != RESULT_OK) {
            	FrameworkHelper.onFinishOpenCamera(false, this.imgFilePath_);
            } else {
                // With no EXTRA_OUTPUT set, the capture app returns a small bitmap in the "data"
                // extra. resaveBitmap returns "" on failure, so a non-empty name means success.
                Bundle extra = data.getExtras();
                
                Bitmap bm = (Bitmap) extra.get("data");
                String saveFileName = resaveBitmap(this.imgFilePath_, bm);
                finishOpenCamera(saveFileName.length() > 0, saveFileName);
            }
        } else if (requestCode == USER_POST_LIFE_PIC && resultCode == RESULT_OK) {
            // 获取图片的路径：
            if (data != null) {
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};


                Cursor cursor = getContentResolver().query(uri, proj, null,
                		null, null);
                // The index is -1 when the query gives no cursor or lacks the MediaStore DATA
                // column; either case falls through to the error log.
                int index = cursor == null ? -1 : cursor.getColumnIndex(proj[0]);
                if (index >= 0 && cursor.moveToFirst()) {
                    String path = cursor.getString(index);
                    SNSDelegate.getInstance().postLifePicByPath(path);
                } else {
                    com.alritra.framework.util.Log.e(TAG, "no path for the picked picture " + uri);
                }
                if (cursor != null) {
                    cursor.close();
                }
             }
        } else if(requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
        	//获取选择的图像的路径：
            Uri selectedImage = getSelectedPicUri(data);
            
            if(selectedImage != null) {
            	startPhotoZoom(selectedImage);
            }else {
        	    com.alritra.framework.util.Log.e(TAG, "the uri is null!!!");
            }
        } else if(requestCode == CUTIMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
        	if(data!=null) {

				// Must match the EXTRA_OUTPUT branch in startPhotoZoom. The cropped picture is only
				// used when the crop tool actually wrote the temp file.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Same path that getTempUri gave the crop tool as EXTRA_OUTPUT.
					String cropPath = getTempDir() + "user_new_head.jpg";
					File pFile = new File(cropPath);
					if(pFile.exists()) {
						if(pickImagePurpos_ == PICK_IMG_SDK_CUSTOM_AVATAR) {
							SNSDelegate.getInstance().setUserAvatarByDir(cropPath);
						}else {
							String saveFileName = resaveBitmap(pickSavePath_, BitmapFactory.decodeFile(cropPath));
							finishPickSave(saveFileName.length() > 0, saveFileName);
						}
					}
				}else {
					// Before Marshmallow the crop tool returns the bitmap in the "data" extra, as
					// requested by return-data in startPhotoZoom.
					Bundle bundle = data.getExtras();
					if(bundle!=null) {
						Bitmap bm = bundle.getParcelable("data");
						if(bm == null) {

							com.alritra.framework.util.Log.e(TAG, "获取自定义图片数据有误");
							Toast.makeText(this, IR.string.cut_image_error, Toast.LENGTH_SHORT).show();
						}else {
							if(pickImagePurpos_ == PICK_IMG_SDK_CUSTOM_AVATAR) {
								SNSDelegate.getInstance().setUserAvatarByFile(bm);
							}else {
								String saveFileName = resaveBitmap(pickSavePath_, bm);
								finishPickSave(saveFileName.length() > 0, saveFileName);
							}
						}
					}
				}
        	}else {
				com.alritra.framework.util.Log.e(TAG,"剪裁图片有误");
				Toast.makeText(this, IR.string.cut_image_cancel, Toast.LENGTH_SHORT).show();
			}

        	
        }
        // 如果上面的都不是，执行推推的相关接口结果回调
        else{
			// This also receives the known codes when the result is not RESULT_OK, except
			// OPEN_CAMERA_CODE, e.g. a cancelled IMAGE_REQUEST_CODE goes to SDKAPI.
			SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
		}
        
    }
	
	public void openCamera(String saveFileName) {
		com.alritra.framework.util.Log.d(TAG, "open camera in game activity");
		// Stored before launching, so onActivityResult can find the target directory.
		this.imgFilePath_ = saveFileName;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if(intent.resolveActivity(this.getPackageManager()) != null) {
			startActivityForResult(intent, OPEN_CAMERA_CODE);
		}
	}
	
	private void finishPickSaveInternal(final boolean isSuccess, final String path) {
        this.runOnUiThread(new Runnable() {  
            public void run() {
            	FrameworkHelper.onFinishPickResave(isSuccess, path); 
			}
		});
	}
	
	/**
	 * Waits 100 ms on the caller's looper, then reports on the UI thread through
	 * finishPickSaveInternal.
	 */
	private void finishPickSave(final boolean isSuccess, final String path) {
		new Handler().postDelayed(new Runnable(){
			public void run() {
				finishPickSaveInternal(isSuccess, path);				
			}
		}, 100);
	}
	
	private void finishOpenCameraInternal(final boolean isSuccess, final String path) {
        this.runOnUiThread(new Runnable() {  
            public void run() {
            	FrameworkHelper.onFinishOpenCamera(isSuccess, path); 
			}
		});
	}
	
	/**
	 * Same delay and UI-thread handoff as finishPickSave, but reports to onFinishOpenCamera.
	 */
	private void finishOpenCamera(final boolean isSuccess, final String path) {
		new Handler().postDelayed(new Runnable(){
			public void run() {
				finishOpenCameraInternal(isSuccess, path);				
			}
		}, 100);
	}

	/**
	 * Writes the bitmap as dirPath/IMG_yyyyMMdd_HHmmss.png and returns that path, or "" when file
	 * creation or writing fails. A flush failure is only logged, so the name is still returned.
	 * Names resolve to the second, so two saves within one second get the same name.
	 */
	private String resaveBitmap(String dirPath, Bitmap bitmap) {	
		// Locale.US keeps the timestamp digits ASCII whatever the device locale is.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		String timeStamp = timeStampFormat.format(new Date());
		String fileName = dirPath + File.separator +"IMG_" + timeStamp + ".png";
		FileManager fileManager = FileManager.getInstance();
		fileManager.setContext(this);
		if(fileManager.createFile(fileName) == false) {
			return "";
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			
			// PNG is lossless, so the quality value 90 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			try {
				fos.flush();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// Setting fos to null stops the finally block from closing the stream a second
				// time.
				fos = null;
			}
			return "";
		}finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fos = null;
			}
		}
		return fileName;
	}
	

	
	//post user life pic
	public void postLifePic()
	{
		// The picked image comes back under USER_POST_LIFE_PIC, and its MediaStore file path goes
		// to SNSDelegate.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, USER_POST_LIFE_PIC);
	}
	
	public void setUserCustomAvatar() {
		// The picked image goes on to startPhotoZoom, and after cropping it becomes the SDK
		// avatar.
		pickImagePurpos_ = PICK_IMG_SDK_CUSTOM_AVATAR;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}
	
	private Uri getSelectedPicUri(Intent data) {
		// 获取图片的路径
		Uri targetUri = data.getData();

		// On KitKat and newer the content URI is turned into a file URI through PicUriUtil. It
		// returns null when no path is found, and the original URI when the path is found but the
		// file does not exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String image_real_path = PicUriUtil.getPath(this, targetUri);
			if (Validator.isValidString(image_real_path)) {
				com.alritra.framework.util.Log.d(
						TAG,
						"In Android 4.4, photo(upload) real path is "
								+ image_real_path);
			} else {
				com.alritra.framework.util.Log.e(TAG,
						"In Android 4.4, photo(upload)'s real path is null");
				return null;
			}

			File img_real_file = new File(image_real_path);
			if (img_real_file.exists()) {
				targetUri = Uri.fromFile(img_real_file);
			} else {
				com.alritra.framework.util.Log
						.e(TAG,
								"In Android 4.4, photo(upload)'s real path is not right!!!!!");
			}
		}

		return targetUri;
	}
	
	/**
	 * Asks for a 1:1 crop scaled to 128x128. On Marshmallow and newer it also asks for output to
	 * the temp file, which the CUTIMAGE_REQUEST_CODE branch reads instead of the returned bitmap.
	 */
	public void startPhotoZoom(Uri uri)  {
		com.alritra.framework.util.Log.d(TAG, "startPhotoZoom: pic uri is "+uri.toString());

		Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 128);  
        intent.putExtra("outputY", 128);  
        intent.putExtra("scale", true);  
        intent.putExtra("return-data", true);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Uri imageUri = getTempUri();
			intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
		}
        startActivityForResult(intent, CUTIMAGE_REQUEST_CODE);  
	}
	
	private String getTempDir() {
		String saveDirPath = "";
		SystemInfo.getInstance().getGameConfigJson();
		String externalPath = FileManager.getInstance().getWritablePath(true);
		saveDirPath = externalPath + "/fish/";

		// When the directory cannot be created, only the directory path is returned, without the
		// per-instance file name.
		if(FileManager.getInstance().createDir(saveDirPath)) {
			saveDirPath += File.separator + cropPicPath_;
		}

		return saveDirPath;
	}
	
	private Uri getTempUri() {
		// getTempDir ends with the UUID file name, so the result is like
		// ".../fish//<uuid>.jpguser_new_head.jpg"; onActivityResult builds the same string, so
		// both sides match.
		String tempFileName = getTempDir() + "user_new_head.jpg";
		File temp_file = new File(tempFileName);	
		return Uri.fromFile(temp_file);
	}
	private void getApplicationXml(){
		try {
			// GET_META_DATA is needed for info_.metaData to be filled for getMetaData.
			info_ = this.getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
		} catch (Exception e) {
			info_ = null;
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Takes colon-separated names, e.g.
	 * "android.permission.CAMERA:android.permission.RECORD_AUDIO" gives two. If any one is not
	 * granted, all listed names are requested together; the result only reaches the super call.
	 */
	public void requestPermission(String permissionsStr){
   		String [] permissionArr = permissionsStr.split(":");

   		boolean isNeedRequest = false;
   		for(int i = 0; i<permissionArr.length; i++){
			int perCode = ActivityCompat.checkSelfPermission(this,permissionArr[i]);
			if (perCode != PackageManager.PERMISSION_GRANTED) {
				isNeedRequest = true;
				break;
			}
		}

   		if(isNeedRequest){
			int operation_id = 100;
			ActivityCompat.requestPermissions(this,permissionArr, operation_id);
		}
	}

	public void hideSplashView(){

	}
	public String  getMetaData(String metaDataKey)
	{
		// With info_ present, the value of metaDataKey is returned through toString().
		if(info_ != null){
			return info_.metaData.get(metaDataKey).toString();
		}
		return "";
	}

	/**
	 * Reads the first cursor row. With more than 4 columns it takes column INDEX_TRACKID; with 3
	 * or 4 columns it takes column INDEX_REFERRER; otherwise it only logs. The text is then parsed
	 * as JSON into HWOCPDInterface fields. The raw text is returned even if parsing fails, and ""
	 * when nothing was found.
	 */
	private String getTrackId(String packageName) {

        Uri uri = Uri.parse(PROVIDER_URI);
        ContentResolver mContentResolver = this.getContentResolver();
        String[] selectionArgs = new String[]{packageName};

        com.alritra.framework.util.Log.i(TAG,"getTrackId");
        Cursor cursor = null;
        String trackInfo = null;
        try {
            cursor = mContentResolver.query(uri, null, null, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {

                if (cursor.getColumnCount() > 4) {
                	com.alritra.framework.util.Log.i(TAG, "referrer=" + cursor.getString(INDEX_REFERRER));
                    com.alritra.framework.util.Log.i(TAG, "enter appgallery time=" + cursor.getString(INDEX_ENTER_AG_TIME));
                    com.alritra.framework.util.Log.i(TAG, "donwload time=" + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    com.alritra.framework.util.Log.i(TAG, "track id=" + cursor.getString(INDEX_TRACKID));
                    trackInfo = cursor.getString(INDEX_TRACKID);
                } else if (cursor.getColumnCount() > 2) {//只有trackId
                    trackInfo = cursor.getString(INDEX_REFERRER);
                } else {
                    com.alritra.framework.util.Log.e(TAG, "appgallery not support");
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        //获取trackid 后 解析
        if (!TextUtils.isEmpty(trackInfo)) {
	        try {
		        // Every key is read in the log lines before any field is assigned, so a missing
		        // key throws before any HWOCPDInterface field changes.
		        JSONObject jsonObject = new JSONObject(trackInfo);
		        com.alritra.framework.util.Log.i(TAG,"json channel id="+jsonObject.getString("channel"));
		        com.alritra.framework.util.Log.i(TAG,"json callback="+jsonObject.get("callback"));
		        com.alritra.framework.util.Log.i(TAG,"json taskid="+jsonObject.get("taskid"));
		        com.alritra.framework.util.Log.i(TAG,"json subTaskId ="+jsonObject.get("subTaskId"));
		        com.alritra.framework.util.Log.i(TAG,"json RTAID ="+jsonObject.get("RTAID"));

		        //存储华为渠道字段
		        HWOCPDInterface.hwTrackChannelId = jsonObject.getString("channel");
		        // Prefixing "" turns non-string values into text, e.g. a numeric taskid 12 is
		        // stored as "12".
		        HWOCPDInterface.hwTrackTaskId = ""+jsonObject.get("taskid");
		        HWOCPDInterface.hwTrackCallBack = ""+jsonObject.get("callback");
		        HWOCPDInterface.hwTrackSubTaskId = ""+jsonObject.get("subTaskId");
		        HWOCPDInterface.hwTrackRtaid = ""+jsonObject.get("RTAID");
	        } catch (JSONException e) {
		        e.printStackTrace();
	        }
        }else{
			// Normalises a null result to "", which the caller tests with TextUtils.isEmpty.
			trackInfo = "";
		}
        return trackInfo;
	}
}
