/*
 * Builds a full-width popup from the help layout and shows or hides it below an anchor view. The
 * constructor inflates the layout, shrinks two text views when the app language is Russian, and
 * sets the window's size, focus and tinted background. Tapping the layout's root area dismisses
 * the popup, and showPopupWindow toggles it: a call while it is hidden shows it, and a call while
 * it is visible closes it.
 */
package com.nordetix.insave.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordetix.insave.R;
import com.nordetix.insave.util.GetVersonandLanguageUtil;

public class MorePopWindow extends PopupWindow {

    private View contentView;
    public MorePopWindow(final Activity context,int height) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.help_pop, null);
        TextView tvMorePop=(TextView)contentView.findViewById(R.id.help_pop_jb);
        TextView tvCopyMorePop=(TextView)contentView.findViewById(R.id.help_pop_copy);
        String language=GetVersonandLanguageUtil.getLanguage(context);
        // The two help texts get smaller fixed sizes only for "ru", likely so longer translated
        // strings fit; every other language keeps the layout's sizes.
        if ("ru".equals(language)) {
            tvMorePop.setTextSize(10);
            tvCopyMorePop.setTextSize(11);
        }
        contentView.findViewById(R.id.rl_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }

            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        // Focusable plus outside-touchable lets a tap outside the window or the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.textcolor_black));
        // An alpha of 249 out of 255 leaves the black background about 98% opaque.
        dw.setAlpha(249);
        setBackgroundDrawable(dw);
    }

    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            // The x offset is the anchor's layout-params width value, taken as set in its params
            // and not as measured.
            showAsDropDown(parent,parent.getLayoutParams().width, 0);
        } else {
            dismiss();
        }
    }
}
