/*
 * Shows one zoomable image per path in a gallery, loading each through ImageService at up to twice
 * the screen width in both dimensions. Each finished bitmap is cached by position, and
 * notifyDataSetChanged makes the gallery call getView again, which then sets the cached bitmap
 * straight away. clear and disposeStoreBmp empty the paths and recycle the cached bitmaps.
 */
package net.dorroza.liuzhouapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

import net.dorroza.liuzhouapp.services.ImageService;
import net.dorroza.mobilewidget.imagezoom.ImageViewTouchBase;

/**
 * 图片详细信息画廊Adapter
 */
public class PhotoDetailGalleryAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mImageVOPaths;
    private int mScreenwidth;
	private ImageService mImzvService;
	
	private int mMaxImageWidth ;
	private int mMaxImageHeight ;
	
	/**
	 * Sized once from the path count at construction and indexed in the same way as the paths.
	 */
	private Bitmap[] mStoreBmps;//存储已加载的图片集合
    
    public PhotoDetailGalleryAdapter(Context context, List<String> paths,
            int screenwidth) {
        this.mContext = context;
        this.mImageVOPaths = paths;
        this.mScreenwidth = screenwidth;
        // For example, a 720 pixel screen allows images up to 1440x1440.
        this.mMaxImageWidth = mScreenwidth*2;
        this.mMaxImageHeight = mScreenwidth*2;
        this.mStoreBmps=new Bitmap[mImageVOPaths.size()];
        mImzvService= new ImageService(context);
    }
    
    public void clear(){
    	// Clears the list object passed to the constructor, and notifies before recycling so the
    	// gallery is already empty when the bitmaps are released.
    	this.mImageVOPaths.clear();
    	this.notifyDataSetChanged();
    	disposeStoreBmp();
    }
    /**释放图片资源*/
    public void disposeStoreBmp(){
    	if(mStoreBmps!=null){
    		for(int i=0;i<mStoreBmps.length;i++){
    			if(mStoreBmps[i]!=null){
    				mStoreBmps[i].recycle();
    				// The slot is set to null after recycle so a later getView loads the image
    				// again instead of drawing a recycled bitmap.
    				mStoreBmps[i]=null;
    			}
    		}
    	}
    }
    @Override
    public int getCount() {
        return mImageVOPaths == null ? 0 : mImageVOPaths.size();
    }

    @Override
    public Object getItem(int position) {
        if (mImageVOPaths != null && position >= 0
                && position < mImageVOPaths.size()) {
            return mImageVOPaths.get(position);
        }
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        Object obj = getItem(position);
        // The path's hash serves as the ID, and an out-of-range position gives 0.
        return obj != null ? obj.hashCode() : 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        final ImageViewTouchBase view = new ImageViewTouchBase(mContext);
		ViewGroup.LayoutParams filllp=new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		// With no cached bitmap, the load starts here; the callback fills the slot whatever
		// loadresult reports.
		if(mStoreBmps[position]==null){
			view.setLayoutParams(filllp);
	        mImzvService.setThumbnail(view,mImageVOPaths.get(position),null, mMaxImageWidth, mMaxImageHeight,ImageView.ScaleType.MATRIX,filllp,false,new ImageService.IImageServiceReceiver() {
				@Override
				public void loadCompleted(int loadresult, String url,
						String locfilename) {
					 mStoreBmps[position]=view.getBitmap();
					 // Only a non-null bitmap triggers a refresh, so a failed load does not cause
					 // repeated redraws.
					 if(mStoreBmps[position]!=null){
						 notifyDataSetChanged();
					 }
				}
	        });
		}else{
			view.setLayoutParams(filllp);
			view.setImageBitmap(this.mStoreBmps[position]);
		}
        
        return view;
    }
    
	public int getMaxImageHeight() {
		return this.mMaxImageHeight;
	}
	/**
	 * Affects only loads started after the call, and the width limit is left unchanged.
	 */
	public void setMaxImageHeight(int mMaxImageHeight) {
		this.mMaxImageHeight = mMaxImageHeight;
	}
}
