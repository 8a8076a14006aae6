/*
 * Shows the appointment-service screen with the back button hidden and two entries, each of which
 * starts its own activity: ActivityAppointDrive or ActivityAppointFix. onCreateView inflates the
 * layout, sets _context, and then wires the title and the two entries.
 */
package com.renvaria.carrecom.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvaria.carrecom.R;
import com.renvaria.carrecom.common.BaseFragment;
import com.renvaria.carrecom.ui.activity.appointment.ActivityAppointDrive;
import com.renvaria.carrecom.ui.activity.appointment.ActivityAppointFix;

public class FragmentService extends BaseFragment implements View.OnClickListener {
    private TextView txtTitle;
    private ImageView ivBack;
    private LinearLayout mAppointDrive;
    private LinearLayout mAppointFix;


    private View customLiveIndexTitleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_appointment_main, container, false);
        // _context must be set before initialView, because both click handlers build their Intents
        // from it.
        _context = getActivity();

        initTitle();

        initialView();
        return _view;

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reads the title views from _view, so it must run after the layout is inflated.
     */
    private void initTitle() {
        txtTitle = (TextView) _view.findViewById(R.id.title_text_nav);
        txtTitle.setText("预约服务");
        ivBack = (ImageView) _view.findViewById(R.id.title_back);
        ivBack.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initialView() {
        mAppointDrive = (LinearLayout) _view.findViewById(R.id.ll_appointment_drive);
        // Each tap calls startActivity with a plain Intent that carries no extras.
        mAppointDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_context, ActivityAppointDrive.class);
                startActivity(intent);
            }
        });
        mAppointFix = (LinearLayout) _view.findViewById(R.id.ll_appointment_fix);
        mAppointFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_context, ActivityAppointFix.class);
                startActivity(intent);
            }
        });

    }

    private void initData() {

    }

}
