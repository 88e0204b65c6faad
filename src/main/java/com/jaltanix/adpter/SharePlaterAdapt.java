/*
 * Supplies a list of ShareModel entries to an AdapterView, showing each entry's name and icon in a
 * row inflated from view_share_item. The adapter keeps the very list it is given, so count and
 * item lookups follow any later changes to that list. getView reuses recycled rows through a
 * holder kept in each row's tag.
 */
package com.jaltanix.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanix.app.R;
import com.jaltanix.bean.ShareModel;

import java.util.List;

public class SharePlaterAdapt extends BaseAdapter
{
    List<ShareModel> mList;
    Context          context;
    
    public SharePlaterAdapt(Context context, List<ShareModel> list)
    {
        mList = list;
        this.context = context;
    }
    
    @Override
    public int getCount()
    {
        return mList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Viewholder mViewholder;
        if (convertView == null)
        {
            // Inflating with a null parent means layout parameters on the row's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_share_item, null);
            mViewholder =
                new Viewholder();
            mViewholder.tvName = convertView.findViewById(R.id.tv_name);
            mViewholder.iv_img = convertView.findViewById(R.id.iv_img);
            
            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(mViewholder);
        }
        else
        {
            mViewholder =
                (Viewholder)convertView.getTag();
        }
        
        ShareModel model = mList.get(position);
        mViewholder.tvName.setText(model.nameStr);
        mViewholder.iv_img.setImageResource(model.iconResId);
        return convertView;
    }
    
    /**
     * Caches a row's name and icon views so that rebinding only sets text and image.
     */
    class Viewholder
    {
        TextView  tvName;
        ImageView iv_img;
    }
    
}
