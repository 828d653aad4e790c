/*
 * Backs a list of comments on a post and picks one of two row layouts for each item. Type "0" gets
 * a plain comment row, and any other type gets a row that also shows the quoted parent comment and
 * its author. getView inflates a fresh row on each call, fills a holder with its views, and binds
 * the text, avatar, floor number and time. It also attaches a nested image list, and tapping an
 * image opens ImageViewPreviewActivity. Comment text passes through convertToSpan, which replaces
 * emoticon symbols known to FaceAdapter with images cached in the drawables map.
 */
package com.solnelor.utils.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.activity.square.ImageViewPreviewActivity;
import com.solnelor.bean.TieCommentListBean;
import com.solnelor.custom.views.CustomListview;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.time.TimeDateUtils;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentAdapter extends BaseAdapter {

    /**
     * Comment beans in display order. The list is assigned, not copied, so its current size drives
     * getCount and row positions index straight into it.
     */
    private List<TieCommentListBean.TieCommentList> list;

    private Context context;

    //缓存表，key为表情符号（例如：/s000），value为对应表情资源的Drawable
    private Map<String, Drawable> drawables = new HashMap<>();

    /**
     * Holds the image adapter built for the row bound most recently. Each getView call on a row
     * with images replaces it, so it only ever refers to one row.
     */
    private CommonAdapter<String> mImageAdapter;

    /**
     * One click listener shared by every row's reply button. getView attaches whatever value it
     * holds at bind time, null included, so it must be set before rows are drawn.
     */
    private View.OnClickListener listener;


    public CommentAdapter(List<TieCommentListBean.TieCommentList> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the bean, so callers that need the data must read the
        // list directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "0" selects the plain layout; every other type value, such as "1",
        // selects the quoting layout. The two values returned must stay within the count given by
        // getViewTypeCount.
        return list.get(position).getType().equals("0") ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the 0 and 1 returned by getItemViewType.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder for the chosen type is created and the other stays null. The second
        // switch branches on the same type, so it only touches the holder that exists.
        NormalHolder normalHolder = null;
        RecommendHolder recommendHolder = null;
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                normalHolder = new NormalHolder();
                // A new row is inflated on every call, so the incoming convertView is replaced
                // rather than reused.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_commemt_normal, parent, false);
                normalHolder.content = (TextView) convertView.findViewById(R.id.content);
                normalHolder.image = (ImageView) convertView.findViewById(R.id.image);
                normalHolder.lou = (TextView) convertView.findViewById(R.id.lou_text);
                normalHolder.name = (TextView) convertView.findViewById(R.id.name);
                normalHolder.time = (TextView) convertView.findViewById(R.id.time);
                normalHolder.norListView = (CustomListview) convertView.findViewById(R.id.ima_list);
                normalHolder.reply = (TextView) convertView.findViewById(R.id.reply);
                // The position tag lets the shared listener work out which comment's reply button
                // was pressed.
                normalHolder.reply.setTag(position);
                convertView.setTag(normalHolder);
                break;
            case 1:
                recommendHolder = new RecommendHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_recommend, parent, false);
                recommendHolder.content = (TextView) convertView.findViewById(R.id.reply_content);
                recommendHolder.image = (ImageView) convertView.findViewById(R.id.image);
                recommendHolder.lou = (TextView) convertView.findViewById(R.id.lou_text);
                recommendHolder.name = (TextView) convertView.findViewById(R.id.name);
                recommendHolder.recommendContent = (TextView) convertView.findViewById(R.id.recommend_content);
                recommendHolder.replyName = (TextView) convertView.findViewById(R.id.reply_name);
                recommendHolder.time = (TextView) convertView.findViewById(R.id.time);
                recommendHolder.reListView = (CustomListview) convertView.findViewById(R.id.reply_ima_list);
                recommendHolder.recomName = (TextView) convertView.findViewById(R.id.recommend_name);
                recommendHolder.reply = (TextView) convertView.findViewById(R.id.recommend_reply);
                recommendHolder.reply.setTag(position);
                convertView.setTag(recommendHolder);
                break;
        }

        // 设置数据
        final TieCommentListBean.TieCommentList commentList = list.get(position);

        switch (type) {
            case 0:
                List<String> mImageList = new ArrayList<>();
                // An empty img string leaves the nested list with no adapter. Otherwise the
                // comma-separated URLs become its items, so "a.jpg,b.jpg" gives two image rows.
                if (!commentList.getImg().equals("")) {
                    mImageList = Arrays.asList(commentList.getImg().split(","));
                    mImageAdapter = new CommonAdapter<String>(context, mImageList, R.layout.item_image) {
                        @Override
                        public void convert(ViewHolder helper, String item) {
                            // Skips blank entries, such as the empty piece that "a,,b" produces
                            // between its two commas.
                            if (!item.equals("")) {
                                ImageView imageView = helper.getView(R.id.tie_image);
                                ImageLoad.loadImage(imageView, item, context);
                            }
                        }
                    };
                    normalHolder.norListView.setAdapter(mImageAdapter);
                }
                normalHolder.norListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(context, ImageViewPreviewActivity.class);
                        intent.putExtra("ID", i);
                        intent.putExtra("images", commentList.getImg().split(","));
                        context.startActivity(intent);
                    }
                });
                normalHolder.reply.setOnClickListener(listener);
                String content = commentList.getContent();
                // A space is appended so the text never ends on an emoticon symbol, which means
                // the last match always has a character after it.
                SpannableString spannableString = convertToSpan(content + " ");
                normalHolder.content.setText(spannableString);
                ImageLoad.loadImage(normalHolder.image, commentList.getUser_img(), context);
                // Floor numbers are one-based: position 0 shows 1楼.
                normalHolder.lou.setText((position +1) + "楼");
                normalHolder.name.setText(commentList.getUser_name());
                normalHolder.time.setText(TimeDateUtils.getStrDayTime(commentList.getCreated()));
                break;
            case 1:
                mImageList = new ArrayList<>();
                if (!commentList.getImg().equals("")) {
                    mImageList = Arrays.asList(commentList.getImg().split(","));
                    mImageAdapter = new CommonAdapter<String>(context, mImageList, R.layout.item_image) {
                        @Override
                        public void convert(ViewHolder helper, String item) {
                            // Unlike the plain row, blank URLs are not filtered here, so every
                            // entry, empty or not, is passed to ImageLoad.
                            ImageView imageView = helper.getView(R.id.tie_image);
                            ImageLoad.loadImage(imageView, item, context);
                        }
                    };
                    recommendHolder.reListView.setAdapter(mImageAdapter);
                }
                recommendHolder.reListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, ImageViewPreviewActivity.class);
                        intent.putExtra("ID", position);
                        intent.putExtra("images", commentList.getImg().split(","));
                        context.startActivity(intent);
                    }
                });
                recommendHolder.reply.setOnClickListener(listener);
                content = commentList.getContent();
                spannableString = convertToSpan(content + " ");
                recommendHolder.content.setText(spannableString);
                ImageLoad.loadImage(recommendHolder.image, commentList.getUser_img(), context);
                recommendHolder.lou.setText((position + 1 ) + "楼");
                recommendHolder.name.setText(commentList.getUser_name());
                // The quoted parent comment goes through the same emoticon conversion and
                // trailing-space step as the reply text.
                content = commentList.getP_content();
                spannableString = convertToSpan(content + " ");
                recommendHolder.recommendContent.setText(spannableString);
                recommendHolder.replyName.setText(commentList.getP_user_name() + ":");
                recommendHolder.time.setText(TimeDateUtils.getStrDayTime(commentList.getCreated()));
                // For a parent user "abc" the header reads "引用 abc 的回复".
                recommendHolder.recomName.setText("引用 " + commentList.getP_user_name() + " 的回复");
                break;
        }
        return convertView;
    }

    /**
     * Scans msg for "/s" followed by exactly three digits and covers each match with an ImageSpan
     * when FaceAdapter.map holds that symbol. The characters themselves stay in the string.
     * Example: in "ok /s012 " the match runs from 3 to 8, /s012 maps to key 12, and emotions[12]
     * is loaded, sized, cached under "/s012" and spanned over those five characters. A match such
     * as /s999 has no map entry and stays plain text.
     */
    private SpannableString convertToSpan(String msg) {
        SpannableString spannableString = new SpannableString(msg);
        // Exactly three digits, the same width FaceAdapter pads its symbols to.
        String pa = "\\/s[0-9][0-9][0-9]";
        Pattern pattern = Pattern.compile(pa);
        Matcher matcher = pattern.matcher(msg);
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            String prefix = matcher.group();//获取表情前缀（例如：/s000）

            // containsValue scans every map entry. Because all map values are distinct symbols,
            // passing this check means the loop below always caches a Drawable, so drawables.get
            // does not return null here.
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
                            // ImageSpan takes its size from these bounds, so every emoticon is 40
                            // by 40 pixels whatever the text size.
                            emotionDrawable.setBounds(0, 0, 40, 40);
                            drawables.put(prefix, emotionDrawable);//向缓存中添加表情
                            break;
                        }
                    }
                }
                //从缓存中取出表情的Drawable对象
                ImageSpan imageSpan = new ImageSpan(drawables.get(prefix),ImageSpan.ALIGN_BASELINE);
                // INCLUSIVE_EXCLUSIVE covers exactly the matched characters. The same cached
                // Drawable can back spans in many rows.
                spannableString.setSpan(imageSpan,startIndex,endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Views of a plain comment row, looked up once at inflation and stored as the row's tag.
     */
    class NormalHolder {
        TextView time;
        TextView name;
        TextView lou;
        ImageView image;
        TextView content;
        CustomListview norListView;
        TextView reply;

    }

    /**
     * Views of a quoting row: the reply itself plus the quoted author's name, the header line and
     * the quoted content.
     */
    class RecommendHolder {
        TextView time;
        TextView name;
        TextView lou;
        ImageView image;
        TextView replyName;
        TextView recomName;
        TextView content;
        TextView recommendContent;
        CustomListview reListView;
        TextView reply;
    }

    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

}
