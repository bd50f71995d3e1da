package com.zentelin.iphone.launcher.diytheme.ui;

import android.support.v7.widget.RecyclerView;

final class DIYThemeViewScrollListener extends RecyclerView.OnScrollListener {
    final DIYThemeView owner;

    DIYThemeViewScrollListener(DIYThemeView diyThemeView) {
        owner = diyThemeView;
    }

        @Override
       public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    	    super.onScrolled(recyclerView,dx,dy);
    	    // When the first visible item is 0, an open dialog that was opened from a position above 3 closes
    	    // after a short delay. Otherwise the dialog tracks the scroll.
    	    if(owner.glm.findFirstVisibleItemPosition() == 0){
    	    	if(owner.getDialogState() == 1 && owner.curClickPosition > 3){
    	    		owner.delayCloseDropDownDialog();
    	    	}else{
    	    		owner.followListScroll();
    	    	}
    	    }else if(owner.getDialogState() == 1){
    	    	owner.closeDropDownDialog();
    	    }
    	 }
     
}
