/*
 * Shows a pushed image from the s30 URI, with a link from s31. OpenLink114 and the back key each
 * open that link with ACTION_VIEW and then finish the activity.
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

public class Dialog4 extends Activity {
	TextView Title, MainText;
	ImageView img;
	Button open;


	String textex, texttitle, imaglink, buttonlink,
			buttontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog4);

		img = findViewById(R.id.tvpushimage114);

		imaglink = getIntent().getStringExtra("s30");
		buttonlink = getIntent().getStringExtra("s31");


		Glide.with(getApplicationContext()).load(Uri.parse(imaglink)).into(img);


	}

	public void OpenLink114(View v) {
		Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonlink));
		startActivity(next);

		finish();
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity, and the link is still opened
		// afterwards.
		super.onBackPressed();

		Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonlink));
		startActivity(next);

		finish();
	}
}
