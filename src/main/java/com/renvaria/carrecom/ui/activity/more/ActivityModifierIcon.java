/*
 * Shows the user's avatar and replaces it with a picture from the gallery. onCreate fetches the
 * current avatar, the pick button opens the system picker, and onActivityResult reads the chosen
 * image, Base64-encodes it and posts it with the user id. Both replies pass through showIcon,
 * which displays the returned image address; the upload listener uses its boolean result to choose
 * between the success and failure toasts.
 */
package com.renvaria.carrecom.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.tools.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改头像
 * */
public class ActivityModifierIcon extends Activity {

	/**
	 * Request code matched in onActivityResult, so results from other requests are ignored.
	 */
	private static final int REQUEST_PICK = 1;
	private TextView txtTitle;
	private ImageView ivBack;
	private ImageView mIcon;
	private Button mPick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_modifiericon);
		initTitle();
		InitialView();
		getAvatar();
	}

	private void initTitle() {
		txtTitle = (TextView) findViewById(R.id.title_text_nav);
		txtTitle.setText("修改头像");
		ivBack = (ImageView) findViewById(R.id.title_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityModifierIcon.this.finish();
			}
		});
	}

	private void InitialView() {
		mIcon = (ImageView) findViewById(R.id.more_icon);
		mPick = (Button) findViewById(R.id.more_pick_icon);
		mPick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				// Limits the picker to image types in shared external media.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, REQUEST_PICK);
			}
		});
	}

	private void getAvatar() {
		try {
			HttpExecuteJson http = new HttpExecuteJson(this, mAvatarListener);
			Map<String, Object> rps = new HashMap<String, Object>();
			// The numeric login id is sent, set elsewhere after login; the default field value is
			// 0.
			rps.put("uid", AppContext.getInstance().getLoginUserId());
			http.get(ServiceHelper.GetAvatar, rps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled picks, other request codes and empty results return without uploading.
		if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			// The whole image is read into memory, since it has to be encoded as one string.
			InputStream in = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			try {
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				// The input is closed even when a read fails, and the exception then reaches the
				// outer catch.
				in.close();
			}
			HttpExecuteJson http = new HttpExecuteJson(this, mUploadListener);
			RequestParams rps = new RequestParams();
			rps.addBodyParameter("uid", AppContext.getInstance().getLoginUserId() + "");
			// NO_WRAP leaves out line breaks, so the encoded image is one unbroken form value.
			rps.addBodyParameter("img", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
			http.post(ServiceHelper.UploadImg, rps);
		} catch (Exception e) {
			e.printStackTrace();
			// Read or encoding errors are shown with the exception message, and no upload is sent.
			UIHelper.ToastMessage(this, "上传头像失败：" + e.getMessage());
		}
	}

	/**
	 * 显示返回的头像地址，成功返回true
	 */
	private boolean showIcon(String json) {
		try {
			ResultInfo result = new Gson().fromJson(json, new TypeToken<ResultInfo>() {
			}.getType());
			// A success reply with null data throws on toString and lands in the catch, so the
			// method returns false.
			if (result != null && result.msg.equals(ServiceHelper.msg_code_sucess)) {
				// The data field is treated as the image address and handed to the image loader.
				ImageUtil.DisplayImage(result.data.toString(), mIcon);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private HttpExecuteJson.httpReturnJson mAvatarListener = new HttpExecuteJson.httpReturnJson() {
		@Override
		public void onFailure(int error, String msg) {
			UIHelper.ToastMessage(ActivityModifierIcon.this, "获取头像失败" + msg);
		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(ActivityModifierIcon.this, "获取头像失败");
		}

		@Override
		public void onSuccess(String json) {
			// The result is ignored here, so a failed fetch leaves the icon unchanged and shows no
			// toast.
			showIcon(json);
		}
	};

	private HttpExecuteJson.httpReturnJson mUploadListener = new HttpExecuteJson.httpReturnJson() {
		@Override
		public void onFailure(int error, String msg) {
			UIHelper.ToastMessage(ActivityModifierIcon.this, "上传头像失败" + msg);
		}

		@Override
		public void onCancel() {
			UIHelper.ToastMessage(ActivityModifierIcon.this, "上传头像失败");
		}

		@Override
		public void onSuccess(String json) {
			// The upload reply carries the new avatar address, so a successful parse both shows
			// the image and confirms the upload.
			if (showIcon(json)) {
				UIHelper.ToastMessage(ActivityModifierIcon.this, "上传头像成功！");
			} else {
				UIHelper.ToastMessage(ActivityModifierIcon.this, "上传头像失败");
			}
		}
	};
}
