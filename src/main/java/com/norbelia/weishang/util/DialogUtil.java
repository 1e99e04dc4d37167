/*
 * Builds the app's dialogs on the R.style.dialog theme and sizes them to the screen width from
 * MainApplication minus a density-scaled margin. initializeDialog is the base for content dialogs
 * such as the tick dialog, and createLoadingDialog inflates loading_layout with a message.
 * showLoadingDialog also shows the dialog when the context is a live Activity. The create methods
 * never show the dialog; callers show it themselves and close it with dismiss.
 */
package com.norbelia.weishang.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norbelia.weishang.MainApplication;
import com.norbelia.weishang.R;

public class DialogUtil {

    /**
     * 获取弹出框
     *
     * @param context
     * @param layout
     * @return
     */
    public static Dialog initializeDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = MainApplication.getIns().getScreenWidth();
        // The margin is 15 dp per side, so the dialog is 30 dp narrower than the screen: a width
        // of 1080 at density 3.0 gives 1080 - 90 = 990 px.
        float padding = 15.0F * MainApplication.getIns().getDensity() * 2.0F;
        lp.width = Math.round(screenWidth - padding);
        window.setAttributes(lp);
        // Outside touches don't close the dialog, but back still cancels it, because setCancelable
        // keeps its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    // 加载结果提示

    public static Dialog showLoadingDialog(Context context, int content) {
        Dialog rdialog = createLoadingDialog(context, content);
        try {
            // The dialog is shown only for an Activity that is not finishing. Other contexts and a
            // finishing Activity get the dialog back unshown, a null context gets null, and
            // exceptions from show are printed rather than thrown.
            if (context instanceof Activity) {
                Activity _activity = (Activity) context;
                if (!_activity.isFinishing()) {
                    rdialog.show();
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return rdialog;
    }


    public static Dialog createLoadingDialog(Context context, int content) {
        Dialog rdialog = null;
        if (context != null) {
            View v = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);// 得到加载view
            TextView loadingTV = (TextView) v.findViewById(R.id.loading_tv);// 提示文字
            // content is a string resource id, resolved through the given context.
            loadingTV.setText(context.getString(content));
            // 创建自定义样式dialog
            rdialog = new Dialog(context, R.style.dialog);
            rdialog.setContentView(v);
            Window window = rdialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth = MainApplication.getIns().getScreenWidth();
            // The margin is twice that of initializeDialog, 30 dp per side: 1080 px at density 3.0
            // gives 1080 - 180 = 900 px.
            float padding = 30.0F * MainApplication.getIns().getDensity() * 2.0F;
            lp.width = Math.round(screenWidth - padding);
            window.setAttributes(lp);
            rdialog.setCanceledOnTouchOutside(false);
            rdialog.setCancelable(true);// 用户可以点击后退键关闭dialog
        }
        return rdialog;
    }

    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, R.string.loading_txt);
    }

    public static Dialog showLoadingDialog(Context context) {
        return showLoadingDialog(context, R.string.loading_txt);
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null) {
            try {
                // Null is ignored and any exception from dismiss is swallowed, so it can be called
                // on a dialog that was never created.
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public static class DialogParams {
        private Dialog dialog;

        public DialogParams() {

        }

        public DialogParams(String... params) {

        }

        public void dismiss() {
            DialogUtil.dismiss(dialog);
        }
    }

    /**
     * @param context
     * @param title              标题
     * @param content1           第一行
     * @param content2           第二行
     * @param submitClickListener
     * @param cancelClickListener
     * @return
     */
    public static Dialog createTickDialog(Context context, String title, String content1, String content2, View.OnClickListener submitClickListener, View.OnClickListener cancelClickListener) {
        Dialog dialog = null;
        // A null context returns null before any view work.
        if (context == null) {
            return dialog;
        }
        dialog = DialogUtil.initializeDialog(
                context, R.layout.tick_verify_dialog);

        TextView Title = (TextView) dialog.findViewById(R.id.title);
        // A null or empty title or first line falls back to built-in default text, and an empty
        // second line stays empty.
        Title.setText(title == null || "".equals(title) ? "确认手机号码" : title);
        TextView Text1 = (TextView) dialog.findViewById(R.id.content1);
        Text1.setText(content1 == null || "".equals(content1) ? "我们将发送验证码短信到这个号码：" : content1);
        TextView Text2 = (TextView) dialog.findViewById(R.id.content2);
        Text2.setText(content2 == null || "".equals(content2) ? "" : content2);
        Button submit = (Button) dialog.findViewById(R.id.submit);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        // The listeners are only attached and neither button closes the dialog by itself, so each
        // listener must close it, for example through dismiss(dialog).
        submit.setOnClickListener(submitClickListener);
        cancel.setOnClickListener(cancelClickListener);

        return dialog;
    }

}
