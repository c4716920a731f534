/*
 * Downloads an image over HTTP in an AsyncTask and puts it into an ImageView. getHttpBitmap runs
 * in doInBackground, off the UI thread, and gives null on failure. onPostExecute then runs on the
 * UI thread and shows either the bitmap or, when it is null, a fallback drawable.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nornetia.gameplus.utils.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        // A null, empty or malformed url returns null without any network access.
        if(!StringUtils.isNull(url)) {
            try {
                Log.debug("graphic url", url);
                myFileUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return bitmap;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                // Both timeouts are 10000 ms, so a stalled connect or read ends after 10 seconds
                // with an IOException, which is caught below.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // decodeStream returns null for data that is not a decodable image, which also
                // leads to the fallback drawable.
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }


    private static class GetBitmapTask extends AsyncTask<Void, Integer, Bitmap> {
        private Context context;
        private String url;
        private ImageView imageView;
        private Bitmap bitmap;
        public GetBitmapTask(Context context, ImageView imageView, String url) {
            this.context = context;
            this.url = url;
            this.imageView = imageView;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            bitmap = getHttpBitmap(url);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Log.debug(TAG, "GetBitmapTask bitmap");
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                Log.error(TAG, "GetBitmapTask bitmap error");
                // This fallback covers every null result: a bad URL, a network error, a timeout or
                // undecodable data.
                imageView.setImageDrawable(DrawableHelper.getDrawable(context, "gl_yanzhengma"));
            }
        }
    }

    public static void showImage(final Context context, final ImageView imageView, final String url) {
        // Each call starts a new task. As AsyncTask.execute requires, this must be called on the
        // UI thread.
        new GetBitmapTask(context, imageView, url).execute();
    }
}
