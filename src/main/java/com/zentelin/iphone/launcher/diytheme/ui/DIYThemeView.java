/*
 * Hosts a three-column grid of wallpaper, icon-theme or decoration choices, with a preview dialog
 * above it that slides into view when an item is tapped. setData swaps the list and its type, and
 * onItemClick handles the fixed positions 1 and 2 directly. Any other tap scrolls the cell under
 * the dialog, animates the dialog to translationY 0 and, when that ends, calls LoadDataToShow to
 * fill the matching preview. Every load reports its start and end to the host DIYThemeActivity
 * through CheckResLoadState, and background tasks are kept in lists so a new choice cancels older
 * ones. A scroll listener uses curClickPosition, mDialogState and the grid manager to make the
 * dialog follow the list or close it, while the static fields share the chosen theme across
 * instances.
 */
package com.zentelin.iphone.launcher.diytheme.ui;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zentelin.iphone.launcher.diytheme.act.DIYThemeActivity;
import com.zentelin.iphone.launcher.diytheme.adapter.DIYThemeAdapter;
import com.zentelin.iphone.launcher.diytheme.model.DecorateBean;
import com.zentelin.iphone.launcher.diytheme.model.ThemeIconBeans;
import com.zentelin.iphone.launcher.diytheme.task.DecorateWorkerTask;
import com.zentelin.iphone.launcher.diytheme.task.IconThemeWokerTask;
import com.zentelin.iphone.launcher.diytheme.util.DIYUtils;
import com.welrovan.theme.store.model.WallpaperItem;
import com.welrovan.theme.store.wallpaper.StorageUtils;
import com.zentelin.iphone.launcher.util.UIUtil;
import com.welrovan.ios.iphone.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DIYThemeView extends FrameLayout implements DIYThemeAdapter.OnItemClickListener{
	FrameLayout mDisplayDialog;
	RecyclerView mRecyclerView;
	ProgressBar mProgressBar;
    private List data;
    private DIYThemeAdapter mAdapter;
    public  CheckResLoadState resLoadListener;
    GridLayoutManager glm ;
    private ShowDecoratePreview mDecoratePreview;
    private ImageView wallpaperView;
    private DIYThemeIconPreview themeIconView;
    private int mDialogState  = 0;//0表示dialog是关闭状态的，1表示 dialog是展开状态的。
	private String showType = WALLPAPER;
    /**
     * Holds the last tapped adapter position, with -1 for none; it is reset by setData and by both
     * close paths, and a tap on the position it already holds is ignored.
     */
    int curClickPosition = -1;
    public static String WALLPAPER = "wallpaper";
    public static String THEMEICON = "theme_icon";
    public static  String DECORATE = "decorate";
    private int imageWidth =0, imageHeight = 0;
    /**
     * Static name of the chosen icon theme, used in decorate mode to build the themeDir + name +
     * "_preview" folder path; it is set to null when position 1 of the icon list is tapped.
     */
    public static String curSelectedTheme = null;
    /**
     * Set to 2 when decorate position 2 takes its decoration from the current theme, and back to
     * -1 on any other decorate choice.
     */
    public static int useSelectdTheme = -1;
    /**
     * After each LoadDataToShow call these lists hold at most the task just started, because older
     * tasks are cancelled and cleared first.
     */
    private List<DecorateWorkerTask> decorateTask = new ArrayList<DecorateWorkerTask>();
    private List<IconThemeWokerTask>  iconTask = new ArrayList<IconThemeWokerTask>();
    private void init(Context context){
    	LayoutInflater.from(context).inflate(R.layout.diy_view, this, true);
    	mDisplayDialog = (FrameLayout)findViewById(R.id.display_dialog);
    	mDecoratePreview = (ShowDecoratePreview) findViewById(R.id.decorate_display);
		wallpaperView = (ImageView) findViewById(R.id.wallpaper_display);
		themeIconView = (DIYThemeIconPreview) findViewById(R.id.theme_icon_display);
    	mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);
       	glm = new GridLayoutManager(context, 3);
        mRecyclerView.setLayoutManager(glm);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mProgressBar = (ProgressBar) findViewById(R.id.load);
        // The host context must be a DIYThemeActivity, or this cast throws ClassCastException
        // during construction.
        resLoadListener = (DIYThemeActivity)getContext();
        mRecyclerView.addOnScrollListener(new DIYThemeViewScrollListener(this));
    	imageWidth = UIUtil.dip2px(context, 200);
    	imageHeight = UIUtil.dip2px(context, 320);
    }

    public DIYThemeView(Context context) {
        super(context);
        init(context);
    }

    public DIYThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setData(List data,String type){
    	curClickPosition = -1;
    	this.data = data;
    	this.showType = type;
    	// The current wallpaper is set only when the view is still empty, so an image already
    	// shown there is not replaced when the data is set again.
    	if(TextUtils.equals(showType, WALLPAPER)&&data!=null){
    		if(wallpaperView.getDrawable()==null)
    		   wallpaperView.setImageBitmap(DIYUtils.getCurrentWallpaper(getContext()));
    	}
    	
        // The first call builds the adapter and registers this view as its click listener; later
        // calls reuse it and try to scroll item 0 under the dialog.
        if(mAdapter==null){
            mAdapter = new DIYThemeAdapter(data,type,getContext());
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
        }else{
        	mAdapter.setData(data,type);
        	scrollSpecificPositionToBottom(0);
        }
        
    }

    /**
     * Scrolls so the item's top edge lands at the dialog's bottom edge, e.g. a top of 900 px with
     * a 600 px dialog scrolls by 300; nothing happens when the item is not visible.
     */
    public void scrollSpecificPositionToBottom(int position){
        int firstPosition = glm.findFirstVisibleItemPosition();
        int lastPosition = glm.findLastVisibleItemPosition();
       // Visible children are indexed from the first visible position, so the index is position
       // minus firstPosition; getChildAt returns null for an index outside the children.
       View child = mRecyclerView.getChildAt(position-firstPosition);
        if(firstPosition<=position&&position<=lastPosition){
			if(child == null){
				return;
			}
        	int top = mRecyclerView.getChildAt(position-firstPosition).getTop();
        	int distance = top- mDisplayDialog.getHeight();
        	mRecyclerView.smoothScrollBy(0, distance);
        }
    }

    @Override
    public void onItemClick(final int position) {
        // A second tap on the same position does nothing until a close or setData resets
        // curClickPosition.
        if(curClickPosition != position){
        	curClickPosition = position;
        	// Position 1 in the wallpaper list opens the system image picker with request code 5.
        	// The result is handled by the activity, and no dialog animation runs. The click is not
        	// kept, so the picker opens again on the next tap.
        	if(TextUtils.equals(showType, WALLPAPER)&& position == 1){
        		curClickPosition = -1;
        		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
        		((DIYThemeActivity)getContext()).startActivityForResult(intent, DIYThemeActivity.REQUEST_PICK_IMAGE);
        		return;
        	}else if(TextUtils.equals(showType, THEMEICON)&&position == 1){
        		if(position ==1){
        			themeIconView.LoadNativeIcon();
        		}
        		curSelectedTheme = null;
        		return;
        	}else if(TextUtils.equals(showType, DECORATE)){
        		if(position  == 1||position == 2){
        			if(position  == 1){
        				mDecoratePreview.readLocalDIYIcon();
        				mDecoratePreview.setTag(null);
        				useSelectdTheme  = -1;
        				return;
        			}
        			if(position  == 2){
        				if(DIYUtils.checkCurThemeHasDecorate(StorageUtils.themeDir+curSelectedTheme+"_preview")){
        					useSelectdTheme = 2;
        					// If there is no chosen theme or the check fails, useSelectdTheme is
        					// still 2 but the preview is left unchanged.
        					if(curSelectedTheme!=null&&DIYUtils.checkResAvailable(StorageUtils.themeDir+curSelectedTheme+"_preview"))
        					mDecoratePreview.useCurThemeDecorate(StorageUtils.themeDir+curSelectedTheme+"_preview");
        					return;
        				}
        			}
        		}
        	}
        	scrollSpecificPositionToBottom(position);
        	// The animation starts from the current translationY, which followListScroll may have
        	// made negative, and brings the dialog fully into view in 400 ms.
        	ObjectAnimator anim = ObjectAnimator.ofFloat(mDisplayDialog,"translationY", 
        			mDisplayDialog.getTranslationY(),0);
        	anim.setDuration(400);
        	anim.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Position 0 only marks the dialog closed and shows the icon preview; any
					// other position marks it open, picks the preview that fits the list type and
					// loads the item.
					if(position !=0){
						setDialogState(1);
						showDecorateOrIconPreview(TextUtils.equals(showType, DECORATE));
						LoadDataToShow(position);
					}else{
						setDialogState(0);
						showDecorateOrIconPreview(false);
					}
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					// A cancelled opening leaves the state closed so the scroll listener does not
					// treat the dialog as open.
					if(position !=0){
						setDialogState(0);
					}
					
				}
			});
        	anim.addUpdateListener(new AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Redraws the grid on every frame while the dialog moves over it.
					mRecyclerView.invalidate();
				}
			});
        	anim.start();
        }
    }
    
    /**
     * Maps an adapter position to a data index. The wallpaper and icon lists subtract 2, so
     * position 2 reads data.get(0), and wallpaper positions 0 and 1 load nothing.
     */
    public void LoadDataToShow(int position){
    	if(TextUtils.equals(showType, WALLPAPER)&&position>1){
    		 WallpaperItem wallpaper = (WallpaperItem) data.get(position-2);
    		 mProgressBar.setVisibility(View.VISIBLE);
             resLoadListener.startload();
             // When previewPath exists, or else previewUrl is not empty, the full wallpaperUrl is
             // loaded through Picasso; with neither, the placeholder is set as the background and
             // loading ends at once.
             if(StorageUtils.isFileExists(wallpaper.previewPath)){
             	//加载高清壁纸
        		Picasso.with(getContext()).load(wallpaper.wallpaperUrl).placeholder(R.drawable.ic_load_images).into(wallpaperView, new WallpaperShowCallback());
             }else{
            	if(!TextUtils.isEmpty(wallpaper.previewUrl)){
            		Picasso.with(getContext()).load(wallpaper.wallpaperUrl).placeholder(R.drawable.ic_load_images).into(wallpaperView, new WallpaperShowCallback());
            	}else{
					wallpaperView.setBackgroundResource(R.drawable.ic_load_images);
					mProgressBar.setVisibility(View.GONE);
					resLoadListener.loadDone();
            	}
             }
       	     // The chosen item is stored as the view's tag in all three cases above.
       	     wallpaperView.setTag(wallpaper);
    	}else if(TextUtils.equals(showType, THEMEICON)){
    		 ThemeIconBeans beans = (ThemeIconBeans) data.get(position - 2);
    		 curSelectedTheme = beans.theme_name_cn;
    	   	 // When the preview folder check passes, pending icon tasks are cancelled so a late
    	   	 // result cannot overwrite the preview, and the bitmap loads directly. Otherwise the
    	   	 // folder is deleted and rebuilt by a new background task.
    	   	 if(DIYUtils.checkResAvailable(StorageUtils.themeDir+beans.theme_name_cn+"_preview")){
    	   		if(iconTask.size()>0){
   	    			for(int i = 0;i<iconTask.size();i++){
   	    				iconTask.get(i).cancel(true);
   	    			}
   	    			iconTask.clear();
   	    		}
    	   		mProgressBar.setVisibility(View.GONE);
    	   		resLoadListener.loadDone();
     	   		themeIconView.LoadBitmap(beans.theme_name_cn);
    	   	 }else{
    	   		DIYUtils.delete(new File(StorageUtils.themeDir+beans.theme_name_cn+"_preview"));
    	 		if(mProgressBar.getVisibility()!=View.VISIBLE){
	                mProgressBar.setVisibility(View.VISIBLE);
    	 		}
    	 		resLoadListener.startload();
	            if(iconTask.size()>0){
	    			for(int i = 0;i<iconTask.size();i++){
	    				iconTask.get(i).cancel(true);
	    			}
	    			iconTask.clear();
	    		}
	            IconThemeWokerTask task =  new IconThemeWokerTask(beans,themeIconView, null , new LoadDoneCallback());
	    		iconTask.add(task);
	            // On API 11 and below execute() is used; later versions run on
	            // THREAD_POOL_EXECUTOR instead of the default serial executor.
	            if(Build.VERSION.SDK_INT<= Build.VERSION_CODES.HONEYCOMB_MR1) task.execute(); else task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
               
    	   	 }
    	   	 themeIconView.setTag(beans);
    	}else if(TextUtils.equals(showType, DECORATE)){
    		 useSelectdTheme  = -1;
    		 DecorateBean bean ;
    		 // For example, when the theme has its own decoration, position 3 maps to data.get(0);
    		 // without it, position 2 does.
    		 if(DIYUtils.checkCurThemeHasDecorate(StorageUtils.themeDir+curSelectedTheme+"_preview")){
    			 bean =  (DecorateBean) data.get(position-3);//因为主题设置存在有和没有贴纸两种情况
    		 }else{
    			 bean =  (DecorateBean) data.get(position-2);
    		 }
    		 // Uses the same cached-or-rebuild pattern as the icon branch, based on a
    		 // per-decoration folder under the base directory.
    		 if(DIYUtils.checkResAvailable(StorageUtils.getBaseDir()+"/.DIY_decorate_temple/."+bean.name)){
    			    if(decorateTask.size()>0){
		    			for(int i = 0;i<decorateTask.size();i++){
		    				decorateTask.get(i).cancel(true);
		    			}
		    			decorateTask.clear();
		    		}
   	    			mProgressBar.setVisibility(View.GONE);
        			mDecoratePreview.LoadBitmap(bean.name);
        			resLoadListener.loadDone();
    		 }else{
    		    DIYUtils.delete(new File(StorageUtils.getBaseDir()+"/.DIY_decorate_temple/."+bean.name));
        		if(mProgressBar.getVisibility()!=View.VISIBLE){
	                mProgressBar.setVisibility(View.VISIBLE);
        		}
        		resLoadListener.startload();
	            // The task is built before the old ones are cancelled, but it is added and started
	            // only after the list is cleared, so it ends up as the only entry.
	            DecorateWorkerTask task =  new DecorateWorkerTask(bean,mDecoratePreview,  new LoadDoneCallback());
	    		if(decorateTask.size()>0){
	    			for(int i = 0;i<decorateTask.size();i++){
	    				decorateTask.get(i).cancel(true);
	    			}
	    			decorateTask.clear();
	    		}
	            decorateTask.add(task);
	            if(Build.VERSION.SDK_INT<= Build.VERSION_CODES.HONEYCOMB_MR1) task.execute(); else task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		 }
    		mDecoratePreview.setTag(bean);
    	}
    }
    //图片加载成功要处理的事情
    private class LoadDoneCallback implements Callback{
		/**
		 * Success and error both hide the progress bar and report loadDone, so a finished task
		 * always ends the loading state.
		 */
		@Override
		public void onSuccess() {
			mProgressBar.setVisibility(View.GONE);
			resLoadListener.loadDone();
		}
		@Override
		public void onError() {
			mProgressBar.setVisibility(View.GONE);
			resLoadListener.loadDone();
		}
    }
    /**
     * Exactly one of the two previews is shown; the wallpaper view is not touched here.
     */
    public void showDecorateOrIconPreview(boolean isDecorate){
    	if(isDecorate){
    		mDecoratePreview.setVisibility(View.VISIBLE);
    		themeIconView.setVisibility(View.GONE);
    	}else{
    		mDecoratePreview.setVisibility(View.GONE);
    		themeIconView.setVisibility(View.VISIBLE);
    	}
    }
    //高清壁纸加载成功之后要处理的事情
    private class WallpaperShowCallback implements Callback{
    	@Override
    	public void onSuccess() {
    		// On success, hiding the progress bar and reporting loadDone wait 250 ms; on error
    		// both happen at once.
    		new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					resLoadListener.loadDone();
					mProgressBar.setVisibility(View.GONE);
					
				}
			}, 250);
    		
    	}

    	@Override
    	public void onError() {
    		mProgressBar.setVisibility(View.GONE);
    		resLoadListener.loadDone();
    	}
    	
    }
    public void closeDropDownDialog(){
    	// Slides the dialog from 0 to minus its own height over 300 ms at constant speed, moving
    	// it fully out of view.
    	ObjectAnimator anim = ObjectAnimator.ofFloat(mDisplayDialog,"translationY", 0,-mDisplayDialog.getHeight());
    	anim.setDuration(300);
    	anim.setInterpolator(new LinearInterpolator());
    	anim.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// When closing finishes, the click and the state are reset and the icon preview
				// becomes visible again, so the next tap on any position opens the dialog.
				setDialogState(0);
				curClickPosition = -1;
				showDecorateOrIconPreview(false);
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				curClickPosition = -1;
	            setDialogState(0);
			}
		});
    	
    	anim.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRecyclerView.invalidate();
			}
		});
    	anim.start();
    }
    //短暂动画结束后收起弹出的对话框
    void delayCloseDropDownDialog(){
    	// This 200 ms animator changes no property; it only redraws the grid each frame and then
    	// closes the dialog.
    	ValueAnimator va = ValueAnimator.ofFloat(0,1);
    	va.setDuration(200);
    	va.addUpdateListener(new AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mRecyclerView.invalidate();
			}
		});
    	va.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// If a close has already reset curClickPosition to -1 during the delay, no second
				// close runs.
				if(curClickPosition!=-1){
	    	    	closeDropDownDialog();
	    	    }
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
    	va.start();
    }
    //对话框随列表滚动上移，最多移出自身高度
    void followListScroll(){
    	// For example, an offset of 150 with a 600 px dialog gives translationY -150; an offset of
    	// 900 is clamped to -600.
    	int offset = mRecyclerView.computeVerticalScrollOffset();
    	if(offset <= mDisplayDialog.getHeight()){
    		mDisplayDialog.setTranslationY(-offset);
    	}else{
    		mDisplayDialog.setTranslationY(-mDisplayDialog.getHeight());
    	}
    }
    public DIYThemeIconPreview getThemeIconView() {
      	return themeIconView;
  	}

	public ShowDecoratePreview getDecoratePreview(){
    	return mDecoratePreview;
    }

	public ImageView getWallpaperView() {
      	return wallpaperView;
  	}

	/**
	 * Implemented by the host activity. startload is called when a slow load begins and loadDone
	 * when it ends, including after errors and after loads served from cache.
	 */
	public interface CheckResLoadState{
    	public void startload();
        public void loadDone();
	}
	/**
	 * The scroll listener reads this value: 1 means open, 0 means closed.
	 */
	public int getDialogState(){
		return mDialogState;
	}
	
	public void setDialogState(int state){
		mDialogState = state;
	}
	
	public RecyclerView getRecyclerView(){
    	return mRecyclerView;
    }
	
	public ProgressBar getProgressBar(){
		return mProgressBar;
	}
    
}
