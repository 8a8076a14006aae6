package com.renvaria.carrecom.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.HttpExecuteJson.httpReturnJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.UpdateVersion;
import com.renvaria.carrecom.tools.StringUtils;
import com.renvaria.carrecom.tools.UpdateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 更多界面
 * 
 */
public class ActivityMoreMain extends Activity
{
    private LinearLayout mMoreUserProtocal;
    private LinearLayout mMoreSuggestion;
    private LinearLayout mMoreUpdate;
    /**
     * Recreated on every check that offers an update. Only the latest instance is kept.
     */
    private UpdateManager mUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_main);
        InitialView();

    }

    /**
     * Wires the three rows. The first two open their screens. The third asks the server whether a
     * newer build exists.
     */
    private void InitialView()
    {
        mMoreUserProtocal = (LinearLayout) findViewById(R.id.more_userprotocal);
        mMoreUserProtocal.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ActivityMoreMain.this, ActivityUserProtocal.class);
                startActivity(intent);
            }
        });
        mMoreSuggestion = (LinearLayout) findViewById(R.id.more_suggestion);
        mMoreSuggestion.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ActivityMoreMain.this, ActivitySuggestion.class);
                startActivity(intent);
            }
        });
        mMoreUpdate = (LinearLayout) findViewById(R.id.more_updateversion);
        mMoreUpdate.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The package name is a literal. If it differs from the installed package,
                    // getPackageInfo throws NameNotFoundException, the catch logs it and no
                    // request is sent.
                    PackageManager pm = getApplicationContext().getPackageManager();
                    PackageInfo packInfo = pm.getPackageInfo("com.renvaria.carrecom", 0);
                    String version = packInfo.versionName;

                    HttpExecuteJson http = new HttpExecuteJson(ActivityMoreMain.this, mUpdateVersionListener);
                    // Sent as query parameters. For example, an installed versionName of 1.2.0
                    // gives os=android and version=1.2.0.
                    Map<String, Object> rps = new HashMap<String, Object>();
                    rps.put("os", "android");
                    rps.put("version", version);
                    http.get(ServiceHelper.NewVersion, rps);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * An update is offered only when msg matches msg_code_sucess, status is true and apkurl is
     * non-empty. A non-success msg, a false status and an empty apkurl all show the already-latest
     * toast. So do the listener's failure and cancel callbacks, so the user cannot tell a failed
     * check from a current build. Parse exceptions are only logged, with no toast.
     */
    private void DoJson(String json)
    {
        try
        {
            Gson gson = new Gson();
            UpdateVersion result = gson.fromJson(json, new TypeToken<UpdateVersion>()
            {
            }.getType());
            if (result != null && result.msg.equals(ServiceHelper.msg_code_sucess))
            {
                if (result.status && !StringUtils.isEmpty(result.apkurl))
                {

                    mUpdateManager = new UpdateManager(ActivityMoreMain.this);
                    mUpdateManager.checkUpdateInfo1(result.apkurl);
                }
                else
                {
                    UIHelper.ToastMessage(ActivityMoreMain.this, "当前版本已经是最新版本");
                }
            }
            else
            {
                UIHelper.ToastMessage(ActivityMoreMain.this, "当前版本已经是最新版本");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private httpReturnJson mUpdateVersionListener = new httpReturnJson()
                                                  {

                                                      @Override
                                                      public void onSuccess(String result)
                                                      {
                                                          DoJson(result);
                                                      }

                                                      @Override
                                                      public void onFailure(int error, String msg)
                                                      {
                                                          UIHelper.ToastMessage(ActivityMoreMain.this, "当前版本已经是最新版本");
                                                      }

                                                      @Override
                                                      public void onCancel()
                                                      {
                                                          UIHelper.ToastMessage(ActivityMoreMain.this, "当前版本已经是最新版本");
                                                      }
                                                  };
}
