/*
 * Backs a list of red packets (coupons). Callers fill or empty it through clear and addRedPackets,
 * and each call asks the list to redraw. getView binds one packet per recycled row and picks the
 * row's look from the packet's state and type strings and from its expire time compared with the
 * device clock, so a packet can turn grey between redraws without any data change. Tapping a row
 * that is unused and not yet expired starts MyCouponDetil for a result, with the packet as an
 * extra.
 */
package com.mivobex.fitness.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivobex.fitness.Constants;
import com.mivobex.fitness.MyCouponDetil;
import com.mivobex.fitness.R;
import com.mivobex.fitness.bean.RedPacket;
import com.mivobex.fitness.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RedPacketAdapter extends BaseAdapter
{
    /**
     * Used to inflate rows and, in the click handler, cast to Activity to start the detail screen,
     * so it must be an Activity.
     */
    private Context context;

    /**
     * Starts empty and is never reassigned here, only appended to or cleared.
     */
    private List<RedPacket> packets = new ArrayList<RedPacket>();

    public RedPacketAdapter(Context context)
    {
        this.context = context;
    }

    public void clear()
    {
        packets.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so callers that want a fresh list call clear first; a null
     * argument makes addAll throw a NullPointerException.
     */
    public void addRedPackets(List<RedPacket> courses)
    {
        packets.addAll(courses);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return packets == null ? 0 : packets.size();
    }

    @Override
    public Object getItem(int position)
    {
        return packets.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift whenever clear or addRedPackets changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        final RedPacket redPacket = packets.get(position);

        ViewHolderType holder = null;

        // Inflates and looks up the child views only for a new row; a recycled row gets them back
        // from the holder kept in its tag.
        if (convertView == null) {
            holder = new ViewHolderType();
            convertView = View.inflate(context, R.layout.activity_redpacket_item, null);
            holder.validity_time = (TextView) convertView.findViewById(R.id.tv_validity_time);

            holder.nine_image = (ImageView) convertView.findViewById(R.id.nine_image);
            holder.image_outofdata = (ImageView) convertView.findViewById(R.id.image_outofdata);
            holder.image_already = (ImageView) convertView.findViewById(R.id.image_already);
            holder.right_backgroud = (LinearLayout) convertView.findViewById(R.id.right_backgroud);
            holder.use_name = (TextView) convertView.findViewById(R.id.use_name);
            holder.use_rule = (TextView) convertView.findViewById(R.id.use_rule);
            holder.line_right_backgroud = (LinearLayout) convertView.findViewById(R.id.line_right_backgroud);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolderType) convertView.getTag();
        }
        if (packets != null) {
            // The expire time is formatted with the pattern "yyyy.MM.dd " after a literal prefix
            // meaning "valid until".
            holder.validity_time.setText("有效期至" + Utils.convertDateToString(redPacket.getExpireDate(), "yyyy.MM.dd "));
            holder.use_name.setText(redPacket.getName());
            holder.use_rule.setText(Utils.convert(redPacket.getRule(), "#"));
            // A recycled row may still show the previous packet's mark.
            holder.image_outofdata.setVisibility(View.GONE);
            holder.image_already.setVisibility(View.GONE);
            // State "0" is the unused case, and only this branch gives a blue or red background.
            if ("0".equals(redPacket.getState()))//没有使用过
            {
                if ("2".equals(redPacket.getType()))//9元红包
                {
                    holder.nine_image.setImageResource(R.mipmap.nine_image);
                    // Both values are epoch milliseconds: with expire 1000 and now 2000 the row
                    // turns grey and shows the out-of-date mark, while with expire 3000 it keeps
                    // the blue background.
                    if ( redPacket.getExpireDate()<System.currentTimeMillis()  )
                    {
                        holder.right_backgroud.setBackgroundResource(R.mipmap.left_gray);
                        holder.image_outofdata.setVisibility(View.VISIBLE);
                    }else
                    {
                        holder.right_backgroud.setBackgroundResource(R.mipmap.blueredpacket_left);
                    }
                }
                ;
                if ("1".equals(redPacket.getType()))//100元红包
                {
                    holder.nine_image.setImageResource(R.mipmap.hundred_image);
                    if (redPacket.getExpireDate()<System.currentTimeMillis()  )
                    {
                        holder.right_backgroud.setBackgroundResource(R.mipmap.left_gray);
                        holder.image_outofdata.setVisibility(View.VISIBLE);
                    }else
                    {
                        holder.right_backgroud.setBackgroundResource(R.mipmap.redpacket_right);
                    }
                }
            } else //使用过属性是 2 和1
            {
                // Every packet whose state is not "0" gets the grey background, whatever its type.
                holder.right_backgroud.setBackgroundResource(R.mipmap.left_gray);
                if ("2".equals(redPacket.getType()))//9元红包
                {
                    holder.nine_image.setImageResource(R.mipmap.nine_image);
                    // For type "2" the expire time alone decides the mark: past means out-of-date,
                    // otherwise already used.
                    if ( redPacket.getExpireDate()<System.currentTimeMillis() )
                    holder.image_outofdata.setVisibility(View.VISIBLE);
                    else
                        holder.image_already.setVisibility(View.VISIBLE);
                }else//100元红包
                {
                    holder.nine_image.setImageResource(R.mipmap.hundred_image);
                    // For any type other than "2", state "1" or "2" shows the already-used mark,
                    // and any other non-"0" state shows out-of-date, with no look at the expire
                    // time.
                    if (!"2".equals(redPacket.getState()) && !"1".equals(redPacket.getState()) )
                    {
                    holder.image_outofdata.setVisibility(View.VISIBLE);
                    }else
                    {
                        holder.image_already.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // A new listener is set on every bind so that it captures this position's packet and not
        // the one a recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only unused, unexpired packets open the detail screen. The request code must
                // match the host's onActivityResult.
                if("0".equals(redPacket.getState())&& redPacket.getExpireDate()>System.currentTimeMillis())//如果没有使用过点击跳转
                {

                    Intent intent = new Intent(context, MyCouponDetil.class);
                    intent.putExtra("redPacket",redPacket);
                    ((Activity) context).startActivityForResult(intent, Constants.MYCOUPONACTIVITY_REQUEST);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only once per inflated row.
     */
    private final class ViewHolderType
    {
        public TextView validity_time,use_name,use_rule;
        public ImageView nine_image,image_outofdata,image_already;
        public LinearLayout right_backgroud,line_right_backgroud;


    }
}
