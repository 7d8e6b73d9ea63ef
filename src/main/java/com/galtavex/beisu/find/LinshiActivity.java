/*
 * Requests one native ad as the activity is created and renders it once the SDK calls back. loadAD
 * creates the NativeAD on first use, with this activity as its listener, and asks for one ad.
 * onADLoaded stores the first ad returned and calls showAD, which binds the ad image and click to
 * the poster view through AQuery. The ad must be stored before showAD runs, because showAD reads
 * it.
 */
package com.galtavex.beisu.find;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.galtavex.beisu.R;

import java.util.List;

public class LinshiActivity extends Activity implements NativeAD.NativeAdListener {
	protected AQuery $;
	private NativeADDataRef adItem;
	private NativeAD nativeAD;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linshi);
		$ = new AQuery(this);
		loadAD();
	}
	public void loadAD() {
		  // The ad loader is created once and reused on later calls.
		  if (nativeAD == null) {
		   nativeAD = new NativeAD(this, "YOUR_AD_APP_ID", "YOUR_AD_POS_ID", this);
		  }
		  int adCount =1;
		  nativeAD.loadAD(adCount);
		  // This toast appears as soon as the request is sent, before the listener reports any
		  // result.
		  Toast.makeText(this, "原生广告加载成功对", Toast.LENGTH_LONG).show();
	}
	 public void showAD() {
		  // In AQuery's image(url, memCache, fileCache) form, this skips the memory cache and uses
		  // the file cache.
		  $.id(R.id.img_poster).image(adItem.getImgUrl(), false, true);
		  $.id(R.id.img_poster).clicked(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
				  // Forwards the click to the ad object so the SDK can handle it.
				  adItem.onClicked(view);
			  }
		  });
		}
	  /**
	   * Non-app ads and unknown status codes get the same label, a missing ad gets a placeholder,
	   * and status 4 adds the download percentage, for example 37 giving the label followed by
	   * "37%".
	   */
	  private String getADButtonText() {
		  String text;
		   if (adItem == null) {
		    text = "……";
		   } else if (!adItem.isAPP()) {
		    text = "查看详情";
		   } else {
		    switch (adItem.getAPPStatus()) {
		     case 0:
		      text = "点击下载";
		      break;
		     case 1:
		      text = "点击启动";
		      break;
		     case 2:
		      text = "点击更新";
		      break;
		     case 4:
		      text = "下载中" + adItem.getProgress() + "%";
		      break;
		     case 8:
		      text = "点击安装";
		      break;
		     case 16:
		      text = "下载失败,点击重试";
		      break;
		     default:
		      text = "查看详情";
		      break;

		    }
		   }

		   return text;
		}

	@Override
	public void onADLoaded(List<NativeADDataRef> ads) {
		// An empty list only logs, and any earlier ad stays in place.
		if (ads.size() > 0) {
		   adItem = ads.get(0);
		   Toast.makeText(this, "原生广告加载成功", Toast.LENGTH_LONG).show();
		   showAD();
		  } else {
		   Log.i("AD_DEMO", "NOADReturn");
		  }
	}

	@Override
	public void onNoAD(int error) {
		Log.i("AD_DEMO", "ONNoAD:" + error);
	}

	@Override
	public void onADStatusChanged(NativeADDataRef ad) {
		
	}

}
