/*
 * Confirmation dialog whose SetDialog sets the title, the message and the confirm and cancel
 * buttons; call it before show.
 */
package com.renvaria.carrecom.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 确认对话框
 */
public class CustomDialog extends AlertDialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public void SetDialog(String title, String message, final View.OnClickListener onConfirm) {
		setTitle(title);
		setMessage(message);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes a null View, and a null onConfirm would throw here on tap.
				onConfirm.onClick(null);
				dialog.dismiss();
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}
}
