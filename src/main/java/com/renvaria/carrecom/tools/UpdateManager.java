/*
 * Offers a new version in a dialog, downloads the APK into the cache directory on a background
 * thread, and hands it to the installer. download writes a fixed "update.apk" file, posts install
 * or an error toast back to the main thread, and install points the installer at ApkProvider's
 * content address. ApkProvider serves that same cache file, so both sides depend on the shared
 * file name.
 */
package com.renvaria.carrecom.tools;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.renvaria.carrecom.app.UIHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示新版本，下载APK到缓存，经ApkProvider交给安装程序
 */
public class UpdateManager {

	/**
	 * Used for the dialog, the cache directory, toasts and starting the installer.
	 */
	private final Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdateInfo1(final String apkUrl) {
		// Nothing downloads until the user confirms; the negative button just closes the dialog.
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本")
				.setMessage("是否下载并安装新版本？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(apkUrl);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void download(final String apkUrl) {
		// The name matches what ApkProvider.openFile reads, and each download overwrites the
		// previous file.
		final File file = new File(mContext.getCacheDir(), "update.apk");
		// A handler bound to the main looper, because the toast and startActivity must not run on
		// the download thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// 15-second limits on connecting and on each read, so a stalled server ends in
					// the failure toast.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					// Try-with-resources closes both streams even if copying fails, and the
					// finally releases the connection afterwards.
					try (InputStream in = conn.getInputStream();
							FileOutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						conn.disconnect();
					}
					// Install is posted only after the copy loop has finished and the streams are
					// closed.
					handler.post(new Runnable() {
						@Override
						public void run() {
							install(file);
						}
					});
				} catch (IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							UIHelper.ToastMessage(mContext, "下载新版本失败");
						}
					});
				}
			}
		}).start();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Only the file name is appended to the base address; the provider ignores the path and
		// always serves update.apk.
		intent.setDataAndType(Uri.parse(ApkProvider.URI + file.getName()), "application/vnd.android.package-archive");
		// The read grant lets the installer open the content address, and NEW_TASK allows starting
		// it from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}

	/**
	 * 只读提供缓存中的update.apk：安装程序经临时授权的content地址读取，不能直接读应用私有目录
	 */
	public static class ApkProvider extends ContentProvider {

		/**
		 * The authority in this address has to match the one the provider is registered under for
		 * the installer to reach it.
		 */
		static final String URI = "content://com.renvaria.carrecom.update/";

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded; it keeps no state.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "application/vnd.android.package-archive";
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The uri and mode are ignored, and the file is opened read-only every time. A missing
			// file throws FileNotFoundException to the caller.
			return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "update.apk"),
					ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Queries and changes are not supported, so these return null or zero.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
