/*
 * Runs on a background thread to download a JSON settings object and save selected flags into the
 * "setting" SharedPreferences. A null response or an empty body counts as a failed attempt and is
 * retried, up to five times. Once a non-empty body arrives, the thread ends whether or not the
 * JSON parses.
 */
package com.meltalix;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meltalix.billing.NetworkUtils;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

final class SettingsFetchThread extends Thread
{
  final MainActivity activity;

  SettingsFetchThread(MainActivity activity)
  {
    this.activity = activity;
  }

  // Fetches the remote settings and stores them; up to five attempts, stops on the first exception.
  @Override
  public final void run()
  {
    int attempt = 0;
    Context context = MainActivity.context;
    while (attempt < 5)
    {
      try
      {
        HttpResponse response = NetworkUtils.requestUrl(NetworkUtils.getCpidUrl(), context);
        if (response != null)
        {
          String body = NetworkUtils.readStream(response.getEntity().getContent());
          Log.e("MainActivity", "sb = " + body);
          if (body != null && !"".equals(body))
          {
            SharedPreferences preferences = context.getSharedPreferences("setting", 0);
            try
            {
              JSONObject object = new JSONObject(body);
              SharedPreferences.Editor editor = preferences.edit();
              if (object.has("install_sdk"))
              {
                // The server's "install_sdk" flag is stored under the key "inside".
                editor.putBoolean("inside", object.getBoolean("install_sdk"));
                Log.e("xiaodada", "inside = " + object.getBoolean("install_sdk"));
              }
              if (object.has("show_icon"))
              {
                editor.putBoolean("show_icon", object.getBoolean("show_icon"));
                Log.e("xiaodada", "show_icon = " + object.getBoolean("show_icon"));
              }
              if (object.has("version"))
              {
                editor.putBoolean("public", object.getBoolean("version"));
              }
              else
              {
                // A missing "version" key stores false, so a true value saved by an earlier run is
                // overwritten.
                editor.putBoolean("public", false);
              }
              editor.commit();
              return;
            }
            catch (JSONException e)
            {
              e.printStackTrace();
              // A malformed body ends the thread without retrying and without writing any flags,
              // because commit is never reached.
              return;
            }
          }
        }
        // Reached only when the response was null or the body was empty, and these are the only
        // cases that retry.
        attempt++;
        continue;
      }
      catch (Exception e)
      {
      }
      break;
    }
  }
}
