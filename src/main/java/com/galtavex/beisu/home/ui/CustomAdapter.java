/*
 * Lays out a flat list of VideoItem entries as a two-column list, where each adapter row shows up
 * to two items. Sections are split by category so that a section's odd last item gets a row of its
 * own. getCount walks the data once and stores, for the "推荐" and "最新" sections, the parity of
 * their size and the row index of their last item. getView and the click listeners read those
 * fields to turn a row position back into list indices, so they use whatever the latest getCount
 * call left. The arithmetic expects all "推荐" entries first, then all "最新" entries, then the rest,
 * each group contiguous.
 */
package com.galtavex.beisu.home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtavex.beisu.R;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.utils.VideoItem;
import com.galtavex.beisu.utils.VideoKechengColor;

import java.util.List;

public class CustomAdapter extends BaseAdapter {

	private static final String TAG = CustomAdapter.class.getSimpleName();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * hot, last and hott are 1 when the matching section's last row holds a single item (one
	 * padding slot), else 0; hot2 and last2 are the row indices of the last "推荐" and "最新" items.
	 */
	private int hot = 0;
	private int last = 0;
	private int hott = 0;
	private int hot2 = 0;
	private int last2 = 0;
	private int hott2 = 0;

	/**
	 * Read by index on every bind and click; the constructor keeps the caller's list reference, so
	 * later changes to that list show up here.
	 */
	private List<VideoItem> mData;
	
	/**
	 * Bitmaps are cached in memory and on disk and decoded as RGB_565, which takes two bytes per
	 * pixel instead of four.
	 */
	DisplayImageOptions options = null;
	
	public CustomAdapter(Context pContext, List<VideoItem> pData){
		mContext = pContext;
		mData = pData;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 1、getCount():返回数据项的数目
	 * 2、getView(int position, View convertView, ViewGroup parent) ：获取每一个Item的显示内容，
	 * 		参数position为当前item的位置，参数convertView为当前item的View对象，返回值是你自定义的item的View
	 * 3、getItem(int position) ：返回position位置的数据项
	 * 4、getItemId(int position) ：返回position位置的ID
	 */
	
	@Override
	public int getCount() {
		// The fields are reset before the scan so a shorter or reordered list keeps no stale
		// values; the loop keeps overwriting, so afterwards each field describes the last item of
		// its section.
		if(mData != null){
			hot2 = 0;
			last2 = 0;
			hott2 = 0;
			hot = 0;
			last = 0;
			hott = 0;
			for(int i = 0 ; i < mData.size(); i ++){
				if("推荐".equals(mData.get(i).getCategory())){
					// A "推荐" item at index i means i+1 items so far: hot is their parity and hot2
					// = i/2 is the row holding item i, e.g. i=2 gives hot=1, hot2=1.
					hot = (i+1)%2;
					hot2 = i/2;
				}else if("最新".equals(mData.get(i).getCategory())){
					// hot adds the padding slot of an odd "推荐" section, so with hot=1 a "最新" item
					// at i=4 lands in row last2=(1+4)/2=2, and last=(1+4+1)%2=0 marks that row as
					// full.
					last = (hot+i+1)%2;
					last2 = (hot+i)/2;
				}else{
					// Other categories are shifted by both earlier padding slots.
					hott = (hot+i+last+1)%2;
					hott2 = (hot+i+last)/2;
				}
			}
			
			// Example: 3 "推荐", 2 "最新" and 1 other item give hot=1, last=0, hott=1, so
			// (6+1+0+1+1)/2 = 4 rows.
			return (mData.size()+hot+last+hott+1)/2;
		}
		// A null list yields zero rows and leaves the section fields at their previous values.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Calling getCount here recomputes the section fields as a side effect; position indexes
		// mData directly, not through the row mapping that getView uses.
		if(mData != null && position < getCount()){
			return mData.get(position);
		}
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * @param position 当前所绘制的Item的位置索引
	 * @param convertView 系统所提供的，以前已经不用了的，目前可以复用的View对象，使用convertView这个参数，能够重复利用cell视图,避免浪费不必要的屏幕空间，提升运行的速度
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a new row is inflated and its child views cached; a recycled row reuses the
		// ViewHolder in its tag, so each branch below must reset any visibility that an earlier
		// bind changed.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.retitle = (RelativeLayout) convertView.findViewById(R.id.re_title);
			viewHolder.re_content2 = (RelativeLayout) convertView.findViewById(R.id.re_content2);
			viewHolder.re_content1 = (RelativeLayout) convertView.findViewById(R.id.re_content1);
			
			viewHolder.lay_more = (LinearLayout) convertView.findViewById(R.id.lay_home_more);
			viewHolder.li_main_kemu = (LinearLayout) convertView.findViewById(R.id.li_main_kemu);
			viewHolder.li_main_kemu2 = (LinearLayout) convertView.findViewById(R.id.li_main_kemu2);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.class1 = (TextView) convertView.findViewById(R.id.tv_class);
			viewHolder.class2 = (TextView) convertView.findViewById(R.id.tv_class2);
			viewHolder.grade1 = (TextView) convertView.findViewById(R.id.tv_grade1);
			viewHolder.grade2 = (TextView) convertView.findViewById(R.id.tv_grade2);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.contentIcon = (ImageView) convertView.findViewById(R.id.content_icon);
			viewHolder.content2 = (TextView) convertView.findViewById(R.id.content2);
			viewHolder.contentIcon2 = (ImageView) convertView.findViewById(R.id.content_icon2);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may have its header set to GONE, so it is shown again before needTitle
		// decides.
		viewHolder.retitle.setVisibility(View.VISIBLE);
		
		Log.i("最外边", position+"");
		// Rows up to hot2 belong to the "推荐" section, which starts at index 0, so row p shows
		// items 2p and 2p+1.
		if(position <= hot2){
			viewHolder.content.setText(mData.get(position * 2).getTitle());
			viewHolder.class1.setText(mData.get(position*2).getSubtitle());
			viewHolder.grade1.setText(mData.get(position*2).getName());
			// VideoKechengColor maps the subject name to a color string; Color.parseColor throws
			// IllegalArgumentException if that string is not a valid color.
			viewHolder.li_main_kemu.setBackgroundColor(Color.parseColor(VideoKechengColor.VideoColor(mData.get(position*2).getName())));      
			ImageLoader.getInstance().displayImage(mData.get(position * 2).getTitleimg(), viewHolder.contentIcon, options);
			// 分组最后一行只有一项时，隐藏第二个框
			if(position == hot2 && hot == 1){
				// INVISIBLE rather than GONE keeps the second slot's space in the layout.
				viewHolder.content2.setVisibility(View.INVISIBLE);
				viewHolder.re_content2.setVisibility(View.INVISIBLE);
				viewHolder.contentIcon2.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.content2.setVisibility(View.VISIBLE);
				viewHolder.contentIcon2.setVisibility(View.VISIBLE);
				viewHolder.re_content2.setVisibility(View.VISIBLE);
				
				viewHolder.content2.setText(mData.get((position) * 2 + 1).getTitle());
				viewHolder.class2.setText(mData.get((position) * 2 + 1).getSubtitle());
				viewHolder.grade2.setText(mData.get((position) * 2 + 1).getName());
				viewHolder.li_main_kemu2.setBackgroundColor(Color.parseColor(VideoKechengColor.VideoColor(mData.get((position) * 2 + 1).getName())));
				ImageLoader.getInstance().displayImage(mData.get(position * 2 + 1).getTitleimg(), viewHolder.contentIcon2, options);
			}
			
			// The header shows when the row's first item is index 0 or differs in category from
			// the item just before it.
			if(needTitle(position * 2)){
				viewHolder.title.setText(mData.get(position * 2).getCategory());
			}else{
				viewHolder.retitle.setVisibility(View.GONE);
			}
		}
		else if(position <= last2 && position > hot2){
			Log.i("第二层", position+"");
			   // Subtracting hot undoes the padding slot of an odd "推荐" section: with hot=1, row 2
			   // starts at item 2*2-1=3.
			   viewHolder.content.setText(mData.get(position * 2 - hot).getTitle());
	            viewHolder.class1.setText(mData.get(position*2- hot).getSubtitle());
	            viewHolder.grade1.setText(mData.get(position*2- hot).getName());
				viewHolder.li_main_kemu.setBackgroundColor(Color.parseColor(VideoKechengColor.VideoColor(mData.get(position*2- hot).getName())));
	           ImageLoader.getInstance().displayImage(mData.get(position * 2- hot).getTitleimg(), viewHolder.contentIcon, options);
	            /**
	             * 分组最后一行只有一项时，UI第二个框为空。
	             */

	            if(position == last2 && last == 1){
	            	viewHolder.content2.setVisibility(View.INVISIBLE);
					viewHolder.re_content2.setVisibility(View.INVISIBLE);
					viewHolder.contentIcon2.setVisibility(View.INVISIBLE);
	            }else{
		            viewHolder.content2.setText(mData.get((position) * 2 +1 - hot).getTitle());
		            viewHolder.class2.setText(mData.get((position) * 2 +1- hot).getSubtitle());
		            viewHolder.grade2.setText(mData.get((position) * 2 +1- hot).getName());
		            viewHolder.li_main_kemu2.setBackgroundColor(Color.parseColor(VideoKechengColor.VideoColor(mData.get((position) * 2 +1- hot).getName())));      
		            ImageLoader.getInstance().displayImage(mData.get((position) * 2 +1- hot).getTitleimg(), viewHolder.contentIcon2, options); 
		            
		            viewHolder.content2.setVisibility(View.VISIBLE);
					viewHolder.contentIcon2.setVisibility(View.VISIBLE);
					viewHolder.re_content2.setVisibility(View.VISIBLE);
	            }
	            
	            if(needTitle(position * 2- hot)){
	                viewHolder.title.setText(mData.get(position * 2- hot).getCategory());
	                viewHolder.title.setVisibility(View.VISIBLE);
	            }else{
	            	viewHolder.retitle.setVisibility(View.GONE);
	            }
		}else{
			// The remaining rows shift back by both padding slots, e.g. hot=1 and last=0 put row 3
			// at item 6-1-0=5.
			viewHolder.content.setText(mData.get(position * 2 - hot -last).getTitle());
            viewHolder.class1.setText(mData.get(position*2- hot -last).getSubtitle());
            viewHolder.grade1.setText(mData.get(position*2- hot -last).getName());
			viewHolder.li_main_kemu.setBackgroundColor(Color.parseColor(VideoKechengColor.VideoColor(mData.get(position*2- hot -last).getName())));
           ImageLoader.getInstance().displayImage(mData.get(position * 2- hot -last).getTitleimg(), viewHolder.contentIcon, options);
            /**
             * 没有第二项数据时，UI第二个框为空。
             */

            if((position * 2 - hot -last +1 ) < mData.size()){
            	viewHolder.content2.setVisibility(View.VISIBLE);
				viewHolder.contentIcon2.setVisibility(View.VISIBLE);
				viewHolder.re_content2.setVisibility(View.VISIBLE);
				
	            viewHolder.content2.setText(mData.get((position) * 2 +1 - hot - last).getTitle());
	            viewHolder.class2.setText(mData.get((position) * 2 +1- hot -last).getSubtitle());
	            viewHolder.grade2.setText(mData.get((position) * 2 +1- hot -last).getName());
	            viewHolder.li_main_kemu2.setBackgroundColor(Color.parseColor(VideoKechengColor.VideoColor(mData.get((position) * 2 +1- hot -last).getName())));      
	            ImageLoader.getInstance().displayImage(mData.get((position) * 2 +1- hot -last).getTitleimg(), viewHolder.contentIcon2, options); 
            }else{
            	viewHolder.content2.setVisibility(View.INVISIBLE);
				viewHolder.contentIcon2.setVisibility(View.INVISIBLE);
				viewHolder.re_content2.setVisibility(View.INVISIBLE);
            }
            
            if(needTitle(position * 2- hot -last)){
                viewHolder.title.setText(mData.get(position * 2- hot -last).getCategory());
                viewHolder.title.setVisibility(View.VISIBLE);
            }else{
            	viewHolder.retitle.setVisibility(View.GONE);
            }
		}
	
            

           /**
            * 点击事件
            */
           viewHolder.re_content1.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
               	String cid;
               	if(position <= hot2){
               		cid = mData.get(position * 2).getId();
               	}else if(position <= last2 && position > hot2){
               		cid = mData.get(position * 2 - hot).getId();
               	}else{
               		cid = mData.get(position * 2 - hot -last).getId();
               	}
               	// The item id reaches PlayActivity as the "cid" string extra.
               	Intent intent = new Intent(mContext, PlayActivity.class);
						  Bundle  bundle = new Bundle();
			               bundle.putString("cid", cid);
			               intent.putExtras(bundle);
			               mContext.startActivity(intent);
               }
           });
           
           viewHolder.re_content2.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
               	String cid;
               	if(position <= hot2){
               		// The same mapping as the first slot, one index further.
               		cid = mData.get(position * 2 + 1).getId();
               	}else if(position <= last2 && position > hot2){
               		cid = mData.get(position * 2 - hot + 1).getId();
               	}else{
               		cid = mData.get(position * 2 + 1 - hot -last).getId();
               	}
               	
               	Intent intent = new Intent(mContext, PlayActivity.class);
						  Bundle  bundle = new Bundle();
			               bundle.putString("cid", cid);
			               intent.putExtras(bundle);
			               mContext.startActivity(intent);
               }
           });
           
         //设置查看更多      
            viewHolder.lay_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String type;
					// The tapped row's section travels to LessonListActivity as type "1", "2" or
					// "3".
					if(position <= hot2){
						type="1";
					}else if(position <= last2 && position > hot2){
						type="2";
					}else{
						type="3";
					}
					
					Intent intentgo=new Intent(mContext,LessonListActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("type", type);
					intentgo.putExtras(bundle);
					mContext.startActivity(intentgo);
				}
			});   
           
           
        return convertView;
	}
	
	/**
	 * Holds a row's child views so a recycled row skips findViewById; it is filled once per
	 * inflation and stored as the row's tag.
	 */
	private class ViewHolder{
		TextView title;
		TextView class1; //年级详情
		TextView class2;
		TextView grade1;  // 科类
		TextView grade2; 
		TextView content;
		ImageView contentIcon;
		RelativeLayout re_content1;    //项目框1
		TextView content2;
		ImageView contentIcon2;
		RelativeLayout re_content2;    //项目框2
		LinearLayout lay_more;         //查看更多
		LinearLayout li_main_kemu;     //课程类型方框
		LinearLayout li_main_kemu2;    //课程类型方框
		RelativeLayout retitle;        //标题栏
	}
	
	/**
	 * 判断是否需要绘制标题栏
	 * @param position
	 * @return
	 */
	private boolean needTitle(int position){
		// Index 0 gives true and a negative index gives false; otherwise the result is true only
		// when both categories are non-null and differ, and List.get throws for an index at or
		// past the list size.
		boolean ret = true;
		//当前位置为0 一定要绘制分组栏
		if(position == 0){
			ret = true;
		}else if(position < 0){
			//位置不正确
			ret = false;
		}else{
			String preTitle = null;
			String currentTitle = mData.get(position).getCategory();
			preTitle = mData.get(position - 1).getCategory();
			if(preTitle != null && currentTitle != null){
				//比较前后的两数据的分组标题是否一致
				ret = !currentTitle.equals(preTitle);
			}else{
				ret = false;
			}
		}
		
		return ret;
	}
}
