/*
 * Shows the same styled pop-up as Dialog5: title, text, image, button label, link and six colours
 * come from the Intent extras "s1" to "s11" and are applied once in onCreate. Here every way out
 * opens the "s4" link and then finishes, whether that is the close handler, the open handler or
 * the back key. The link is therefore launched whichever way the user leaves the screen.
 */
package ir.taldafen.book0104;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class Dialog6 extends Activity{
    /**
     * Opened on every exit path, so the "s4" extra has to hold a link that some app can view.
     */
    String buttonlink2;
    TextView Title2;
    TextView MainText2;
    ImageView img2;
    Button open2;
    String imaglink2;
    String buttontext2;
    String texttitle2;
    String textex2;
    String backgroundColor,titleBackgroundColor,buttonBackgroundColor,titleTextColor,mainTextColor,buttonTextColor;
@Override
    protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dialog6);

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
        // Uri.parse turns the "s3" string into a Uri for Glide; the image arrives after onCreate
        // returns.
        Glide.with(getApplicationContext()).load(Uri.parse(imaglink2)).into(img2);

        // Colour strings follow Color.parseColor's format, e.g. "#RRGGBB" or "#AARRGGBB"; any
        // value it cannot parse throws and stops onCreate.
        backgroundColor = getIntent().getStringExtra("s6");
        titleBackgroundColor = getIntent().getStringExtra("s7");
        buttonBackgroundColor = getIntent().getStringExtra("s8");
        titleTextColor = getIntent().getStringExtra("s9");
        mainTextColor = getIntent().getStringExtra("s10");
        buttonTextColor = getIntent().getStringExtra("s11");

        RelativeLayout backk2=findViewById(R.id.backk2);
        backk2.setBackgroundColor(Color.parseColor(backgroundColor));

        Title2.setBackgroundColor(Color.parseColor(titleBackgroundColor));
        open2.setBackgroundColor(Color.parseColor(buttonBackgroundColor));

        Title2.setTextColor(Color.parseColor(titleTextColor));
        MainText2.setTextColor(Color.parseColor(mainTextColor));
        open2.setTextColor(Color.parseColor(buttonTextColor));


    }

    /**
     * Behaves exactly like OpenLink2: it views buttonlink2 and then finishes, so closing also
     * opens the link.
     */
    public void Close2(View v){
        Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonlink2));
        startActivity(next);
        finish();
    }

    public void OpenLink2(View v){

        Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonlink2));
        startActivity(next);
        finish();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed starts finishing this activity; the link is still launched from it
        // afterwards, and the finish call repeats that step.
        super.onBackPressed();
        Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonlink2));
        startActivity(next);
        finish();
    }


}
