/*
 * Agreement screen that requests its text from ServiceHelper.UserProtocal as soon as it is created
 * and shows the returned title and content. The reply goes through mUserProtocalListener to
 * DoJson, which reads a ResultInfo and converts its data into a UserProtocal. A failure while
 * starting the request or while parsing shows 无 as the title, while network failure or cancel only
 * toasts and leaves the views as laid out.
 */
package com.renvaria.carrecom.ui.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.carrecom.R;
import com.renvaria.carrecom.api.HttpExecuteJson;
import com.renvaria.carrecom.api.HttpExecuteJson.httpReturnJson;
import com.renvaria.carrecom.api.ServiceHelper;
import com.renvaria.carrecom.app.AppContext;
import com.renvaria.carrecom.app.UIHelper;
import com.renvaria.carrecom.bean.ResultInfo;
import com.renvaria.carrecom.bean.UserProtocal;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户协议界面
 * 
 */
public class ActivityUserProtocal extends Activity
{
    /**
     * Filled only by DoJson; mTitle is also where 无 is shown when the agreement cannot be read.
     */
    private TextView mTitle;
    private TextView mContent;

    private View customLiveIndexTitleView;
    private TextView txtTitle;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_userprotocal);
        initTitle();
        InitialView();
    }

    private void initTitle()
    {
        txtTitle = (TextView) findViewById(R.id.title_text_nav);
        txtTitle.setText("用户协议");
        ivBack = (ImageView) findViewById(R.id.title_back);
        ivBack.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityUserProtocal.this.finish();
            }
        });
    }

    private void InitialView()
    {
        mTitle = (TextView) findViewById(R.id.more_userprotocal_title);
        mContent = (TextView) findViewById(R.id.more_userprotocal_content);
        try
        {
            HttpExecuteJson http = new HttpExecuteJson(ActivityUserProtocal.this, mUserProtocalListener);
            Map<String, Object> rps = new HashMap<String, Object>();
            // The request starts from onCreate, so each new instance of the activity fetches
            // again; the user name is sent under the key uid.
            rps.put("uid", AppContext.getInstance()._userName);
            http.get(ServiceHelper.UserProtocal, rps);
        }
        catch (Exception e)
        {
            // If the request cannot be started, the title shows 无 and no toast appears.
            e.printStackTrace();
            mTitle.setText("无");
        }
    }

    private void DoJson(String json)
    {
        try
        {
            Gson gson = new Gson();

            ResultInfo result = gson.fromJson(json, new TypeToken<ResultInfo>()
            {
            }.getType());

            // Only msg decides success; any other msg shows 无 and leaves the content as laid out.
            if (result != null && result.msg.equals(ServiceHelper.msg_code_sucess))// 成功
            {
                try
                {
                    // data is written back to JSON and read again as UserProtocal, turning
                    // whatever value Gson built for data into a typed title and content. When data
                    // is absent, Gson yields null here, so reading up.title throws and the catch
                    // shows 无.
                    UserProtocal up = gson.fromJson(gson.toJson(result.data), UserProtocal.class); // 获取用户协议内容
                    mTitle.setText(up.title);
                    mContent.setText(up.content);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    mTitle.setText("无");
                }

            }
            else
            {
                mTitle.setText("无");
            }
        }
        catch (Exception e)
        {
            // Parse errors and a null msg end here, with 无 in the title.
            e.printStackTrace();
            mTitle.setText("无");
        }
    }

    /**
     * Failure and cancel only toast; the title and content are left as they were.
     */
    private httpReturnJson mUserProtocalListener = new httpReturnJson()
                                                 {

                                                     @Override
                                                     public void onFailure(int error, String msg)
                                                     {
                                                         UIHelper.ToastMessage(ActivityUserProtocal.this, "获取用户协议失败" + msg);

                                                     }

                                                     @Override
                                                     public void onCancel()
                                                     {
                                                         UIHelper.ToastMessage(ActivityUserProtocal.this, "获取用户协议退出");
                                                     }

                                                     @Override
                                                     public void onSuccess(String result)
                                                     {
                                                         DoJson(result);
                                                     }
                                                 };
}
