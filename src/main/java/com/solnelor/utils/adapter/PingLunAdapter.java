/*
 * Shows the comments and replies a user has received, one row per ListData entry. getView inflates
 * a new row and binds the sender, the reply text and the comment it answered through
 * convertToSpan, along with the time and an image. It then relabels the row depending on whether
 * status is "2". Tapping the row reads the entry's type and opens a post, takeaway or shop detail
 * screen with the entry's ids. The reply button instead fires the listener supplied through
 * setListener, with the row index as its tag.
 */
package com.solnelor.utils.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.activity.peripheral_services.ShopDetailsActivity;
import com.solnelor.activity.square.TieDetailActivity;
import com.solnelor.activity.square.WaiMaiInfoActivity;
import com.solnelor.bean.CommentMessageBean;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.time.TimeDateUtils;
import com.quavofen.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingLunAdapter extends BaseAdapter {

    private List<CommentMessageBean.CommentMessage.ListData> list;

    private Context context;

    private View.OnClickListener listener;

    /**
     * Per-adapter cache from a symbol such as /s012 to its sized Drawable. convertToSpan fills it
     * on first use and nothing here clears it.
     */
    private Map<String, Drawable> drawables;

    /**
     * Shared by every row click; each case builds a new Intent into it before starting the
     * activity.
     */
    private Intent mIntent = null;

    public PingLunAdapter(List<CommentMessageBean.CommentMessage.ListData> list, Context context) {
        this.list = list;
        this.context = context;
        drawables = new HashMap<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the bean itself, so callers get the data rather than the position.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // 将布局变量化
        final CommentMessageBean.CommentMessage.ListData data = list.get(i);
        // A new row is inflated on every call with no parent, and the recycled view passed in is
        // discarded.
        view = LayoutInflater.from(context).inflate(R.layout.item_receive_commemt, null);
        // 标题
        TextView tv_title=view.findViewById(R.id.receive_title);
        // 姓名
        TextView tv_name=view.findViewById(R.id.receive_name);
        // 回复内容
        TextView tv_reply_content=view.findViewById(R.id.receive_reply_content);
        // 回复我的内容
        TextView tv_my_content=view.findViewById(R.id.receive_reply_my_content);
        // 来自
        TextView system_reply=view.findViewById(R.id.system_reply);
        // 时间
        TextView tv_time=view.findViewById(R.id.receive_time);
        //系统回复
        TextView system_content=view.findViewById(R.id.system_content);
        // 图片
        ImageView tv_image=view.findViewById(R.id.receive_image);
        // 给变量赋值
        tv_title.setText(data.getUser_name());
        // Starting labels only; the status check below overwrites tv_name in both branches.
        tv_name.setText(data.getAdmin_name()+"：");
        tv_reply_content.setText(convertToSpan(data.getContent()+" "));
        tv_my_content.setText(convertToSpan(data.getFcontent()+" "));
        tv_time.setText(TimeDateUtils.getStrTime(data.getCreated()));
        //图片
        ImageLoad.loadImage(tv_image, data.getImg(), context);
        // Status "2" blanks the sender and prefix labels and labels the source "来自:". Any other
        // status, such as "1", gets the reply labels instead. The content calls repeat the values
        // already set above.
        if(data.getStatus().equals("2")){
            tv_reply_content.setText(convertToSpan(data.getContent()+" "));
            system_reply.setText("来自:");
            tv_my_content.setText(convertToSpan(data.getFcontent()+" "));
            system_content.setText("");
            tv_name.setText("");
        }else {
            system_reply.setText("回复我的评论:");
            system_content.setText("回复  ");
            tv_name.setText(data.getAdmin_name()+"：  ");
        }

        // 控制跳转
        TextView textView=view.findViewById(R.id.recommend_reply);
        // The tag carries the row index so the shared listener can find the entry. Whatever
        // listener is set when the row is bound is the one attached.
        textView.setTag(i);
        textView.setOnClickListener(listener);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type must be a decimal integer string, or parseInt throws NumberFormatException
                // on tap. Values other than 3, 5 and 6, including 4, do nothing.
                int index = Integer.parseInt(list.get(i).getType());
                Log.e("TAG", "sadfsadsa::::" + index);
                switch (index) {
                    case 3:
                        mIntent = new Intent(context, TieDetailActivity.class);
                        // The post screen receives the entry's pid under "pro_id".
                        mIntent.putExtra("pro_id", list.get(i).getPid());
                        context.startActivity(mIntent);
                        break;
                    case 4:
                        break;
                    case 5:
                        //外卖
                        mIntent = new Intent(context, WaiMaiInfoActivity.class);
                        mIntent.putExtra("id", list.get(i).getPid());
                        // The takeaway screen gets pid as "id" and cate_id as "canshu", with the
                        // content sent under both "indexs" and "index".
                        mIntent.putExtra("canshu", list.get(i).getCate_id());
                        mIntent.putExtra("indexs", list.get(i).getContent());
                        mIntent.putExtra("index", list.get(i).getContent());
                        context.startActivity(mIntent);
                        break;
                    case 6:
                        // 周边服务
                        mIntent = new Intent(context, ShopDetailsActivity.class);
                        // The shop screen only receives the pid, as "id".
                        mIntent.putExtra("id", list.get(i).getPid());
                        context.startActivity(mIntent);
                        break;
                }

            }
        });
        return view;
    }

    /**
     * Same emoticon conversion as CommentAdapter but with this adapter's own cache: each /s###
     * match that FaceAdapter.map holds is covered by an ImageSpan. For "hi /s003 " the match runs
     * from 3 to 8, the loop finds key 3 and loads emotions[3]. An unknown code such as /s200 is
     * left as plain text.
     */
    private SpannableString convertToSpan(String msg) {
        SpannableString spannableString = new SpannableString(msg);
        String pa = "\\/s[0-9][0-9][0-9]";
        Pattern pattern = Pattern.compile(pa);
        Matcher matcher = pattern.matcher(msg);
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            String prefix = matcher.group();//获取表情前缀（例如：/s000）
            // Passing this check guarantees that the loop below caches a Drawable, so
            // drawables.get does not yield null for a matched symbol.
            if (FaceAdapter.map.containsValue(prefix)) {
                //在缓存中找不到表情的Drawable对象
                if (!drawables.containsKey(prefix)) {
                    //遍历表情字典，找到这个前缀对应的下标key（例如：/s000 对应 0）
                    Iterator iterator = FaceAdapter.map.entrySet().iterator();
                    Map.Entry entry;
                    while (iterator.hasNext()) {
                        entry = (Map.Entry) iterator.next();
                        if (((String) entry.getValue()).equals(prefix)) {
                            int key = (int) entry.getKey();
                            Drawable emotionDrawable = context.getResources().getDrawable(FaceAdapter.emotions[key]);
                            // The bounds fix the span at 40 by 40 pixels regardless of the
                            // TextView's font size.
                            emotionDrawable.setBounds(0, 0, 40, 40);
                            drawables.put(prefix, emotionDrawable);//向缓存中添加表情
                            break;
                        }
                    }
                }
                //从缓存中取出表情的Drawable对象
                ImageSpan imageSpan = new ImageSpan(drawables.get(prefix),ImageSpan.ALIGN_BASELINE);
                spannableString.setSpan(imageSpan,startIndex,endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
