/*
 * Builds two small dialogs without a title bar from layouts. One shows a phone number and, on
 * confirm, places the call directly; the other asks to confirm a delete and reports the
 * confirmation through the dialogClick given to the constructor. Both dismiss on either button or
 * on a touch outside. Both go through dialogOperation after show(), which gives them a transparent
 * background and a width of 60% of the screen.
 */
package com.solnelor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavofen.R;

public class CallDialogUtils {
    private Dialog dialog;
    private Dialog callDialog;
    private dialogClick click;

    public CallDialogUtils(dialogClick click) {
        this.click = click;
    }


    /**
     * Leaves click null, so an instance built this way must not use showDeleteDialog, whose
     * confirm button calls click.sure().
     */
    public CallDialogUtils() {

    }


    public void showCallDialog(final String phoneNum, final Activity context) {
        //dialog参数设置
        callDialog = new Dialog(context);

        //自定义布局
        View view = LayoutInflater.from(context).inflate(R.layout.call_dialog,  null);


        // Must come before setContentView, as Android requires for window features.
        callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Button btnSure = (Button) view.findViewById(R.id.sure_call);
        Button btnCancel = (Button) view.findViewById(R.id.cancel_call);
        TextView mTextView = (TextView) view.findViewById(R.id.phone_num);
        mTextView.setText("电话: "+phoneNum);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接进入拨打电话界面
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum));
                // ACTION_CALL dials at once without the dialer's confirm step, which Android
                // permits only when the app holds the CALL_PHONE permission.
                context.startActivity(intent);

                callDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();

            }
        });

        callDialog.setContentView(view);
        //点击dialog周围屏幕的时候,关闭dialog
        callDialog.setCanceledOnTouchOutside(true);
        callDialog.show();
        dialogOperation(callDialog, context);
    }

    public void dialogOperation(Dialog dialog, Activity activity) {

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The integer division runs first, so the width is rounded down to a tenth before scaling:
        // 1080 px gives 108 * 6 = 648, and 1085 px gives the same 648.
        params.width = width / 10 * 6;
        dialog.getWindow().setAttributes(params);
    }

    public void showDeleteDialog(Activity context) {

        dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_delete_tie,  null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Button btnSure = (Button) view.findViewById(R.id.sure_delete);
        Button btnCancel = (Button) view.findViewById(R.id.cancel_delete);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog is dismissed; the cancel button only
                // dismisses and calls nothing on the callback.
                click.sure();
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.setContentView(view);
        //点击dialog周围屏幕的时候,关闭dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialogOperation(dialog, context);
    }


    public interface dialogClick {
        void sure();

        void cancel();
    }
}
