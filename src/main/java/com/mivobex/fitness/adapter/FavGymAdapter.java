/*
 * Shows favourite gyms with logo, name, address and distance in a list view. Rows come from
 * addAllGyms, which appends to what is already held, and clearGyms empties the list; both refresh
 * the view. getView reuses row views through a tag holder, so the lookups by id run only once per
 * inflated row.
 */
package com.mivobex.fitness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivobex.fitness.R;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FavGymAdapter extends BaseAdapter {
    private final List<Gym> gyms = new ArrayList<Gym>();
    private final Context context;

    public FavGymAdapter(Context c) {
        this.context = c;
    }

    @Override
    public int getCount() {
        return gyms.size();
    }

    @Override
    public Object getItem(int position) {
        return gyms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderType holder = null;
        Gym gym = gyms.get(position);

        // A new row is inflated only when the list offers none to recycle. The holder stored as
        // the tag gives later calls the views without searching again.
        if (convertView == null) {
            holder = new ViewHolderType();
            convertView = View.inflate(context, R.layout.fav_gym_item, null);
            holder.ivGym = (ImageView) convertView.findViewById(R.id.ivGymLogo);
            holder.tvGymName = (TextView) convertView.findViewById(R.id.tvGymName);
            holder.tvGymLocation = (TextView) convertView.findViewById(R.id.tvGymLocation);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderType) convertView.getTag();
        }

        holder.tvGymName.setText(gym.getName());
        holder.tvGymLocation.setText(gym.getAddress());
        // The distance text comes from Utils.getDistanceStr.
        holder.tvDistance.setText(Utils.getDistanceStr(gym.getDistance()));
        // Glide uses the image view's own context. A failed load shows default_image, and
        // centerCrop fills the view by cropping.
        Glide.with(holder.ivGym.getContext())
                .load(gym.getLogoImg())
                .error(R.mipmap.default_image)
                .centerCrop()
                .into(holder.ivGym);

        return convertView;
    }

    public void addAllGyms(List<Gym> data) {
        gyms.addAll(data);
        notifyDataSetChanged();
    }

    public void clearGyms() {
        gyms.clear();
        notifyDataSetChanged();
    }

    private final class ViewHolderType {
        public ImageView ivGym;
        public TextView tvGymName;
        public TextView tvGymLocation;
        public TextView tvDistance;
    }
}
