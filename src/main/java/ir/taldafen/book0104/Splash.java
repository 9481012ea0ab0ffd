/*
 * Serves as the entry screen: it starts the Pushe and OneSignal push services, then decides
 * whether the bundled "md_book" database must be copied out of the app assets. If reading "flower"
 * through DBAdapter gives no items, FirstLoad copies the file on a background thread behind a
 * blocking progress dialog and opens MainActivity when done. Otherwise MainActivity opens at once,
 * and in both paths this screen finishes. Notification taps go to
 * ExampleNotificationOpenedHandler, which turns the payload's launch URL, "url1" and action-button
 * links into ACTION_VIEW intents.
 */
package ir.taldafen.book0104;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import co.ronash.pushe.Pushe;

import com.afollestad.materialdialogs.MaterialDialog;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import ir.sadegh.extera.DBAdapter;
import ir.sadegh.extera.Sh_Flower;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Both push services are set up before the database check, so this also happens on
        // launches that skip straight to MainActivity.
        Pushe.initialize(this,true);

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .init();

        // true means no "flower" items were found and the database must be copied first; false
        // goes straight on.
        if(ChkDb()){
            new FirstLoad().execute();
        }else{
            Intent next = new Intent(getBaseContext(), MainActivity.class);
            startActivity(next);
            finish();
        }


    }

    /**
     * Returns true only for an empty list; any item at all, e.g. a size of 1, returns false and
     * skips the copy.
     */
    private boolean ChkDb() {
        DBAdapter db = new DBAdapter(this.getBaseContext());
        db.open();
        List<Sh_Flower> flowers = db.getAllItms("flower");
        db.close();
        Log.i("bookapp.example", "result: flowers.size():" + flowers.size());
        if (flowers.size() > 0) {
            return false;
        }  else {
            return true;
        }

    }

    class FirstLoad extends AsyncTask<String, String, String> {

        MaterialDialog P_dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // cancelable(false) stops the user from dismissing the dialog while the copy runs;
            // progress(true, 0) shows an indeterminate spinner.
            P_dialog = new MaterialDialog.Builder(Splash.this)
                    .title("بارگزاری پایگاه داده")
                    .content("لطفا صبر کنید")
                    .cancelable(false)
                    .progress(true, 0)
                    .show();
            Log.i("bookapp.example", "shorue copy");
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.i("bookapp.example", "dar hal copy");

            try {
                // The copy is written under the same name "md_book" into the folder that Android
                // uses for this app's databases.
                String destPath = getDatabasePath("md_book").getParent();

                InputStream in = getAssets().open("md_book");
                OutputStream out = new FileOutputStream(destPath + "/md_book");
                byte[] buffer = new byte[1024];
                int length;

                // read returns -1 at the end of the stream, which ends the loop; a 2500-byte asset
                // is written as 1024, 1024 and 452 bytes.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }

                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // Runs on the UI thread after doInBackground returns, which is why the dialog is
            // dismissed and the next screen started here.
            P_dialog.dismiss();
            Log.i("bookapp.example", "finish");

            Intent next = new Intent(getBaseContext(), MainActivity.class);
            startActivity(next);
            finish();
        }
    }
    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String launchURL = result.notification.payload.launchURL;

            Intent next1;
            // The payload's own launch URL takes priority; "url1" from the additional data is
            // opened here only when there is no launch URL.
            if (launchURL != null) {
                Uri uri = Uri.parse(launchURL);
                next1 = new Intent(Intent.ACTION_VIEW, uri);
                next1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(next1);
            }else{
                if (data != null && data.has("url1")) {
                    String url = data.optString("url1", null);
                    Uri uri = Uri.parse(url);
                    next1 = new Intent(Intent.ACTION_VIEW, uri);
                    next1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(next1);
                }
            }
            if (data != null) {
                String uid1 = data.optString("id1", null);
                String uid2 = data.optString("id2", null);
                String uid3 = data.optString("id3", null);
                String uid4 = data.optString("id4", null);
                // Read again because this block also runs when launchURL was set and "url1" has
                // not been opened yet.
                String url = data.optString("url1", null);


                // Without a launch URL, url1 has been opened above already.
                if (launchURL != null && url != null) {
                    Uri uri= Uri.parse(url);

                    next1 =new Intent(Intent.ACTION_VIEW,uri);
                    next1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(next1);
                }



                // Each action button opens the link stored under its own id
                Intent next;
                Uri uri1;
                // Only the id1 check also requires the ActionTaken type; id2 to id4 match on the
                // action ID alone. If the pressed button's key is missing, optString returned null
                // and nothing opens. NEW_TASK together with CLEAR_TASK starts the link in a fresh
                // task.
                if ((actionType == OSNotificationAction.ActionType.ActionTaken) && ("id1".equals(result.action.actionID)) && uid1 != null) {
                    uri1 = Uri.parse(uid1);
                    next= new Intent(Intent.ACTION_VIEW,uri1 );
                    next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(next);
                }
                if("id2".equals(result.action.actionID) && uid2 != null) {
                    uri1 = Uri.parse(uid2);
                    next= new Intent(Intent.ACTION_VIEW,uri1 );
                    next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(next);}
                if("id3".equals(result.action.actionID) && uid3 != null) {
                    uri1 = Uri.parse(uid3);
                    next= new Intent(Intent.ACTION_VIEW,uri1 );
                    next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(next);}
                if("id4".equals(result.action.actionID) && uid4 != null) {
                    uri1 = Uri.parse(uid4);
                    next= new Intent(Intent.ACTION_VIEW,uri1 );
                    next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(next);}


            }

        }
    }
}
