/*
 * Shows a pushed image from the s11 URI, with a link from s15. OpenLink112 opens that link with
 * ACTION_VIEW and finishes the activity, and Close2 only finishes it. Back is ignored, so only
 * these two handlers close the screen.
 */
package ir.taldafen.book0104;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class Dialog3 extends Activity {
	TextView Title, MainText;
	ImageView img;
	Button open;


	String textex, texttitle, imaglink, buttonlink,
			buttontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog3);

		img = findViewById(R.id.tvpushimage112);
		// Only the image URI and the link are read; the title, body and button fields stay unset.
		imaglink = getIntent().getStringExtra("s11");
		buttonlink = getIntent().getStringExtra("s15");


		Glide.with(getApplicationContext()).load(Uri.parse(imaglink)).into(img);


	}

	public void Close2(View v) {

		finish();
	}

	public void OpenLink112(View v) {
		Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonlink));
		startActivity(next);
		finish();
	}

	// Back button is intentionally ignored
	@Override
	public void onBackPressed() {
	}
}
