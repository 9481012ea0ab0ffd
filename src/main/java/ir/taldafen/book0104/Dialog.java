/*
 * Shows a pushed message whose title, body, image URI, button link and button label arrive as the
 * extras s1 to s5. The image is loaded from its URI with Glide. Close finishes the activity, and
 * OpenLink opens the button link with ACTION_VIEW before finishing. Back does nothing, so only
 * these two handlers can close the screen.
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

public class Dialog extends Activity {
	TextView Title, MainText;
	ImageView img;
	Button open;


	String textex, texttitle, imaglink, buttonlink,
			buttontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);

		Title = findViewById(R.id.tvpushtitle);
		MainText = findViewById(R.id.tvpushText);
		img = findViewById(R.id.tvpushimage);
		open = findViewById(R.id.btnpush);

		// Extra keys map in order: s1 title, s2 body, s3 image URI, s4 button link, s5 button
		// label.
		texttitle = getIntent().getStringExtra("s1");
		textex = getIntent().getStringExtra("s2");
		imaglink = getIntent().getStringExtra("s3");
		buttonlink = getIntent().getStringExtra("s4");
		buttontext = getIntent().getStringExtra("s5");

		open.setText(buttontext);
		Title.setText(texttitle);
		MainText.setText(textex);

		Glide.with(getApplicationContext()).load(Uri.parse(imaglink)).into(img);


	}

	public void Close(View v) {

		finish();
	}

	/**
	 * Hands the link to whatever app handles ACTION_VIEW for it, then closes this screen.
	 */
	public void OpenLink(View v) {
		Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonlink));
		startActivity(next);
		finish();
	}

	// Back button is intentionally ignored
	@Override
	public void onBackPressed() {
	}
}
