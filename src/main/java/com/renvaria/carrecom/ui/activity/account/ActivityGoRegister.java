/*
 * Hosts the registration flow as a single fragment inside fg_fragment, under a title bar whose
 * back arrow closes the activity. The public phone, password, user name, car and code fields are
 * never assigned by this class. openFragment is public and swaps whichever step is shown.
 */
package com.renvaria.carrecom.ui.activity.account;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.ui.fragment.account.FragmentRegisterS2;
import com.renvaria.carrecom.ui.fragment.account.FragmentRegisterS3;

public class ActivityGoRegister extends Activity {

    private TextView txtTitle;
    private ImageView ivBack;
    private View customLiveIndexTitleView;
    public String mPhoneNum;
    public String mPass;
    public String mUserName;
    public String mCar;
    public String mCode;

    private Fragment currentFragment;
    /**
     * Starts at 1 and is not changed in this class, so FragmentRegisterS3 is the first step shown.
     */
    private int currentFrag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_register_main);
        initTitle();
        InitialView();
    }

    private void initTitle() {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("快速注册");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityGoRegister.this.finish();
            }
        });
    }

    private void InitialView() {
        // Value 1 maps to S3 and 2 to S2; any other value also falls back to S3.
        switch (currentFrag) {
            case 1:
                currentFragment = new FragmentRegisterS3();
                break;
            case 2:
                currentFragment = new FragmentRegisterS2();
                break;
            default:
                currentFragment = new FragmentRegisterS3();
        }
        openFragment(currentFragment);
    }

    public void openFragment(Fragment f) {
        try {
            // replace removes whatever fragment is already in fg_fragment, so only one step is
            // attached at a time.
            getFragmentManager().beginTransaction().replace(R.id.fg_fragment, f)
                    .commit();
            // currentFragment is updated only if the commit did not throw; exceptions are
            // swallowed without any message.
            currentFragment = f;
        } catch (Exception e) {
        }
    }
}
