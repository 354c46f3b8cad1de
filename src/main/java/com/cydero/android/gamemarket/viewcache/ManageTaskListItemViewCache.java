/*
 * Caches the widgets of a task row: icon, game name text, status text, percent text, progress bar
 * and two buttons. Each getter checks its field, calls findViewById on the row view only while
 * that field is null, and then returns the stored reference, so binding the same row again needs
 * no new search. No getter depends on another, so they may be called in any order.
 */
package com.cydero.android.gamemarket.viewcache;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalletro.library.R;

public class ManageTaskListItemViewCache {

    private ImageView icon;
    private TextView gameName;
    private TextView status;
    private TextView percent;
    private ProgressBar progress;
    private Button leftBtn;
    private Button rightBtn;
    private View baseView;

    public ManageTaskListItemViewCache(View baseView) {
        this.baseView = baseView;
    }

    public ImageView getIconIV() {
        if (icon == null) {
            icon = (ImageView) baseView.findViewById(R.id.iv_icon);
        }
        return icon;
    }

    public TextView getGameNameTV() {
        if (gameName == null) {
            gameName = (TextView) baseView.findViewById(R.id.tv_game_name);
        }
        return gameName;
    }

    public TextView getStatusTV() {
        if (status == null) {
            status = (TextView) baseView.findViewById(R.id.tv_status);
        }
        return status;
    }

    public TextView getPercentTV() {
        if (percent == null) {
            percent = (TextView) baseView.findViewById(R.id.tv_percent);
        }
        return percent;
    }

    public ProgressBar getProgressPB() {
        if (progress == null) {
            progress = (ProgressBar) baseView.findViewById(R.id.pb_task);
        }
        return progress;
    }

    /**
     * Neither button gets a listener or text here; callers set what the left and right buttons
     * show and do.
     */
    public Button getLeftBtn() {
        if (leftBtn == null) {
            leftBtn = (Button) baseView.findViewById(R.id.btn_left);
        }
        return leftBtn;
    }

    public Button getRightBtn() {
        if (rightBtn == null) {
            rightBtn = (Button) baseView.findViewById(R.id.btn_right);
        }
        return rightBtn;
    }

}
