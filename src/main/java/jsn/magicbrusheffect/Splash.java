package jsn.magicbrusheffect;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import crypto.bitslice.HttpRequester;

/**
 * The launcher and home screen: opens the drawing screen and My Creations, and on back the exit
 * screen, whose app lists it fetches at start from the app_list_url setting.
 */
public class Splash extends Activity {
    public static final String appNameKey = "app_name";
    public static final String appIconKey = "app_icon";
    public static final String appLinkKey = "app_link";
    public static final String moreAppsLinkKey = "more_apps_link";

    public static ArrayList<HashMap<String, String>> exitAppList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> moreAppsList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        findViewById(R.id.splash_draw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash.this, Main.class));
            }
        });
        findViewById(R.id.splash_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash.this, MyCreationActivity.class));
            }
        });

        new AppListTask().execute(getString(R.string.app_list_url));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Exit_Activity.class));
    }

    /**
     * Each object of the array becomes one map of its keys; an icon address is taken relative to
     * the list's own address.
     */
    static void fillList(ArrayList<HashMap<String, String>> list, JSONArray array, URL base)
            throws JSONException, MalformedURLException {
        list.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            HashMap<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, item.getString(key));
            }
            if (map.containsKey(appIconKey)) {
                map.put(appIconKey, new URL(base, map.get(appIconKey)).toString());
            }
            list.add(map);
        }
    }

    /**
     * GETs the lists off the UI thread and fills them on it; when the server can't be reached the
     * lists stay as they are.
     */
    class AppListTask extends AsyncTask<String, Void, String> {
        private String url;

        @Override
        protected String doInBackground(String... urls) {
            url = urls[0];
            return new HttpRequester().request(url, 1);
        }

        @Override
        protected void onPostExecute(String body) {
            if (body == null) {
                return;
            }
            try {
                JSONObject lists = new JSONObject(body);
                fillList(exitAppList, lists.getJSONArray("apps"), new URL(url));
                fillList(moreAppsList, lists.getJSONArray("more_apps"), new URL(url));
            } catch (JSONException | MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }
}
