package com.gardetor.bearsports.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardetor.bearsports.R;
import com.gardetor.bearsports.base.activity.BaseActivity;

/**
 * The step guide: three pages shown one after another over the screen. A tap on the first or the
 * second page shows the next one; on the third, its close and its button end the guide.
 */
public class StepGuideActivity extends BaseActivity {
    @BindView(R.id.fl_xinshou1)
    public FrameLayout flXinshou1;
    @BindView(R.id.fl_xinshou2)
    public FrameLayout flXinshou2;
    @BindView(R.id.fl_xinshou3)
    public FrameLayout flXinshou3;
    @BindView(R.id.xinshou_btn_1)
    public TextView xinshouBtn1;
    @BindView(R.id.xinshou_btn_2)
    public FrameLayout xinshouBtn2;
    @BindView(R.id.xinshou_btn_3)
    public ImageView xinshouBtn3;
    @BindView(R.id.xinshou_btn_4)
    public FrameLayout xinshouBtn4;
    @BindView(R.id.finger1)
    public ImageView finger1;
    @BindView(R.id.finger2)
    public ImageView finger2;
    @BindView(R.id.finger3)
    public ImageView finger3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_guide);
        ButterKnife.bind(this);
        showPage(flXinshou1);
    }

    @OnClick({R.id.fl_xinshou1, R.id.fl_xinshou2, R.id.xinshou_btn_3, R.id.xinshou_btn_4})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.fl_xinshou1:
                showPage(flXinshou2);
                break;
            case R.id.fl_xinshou2:
                showPage(flXinshou3);
                break;
            case R.id.xinshou_btn_3:
            case R.id.xinshou_btn_4:
                finish();
                break;
        }
    }

    private void showPage(View page) {
        flXinshou1.setVisibility(page == flXinshou1 ? View.VISIBLE : View.GONE);
        flXinshou2.setVisibility(page == flXinshou2 ? View.VISIBLE : View.GONE);
        flXinshou3.setVisibility(page == flXinshou3 ? View.VISIBLE : View.GONE);
    }
}
