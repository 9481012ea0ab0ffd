/*
 * Shows a pushed message from the extras s1 to s5 (title, body, image URI, button link and button
 * label), with the image loaded by Glide. Every way out opens the button link: Close2, OpenLink2
 * and the back key each start ACTION_VIEW on it and then finish the activity.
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

public class Dialog2 extends Activity {
	TextView Title2, MainText2;
	ImageView img2;
	Button open2;


	String textex2, texttitle2, imaglink2, buttonlink2,
			buttontext2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog2);

		Title2 = findViewById(R.id.tvpushtitle2);
		MainText2 = findViewById(R.id.tvpushText2);
		img2 = findViewById(R.id.tvpushimage2);
		open2 = findViewById(R.id.btnpush2);

		texttitle2 = getIntent().getStringExtra("s1");
		textex2 = getIntent().getStringExtra("s2");
		imaglink2 = getIntent().getStringExtra("s3");
		buttonlink2 = getIntent().getStringExtra("s4");
		buttontext2 = getIntent().getStringExtra("s5");

		open2.setText(buttontext2);
		Title2.setText(texttitle2);
		MainText2.setText(textex2);

		Glide.with(getApplicationContext()).load(Uri.parse(imaglink2)).into(img2);


	}

	public void Close2(View v) {

		// Close2 opens the same link as OpenLink2 before finishing.
		Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonlink2));
		startActivity(next);

		finish();
	}

	public void OpenLink2(View v) {
		Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonlink2));
		startActivity(next);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity first, but the link below is still
		// started afterwards.
		super.onBackPressed();

		Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonlink2));
		startActivity(next);

		finish();
	}

}
