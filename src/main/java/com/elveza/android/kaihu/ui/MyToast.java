/*
 * Shows toasts with a custom layout, centered vertically; the constructor inflates the layout and
 * keeps its message TextView, so setMessage only changes that view's text.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.kaihu.R;

public class MyToast extends Toast{

    private TextView messageView;

    public MyToast(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_my_toast,null);
        messageView = (TextView)view.findViewById(R.id.message);
        setGravity(Gravity.CENTER_VERTICAL,0,0);
        setView(view);
    }

    public void setMessage(String message){
        messageView.setText(message);
    }
}
