/*
 * Shows one record, loaded from the database by the integer id passed in the starting intent: its
 * title goes in the collapsing toolbar, its content in a text view, its image name picks the
 * backdrop, and its favourite flag drives a toggle button. The text colour is kept in the default
 * shared preferences, and the size and font are kept in MainActivity.shp. Each colour swatch and
 * the size slider writes its choice and applies it at once, so the next opening shows the same
 * style. The copy, share, SMS and mail handlers each send the text built by getCopyTxt.
 */
package ir.taldafen.book0104;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rey.material.widget.Slider;

import ir.sadegh.extera.DBAdapter;
import ir.sadegh.extera.Sh_Flower;

public class DetailActivity extends AppCompatActivity {
	/**
	 * Intent extra key for the record id; when the extra is absent, onCreate falls back to id 0.
	 */
	public static final String EXTRA_ID = "flower_name";

	private static final String SLIDER_SIZE = "SLIDER_SIZE";
	private static final String FONT = "font";
	private static final String COLOR = "color";
	private static final String COLOR2 = "color2";
	/**
	 * sp is the default preferences file and holds the text colour under COLOR; it is assigned in
	 * onCreate before any handler can read it.
	 */
	public static SharedPreferences sp, shp;
	DBAdapter db;
	Sh_Flower this_flower;
	private LinearLayout mLlTextRed, mLlTextBlack, mLlTextBlue, mLlTextPurple, mLlRed6,
			mLlRed62, mLlRed63, mLlGreen6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		// MainActivity.shp is assigned here before the size and font reads below, which all go
		// through it.
		MainActivity.shp = getSharedPreferences(MainActivity.class.getSimpleName(), MODE_PRIVATE);
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		int flowerId = getIntent().getIntExtra(EXTRA_ID, 0);
		db = new DBAdapter(this);
		// The database is open only for this read; this_flower then holds the record for the life
		// of the activity, and the favourite handler reopens the database for its own writes.
		db.open();
		this_flower = db.getItm(flowerId);
		db.close();

		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The support action bar is non-null here because the toolbar was installed just above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
		collapsingToolbar.setTitle(this_flower.getTitle());

		TextView ctxt = findViewById(R.id.txt_cnt);
		ctxt.setText(this_flower.getContent());

		// Each swatch field is named after the colour its handler applies, not after its view id,
		// so mLlTextRed is found by the green id.
		mLlTextRed = findViewById(R.id.activity_main_ll_green);

		mLlTextBlack = findViewById(R.id.activity_main_ll_red);

		mLlTextBlue = findViewById(R.id.activity_main_ll_red2);

		mLlTextPurple = findViewById(R.id.activity_main_ll_red3);

		mLlTextRed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TextView ctxt = findViewById(R.id.txt_cnt);
				// commit writes synchronously, so the colour is stored before it is shown;
				// onCreate reads it back with black as the default.
				sp.edit().putInt(COLOR, Color.rgb(234, 50, 50)).commit();
				ctxt.setTextColor(Color.rgb(234, 50, 50));

			}
		});

		mLlTextBlack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TextView ctxt = findViewById(R.id.txt_cnt);
				sp.edit().putInt(COLOR, Color.BLACK).commit();
				ctxt.setTextColor(Color.BLACK);
			}
		});

		mLlTextBlue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TextView ctxt = findViewById(R.id.txt_cnt);
				sp.edit().putInt(COLOR, Color.rgb(0, 36, 213)).commit();
				ctxt.setTextColor(Color.rgb(0, 36, 213));

			}
		});

		mLlTextPurple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TextView ctxt = findViewById(R.id.txt_cnt);
				sp.edit().putInt(COLOR, Color.rgb(212, 11, 255)).commit();
				ctxt.setTextColor(Color.rgb(212, 11, 255));

			}
		});

		final Slider slider_size = findViewById(R.id.slider_size);
		slider_size.setValue(MainActivity.shp.getInt(SLIDER_SIZE, 19), true);

		slider_size.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
			@Override
			public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
				TextView ctxt = findViewById(R.id.txt_cnt);
				// Saves the size on every position change, so the size applied at creation matches
				// what the user last chose.
				MainActivity.shp.edit().putInt(SLIDER_SIZE, slider_size.getValue()).commit();
				// TextView.setTextSize with a bare number uses scaled-pixel units.
				ctxt.setTextSize(newValue);
			}
		});

		// Font asset used when no font name has been stored; Typeface.createFromAsset throws if
		// the named asset is missing.
		String selectItem = "B Nazanin.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), MainActivity.shp
				.getString(FONT, selectItem));

		// 19 is the default size when none has been stored, the same default the slider starts
		// from.
		ctxt.setTextSize(MainActivity.shp.getInt(SLIDER_SIZE, 19));
		ctxt.setTextColor(sp.getInt(COLOR, Color.BLACK));
		// Adds 3 pixels and triples the line height, so the spacing between lines is about three
		// times the font's own.
		ctxt.setLineSpacing(3, 3);
		ctxt.setTypeface(tf);

		// SCREEN_ON defaults to true, so the screen stays on unless that flag was stored as false;
		// the window flag lasts only while this activity is shown.
		if (MainActivity.shp.getBoolean("SCREEN_ON", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			Log.d("tutorials.example", "Safhe Rushan Mimanad!");
		}

		// Both helpers read this_flower, so they must run after the record is loaded.
		loadBackdrop();
		SetFab_fav();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	private void loadBackdrop() {
		final ImageView imageView = findViewById(R.id.backdrop);
		// Turns the stored image name into a drawable id at run time; getIdentifier returns 0 when
		// no drawable has that name.
		int ImageResource = getResources().getIdentifier(this_flower.getImg_adrs(), "drawable", getPackageName());
		Glide.with(this).load(ImageResource).centerCrop().into(imageView);
	}

	private void SetFab_fav() {
		final FloatingActionButton fab_fav = findViewById(R.id.fab_fav);
		// The filled icon is set only when the flag is 1; any other value leaves the layout's
		// icon.
		if (this_flower.getfav() == 1) {
			fab_fav.setImageResource(R.drawable.ic_favorite_white_24dp);
		}
		fab_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles the flag between 1 and 0, writes the record back through updateFavItem
				// and swaps the icon, so a value other than 1 is treated as not a favourite and
				// becomes 1.
				db.open();
				if (this_flower.getfav() == 1) {
					fab_fav.setImageResource(R.drawable.ic_favorite_outline_white_24dp);
					this_flower.setfav(0);
					db.updateFavItem(this_flower);
					Snackbar.make(view, "از نشاندارها حذف شد!", Snackbar.LENGTH_SHORT).show();
				} else {
					fab_fav.setImageResource(R.drawable.ic_favorite_white_24dp);
					this_flower.setfav(1);
					db.updateFavItem(this_flower);
					Snackbar.make(view, "به نشاندارها افزوده شد!", Snackbar.LENGTH_SHORT).show();
				}
				db.close();
			}
		});
	}

	public void OnCopyClick(View v) {
		// From API 11 the content clipboard is used, with the title as the clip label; older
		// devices get the text-only clipboard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText(this_flower.getTitle(), getCopyTxt());
			clipboardManager.setPrimaryClip(clipData);
		} else {
			android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboardManager.setText(getCopyTxt());
		}

		Snackbar.make(v, "متن کپی شد!", Snackbar.LENGTH_SHORT).show();
	}

	public void OnShareClick(View v) {
		// Sends the shared text as plain text, with the title as subject, through a chooser so the
		// user picks the target app.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, getCopyTxt());
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, this_flower.getTitle());
		startActivity(Intent.createChooser(shareIntent, "اشتراک ..."));
	}

	public void OnSmsClick(View v) {
		// Opens the messaging app with the shared text prefilled through the sms_body extra.
		Intent sendSms = new Intent(Intent.ACTION_VIEW);
		sendSms.putExtra("sms_body", getCopyTxt());
		sendSms.setType("vnd.android-dir/mms-sms");
		startActivity(sendSms);
	}

	public void OnMailClick(View v) {
		// When no app can take the mailto intent, startActivity throws, and the catch shows a
		// message instead of crashing.
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, this_flower.getTitle());
			intent.putExtra(Intent.EXTRA_TEXT, getCopyTxt());
			intent.setData(Uri.parse("mailto:"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			Snackbar.make(v, "برنامه ای برای ارسال ایمیل یافت نشد", Snackbar.LENGTH_SHORT).show();
		}
	}

	private String getCopyTxt() {
		// The link comes from the "Prefs" file under linksite, with a built-in default; for title
		// A and content B the result is "A \nB", a blank line, the promo line, then the link.
		String linksite = getSharedPreferences("Prefs", MODE_PRIVATE).getString("linksite", "http://books.example/book");
		return this_flower.getTitle() + " \n" + this_flower.getContent()
				+ "\n\n برنامه های بیشتر را از اینجا دریافت کنید\n " + linksite;
	}

}
