/*
 * Supplies the emoticon picker grid one page at a time and owns the shared emoticon tables that
 * the comment adapters read. emotions lists the drawable for each index, and a static block builds
 * the matching text symbol for every index into map, so index 7 pairs with /s007 and index 42 with
 * /s042. A page number fixed at construction selects which slice of emotions the grid shows: pages
 * 0 to 2 hold 24 each and page 3 holds the rest.
 */
package com.solnelor.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavofen.R;

import java.util.HashMap;
import java.util.Map;

public class FaceAdapter extends BaseAdapter {

    private Context context;
    /**
     * 表情面板条目布局的载入器
     */
    private LayoutInflater inflater;

    /**
     * Page index chosen at construction. Values 0 to 3 show icons; any other value gives an empty
     * grid because getCount returns 0.
     */
    private int currentPage;

    /**
     * 表情Map 键值对形式 方便取值
     */
    public static Map<Integer, String> map = new HashMap<>();


    /**
     * Emoticon drawables in index order, 86 entries from i_000 through i_085, so a symbol's number
     * is its index in this array.
     */
    public static int[] emotions = {
            R.drawable.i_000, R.drawable.i_001,
            R.drawable.i_002, R.drawable.i_003,
            R.drawable.i_004, R.drawable.i_005,
            R.drawable.i_006, R.drawable.i_007,
            R.drawable.i_008, R.drawable.i_009,
            R.drawable.i_010, R.drawable.i_011,
            R.drawable.i_012, R.drawable.i_013,
            R.drawable.i_014, R.drawable.i_015,
            R.drawable.i_016, R.drawable.i_017,
            R.drawable.i_018, R.drawable.i_019,
            R.drawable.i_020, R.drawable.i_021,
            R.drawable.i_022, R.drawable.i_023,

            R.drawable.i_024, R.drawable.i_025,
            R.drawable.i_026, R.drawable.i_027,
            R.drawable.i_028, R.drawable.i_029,
            R.drawable.i_030, R.drawable.i_031,
            R.drawable.i_032, R.drawable.i_033,
            R.drawable.i_034, R.drawable.i_035,
            R.drawable.i_036, R.drawable.i_037,
            R.drawable.i_038, R.drawable.i_039,
            R.drawable.i_040, R.drawable.i_041,
            R.drawable.i_042, R.drawable.i_043,
            R.drawable.i_044, R.drawable.i_045,
            R.drawable.i_046, R.drawable.i_047,

            R.drawable.i_048, R.drawable.i_049,
            R.drawable.i_050, R.drawable.i_051,
            R.drawable.i_052, R.drawable.i_053,
            R.drawable.i_054, R.drawable.i_055,
            R.drawable.i_056, R.drawable.i_057,
            R.drawable.i_058, R.drawable.i_059,
            R.drawable.i_060, R.drawable.i_061,
            R.drawable.i_062, R.drawable.i_063,
            R.drawable.i_064, R.drawable.i_065,
            R.drawable.i_066, R.drawable.i_067,
            R.drawable.i_068, R.drawable.i_069,
            R.drawable.i_070, R.drawable.i_071,

            R.drawable.i_072, R.drawable.i_073,
            R.drawable.i_074, R.drawable.i_075,
            R.drawable.i_076, R.drawable.i_077,
            R.drawable.i_078, R.drawable.i_079,
            R.drawable.i_080, R.drawable.i_081,
            R.drawable.i_082, R.drawable.i_083,
            R.drawable.i_084, R.drawable.i_085,
    };

    /**
     * 所有表情符号 按下标与上面的表情图片对应
     * 根据下标自动生成所有表情符号（例如：/s000）
     **/
    private static String[] symbols = new String[emotions.length];

    static {


        // Pads each index to three digits to fit the /s### pattern the text converters search for:
        // 5 becomes /s005 and 37 becomes /s037. The last branch only applies past 99.
        for (int i = 0;i<symbols.length;i++){


            if (i<10){

                symbols[i] = "/s00"+ i;
            }else if (i>9&&i<100){

                symbols[i] = "/s0"+ i;
            }else {

                symbols[i] = "/s"+ i;
            }


        }

        // Keys are indices into emotions and values are symbols. Every symbol is distinct, so a
        // reverse lookup by value finds exactly one key.
        for (int i = 0;i<emotions.length;i++){

            map.put(i,symbols[i]);
        }
    }

    public FaceAdapter(Context context, int currentpage) {

        this.context = context;
        this.currentPage = currentpage;
        // The inflater is created once and reused for every cell.
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {

        int count = 0;

        // Pages 0 to 2 are full at 24 each; page 3 gets the remainder, 86 - 72 = 14.
        if(currentPage == 0){
            count = 24;
        }else if(currentPage == 1){
            count = 24;
        }else if(currentPage == 2){
            count = 24;
        }else if(currentPage == 3){
            count = emotions.length - 72;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Cells are recycled: an existing convertView is kept and only its image is replaced.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_face, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.item_face_imageview);

        if(currentPage == 0){
            imageView.setImageResource(emotions[position]);
        }else if(currentPage == 1){
            // Each page is offset by 24 times its page number, so position 5 on page 2 shows
            // emotions[53].
            imageView.setImageResource(emotions[position + 24]);
        }else if(currentPage == 2){
            imageView.setImageResource(emotions[position + 48]);
        }else if(currentPage == 3){
            imageView.setImageResource(emotions[position + 72]);
        }

        return convertView;
    }
}
