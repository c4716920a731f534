/*
 * Loads an image from a URL into an ImageView. It downloads the file to a per-view path on
 * external storage, then decodes that file in the downloadSuccess override. An empty URL shows a
 * fixed drawable instead. The decoded bitmap is kept in the static mBitMap, which holds only the
 * most recent one for all views.
 */
package com.nornetia.gameplus.util.sdp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.nornetia.gameplus.network.sdp.DownloadBean;
import com.nornetia.gameplus.network.sdp.DownloadImageFileThread;
import com.nornetia.gameplus.util.ResourceUtil;

import java.io.File;

public class ImageViewHelper {
	private static Bitmap mBitMap;
	
	public static void show(final ImageView iv ,final Context context,String url){
		
		Log.d("ImageViewHelper", "show url="+url);
		
		if(TextUtils.isEmpty(url)){
			iv.setImageResource(ResourceUtil.getDrawableId(context, "ptsdk_icon_delete"));
			
			Log.d("ImageViewHelper", "show 02 url="+url);
			
		}else{
		
			String savePath = "";
			try{
				
				// Each view has its own file, so views loading at the same time keep their own
				// images. Any older copy is deleted before the download is started.
				String dirRoot = Environment.getExternalStorageDirectory().getCanonicalPath();
				// For example, a view whose identity hash is 12345 gets <external
				// root>/snda/temp/check12345.jpg.
				savePath = dirRoot + "/snda/temp/" + "check" + System.identityHashCode(iv) + ".jpg";

				File file = new File(savePath);
				if ( file != null && file.exists() ) {
					file.delete();
				}
			} catch(Exception e){
				e.printStackTrace();
			}
			
			// If building the path failed, savePath is still "", and downloadSuccess then returns
			// early on the empty path.
			DownloadBean downloadBean = new DownloadBean("",url,savePath);
			
			DownloadImageFileThread downloadThread = new DownloadImageFileThread(downloadBean, context){
				
				@Override
				public void downloadSuccess() {
					super.downloadSuccess();
					Log.d("DownloadImageFileThread", "downloadSuccess ");
					try {
						if(this.context==null || this.savePath==null || this.savePath.length()==0){
							return;
						}
						
						mBitMap = BitmapFactory.decodeFile(this.savePath);
						
						
						if(mBitMap!=null){
							this.iv.setImageBitmap(mBitMap);
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}catch(Throwable e){
						e.printStackTrace();
					}
				}
				
			};
			
			// These fields must be set before start(), so that downloadSuccess reads the right
			// view and path.
			downloadThread.context = context;
			downloadThread.savePath = savePath;
			downloadThread.iv = iv;
			
			new Thread(downloadThread).start();
		}
	}
}
