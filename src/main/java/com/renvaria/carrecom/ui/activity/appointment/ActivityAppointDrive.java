/*
 * Hosts the test-drive booking flow as one fragment inside fg_fragment, starting with
 * fragmentappointdrive1. CarSelectTitle and currentc are public state on the activity; currentc
 * starts as an empty CarSelectInfo rather than null. Activity results are passed on to whichever
 * fragment is shown.
 */
package com.renvaria.carrecom.ui.activity.appointment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.bean.CarSelectInfo;
import com.renvaria.carrecom.ui.fragment.appointment.fragmentappointdrive1;
import com.renvaria.carrecom.ui.fragment.appointment.fragmentappointdrive2;

public class ActivityAppointDrive extends FragmentActivity {

    private TextView txtTitle;
    private ImageView ivBack;
    private View customLiveIndexTitleView;

    private Fragment currentFragment;
    /**
     * Starts at 1, so InitialView opens fragmentappointdrive1 unless this value is changed first.
     */
    private int currentFrag = 1;

    public String CarSelectTitle;
    public CarSelectInfo currentc = new CarSelectInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_drive_main);
        initTitle();
        InitialView();
    }

    private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("预约试驾");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAppointDrive.this.finish();
            }
        });
    }

    private void InitialView() {
        // Value 1 maps to step one and 2 to step two; any other value falls back to step one.
        switch (currentFrag) {
            case 1:
                currentFragment = new fragmentappointdrive1();
                break;
            case 2:
                currentFragment = new fragmentappointdrive2();
                break;
            default:
                currentFragment = new fragmentappointdrive1();
        }
        openFragment(currentFragment);
    }

    public void openFragment(Fragment f) {
        try {
            // Uses the framework getFragmentManager with android.app.Fragment, not the support
            // manager that FragmentActivity also provides.
            getFragmentManager().beginTransaction().replace(R.id.fg_fragment, f)
                    .commit();
            // Kept in step with the shown fragment so onActivityResult forwards to the right one;
            // a failed commit leaves the previous value.
            currentFragment = f;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for requests started through the activity arrive here, so they are forwarded by
        // hand; currentFragment is already set in onCreate before any result can come back.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }
}
