// Stand-in for ShareSDK's OnekeyShare: shows the system share chooser (ACTION_SEND) with the text and image address.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String text;
	private String imageUrl;

	public void disableSSOWhenAuthorize() {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, imageUrl == null ? text : text + "\n" + imageUrl);
		context.startActivity(Intent.createChooser(send, null));
	}
}
